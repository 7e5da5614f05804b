package com.jalritec.adapter.mtsdk.intercut;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a list of files into the room; totalloopnum -2 loops the list, -1 loops one file, 0 plays once.
 */
public class InterCutPlayReq {
    public String room_id;
    public List<InterCutPlayRecord> records = new ArrayList<>();
    public List<Integer> looporder = new ArrayList<>();
    public int totalloopnum;
    public int nowplayseq;
}
