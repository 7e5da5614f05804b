package com.jalritec.adapter.mtsdk;

/**
 * Sets a room's audio to "active" or "inactive" (all muted).
 */
public class ChangeRoomAudioReq {
    public String room_id;
    public String audio;

    public ChangeRoomAudioReq(String room_id, String audio) {
        this.room_id = room_id;
        this.audio = audio;
    }
}
