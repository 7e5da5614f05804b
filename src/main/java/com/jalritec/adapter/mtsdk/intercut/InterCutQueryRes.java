/*
 * Intercut query reply, with infos and looporder starting as empty lists rather than null.
 */
package com.jalritec.adapter.mtsdk.intercut;

import java.util.ArrayList;
import java.util.List;

/**
 * What the room plays: status 2 playing, 3 paused; nowplayseq indexes infos.
 */
public class InterCutQueryRes {
    public int status;
    public List<InterCutPlayRecord> infos = new ArrayList<>();
    /**
     * While status is 2 or 3, infos.get(nowplayseq) is the current file; check the index against
     * infos.size() first.
     */
    public int nowplayseq;
    public long duration;
    public boolean havevedio;
    public List<Integer> looporder = new ArrayList<>();
    public String ownercid;
    public String owneruid;
    public long timestamp;
    /**
     * Uses the same codes as InterCutPlayReq: -2 loops the list, -1 loops one file, and 0 plays
     * once.
     */
    public int totalloopnum;
    public int errcode;
}
