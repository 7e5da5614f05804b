/*
 * Moves intercut playback of the file at recordurl to seektime.
 */
package com.jalritec.adapter.mtsdk.intercut;

public class InterCutSeekReq {
    public String room_id;
    public String recordurl;
    public long seektime;
}
