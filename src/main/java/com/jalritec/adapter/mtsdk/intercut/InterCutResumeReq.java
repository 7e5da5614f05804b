/*
 * Resumes playback of the file at recordurl in a room's intercut.
 */
package com.jalritec.adapter.mtsdk.intercut;

public class InterCutResumeReq {
    public String room_id;
    public String recordurl;
}
