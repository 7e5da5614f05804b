package com.jalritec.adapter.mtsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * A room's live status: host, audio state ("active"/"inactive") and its mixes.
 */
public class GetRoomStatusRes {
    public String room_id;
    public String roomName;
    public String compere_uid;
    public String compereName;
    public String audio;
    public String shortlink;
    public List<MixInfoForGet> mixInfos = new ArrayList<>();

    public List<MixInfoForGet> getMixInfos() {
        return mixInfos;
    }
}
