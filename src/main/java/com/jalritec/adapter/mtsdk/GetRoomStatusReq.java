/*
 * Request for the live status of the room named by room_id.
 */
package com.jalritec.adapter.mtsdk;

public class GetRoomStatusReq {
    public String room_id;

    public GetRoomStatusReq(String room_id) {
        this.room_id = room_id;
    }
}
