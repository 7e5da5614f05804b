/*
 * Asks what a room's intercut plays, for the file at recordurl.
 */
package com.jalritec.adapter.mtsdk.intercut;

public class InterCutQueryReq {
    public String room_id;
    public String recordurl;
}
