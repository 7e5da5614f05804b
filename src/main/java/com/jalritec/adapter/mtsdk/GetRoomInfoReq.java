/*
 * Request for the info of the room named by room_id.
 */
package com.jalritec.adapter.mtsdk;

public class GetRoomInfoReq {
    public String room_id;

    public GetRoomInfoReq(String room_id) {
        this.room_id = room_id;
    }
}
