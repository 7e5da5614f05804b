/*
 * Request to delete the room named by room_id.
 */
package com.jalritec.adapter.mtsdk;

public class DeleteRoomReq {
    public String room_id;

    public DeleteRoomReq(String room_id) {
        this.room_id = room_id;
    }
}
