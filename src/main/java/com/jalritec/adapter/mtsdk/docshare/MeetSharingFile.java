/*
 * One file shared in a meeting: its id, name, download address and owner.
 */
package com.jalritec.adapter.mtsdk.docshare;

public class MeetSharingFile {
    public String fileId;
    public String filename;
    public String downLoadUrl;
    public String uid;
    public int status;
    public int type;
}
