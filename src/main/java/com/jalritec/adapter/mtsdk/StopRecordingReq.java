/*
 * Stops the recording with the given id in the given room.
 */
package com.jalritec.adapter.mtsdk;

public class StopRecordingReq {
    public String room_id;
    public String id;

    public StopRecordingReq(String room_id, String id) {
        this.room_id = room_id;
        this.id = id;
    }
}
