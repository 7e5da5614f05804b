/*
 * Request body that names a room and carries its list of view intervals; the constructor starts
 * that list empty, and getMixInfos and setMixInfos read and replace that same intervals list.
 */
package com.jalritec.adapter.mtsdk;

import java.util.ArrayList;
import java.util.List;

public class ChangeRoomViewIntervalReq {

    public String room_id;
    public List<RoomViewInterval> intervals;

    public ChangeRoomViewIntervalReq(String roomid) {
        room_id = roomid;
        intervals = new ArrayList<RoomViewInterval>();
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public List<RoomViewInterval> getMixInfos() {
        return intervals;
    }

    /**
     * Stores the given list itself, so later changes to the caller's list show up here.
     */
    public void setMixInfos(List<RoomViewInterval> mixInfos) {
        this.intervals = mixInfos;
    }
}
