/*
 * Asks for a room's shared files of one type matching the listed statuses.
 */
package com.jalritec.adapter.mtsdk.docshare;

import java.util.List;

public class MeetSharingFileListReq {
    public String roomId;
    public List<Integer> status;
    public int type;
}
