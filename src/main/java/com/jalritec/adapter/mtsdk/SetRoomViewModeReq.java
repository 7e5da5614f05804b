/*
 * Request to set a room's mixes. The constructor sets only room_id, and mixInfos starts empty.
 */
package com.jalritec.adapter.mtsdk;

import java.util.ArrayList;
import java.util.List;

public class SetRoomViewModeReq {
    public String room_id;
    public List<MixInfoForSet> mixInfos = new ArrayList<>();

    public SetRoomViewModeReq(String room_id) {
        this.room_id = room_id;
    }
}
