/*
 * Changes the owner of a room's intercut playback to uid and cid.
 */
package com.jalritec.adapter.mtsdk.intercut;

public class InterCutChangeOwnerReq {
    public String room_id;
    public String uid;
    public String cid;
    public int flag;
    public String action;
}
