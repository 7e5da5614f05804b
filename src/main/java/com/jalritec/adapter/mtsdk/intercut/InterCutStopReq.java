/*
 * Stops a room's intercut playback, passing an action string through.
 */
package com.jalritec.adapter.mtsdk.intercut;

public class InterCutStopReq {
    public String room_id;
    public String action;
}
