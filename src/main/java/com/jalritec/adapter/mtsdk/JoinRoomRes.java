package com.jalritec.adapter.mtsdk;

/**
 * The room token for the conference client, and the room's group and session.
 */
public class JoinRoomRes {
    public String roomToken;
    public String sessionToken;
    public String cid;
    public String groupid;
    public String topic;

    public String getCid() {
        return cid;
    }

    public String getGroupid() {
        return groupid;
    }
}
