/*
 * Plain holder for a created room's roomid, cid and groupid, all null until set through the public
 * fields or the setters.
 */
package com.jalritec.adapter.mtsdk;

public class CreateRoomRes {

    public String roomid;
    public String cid;
    public String groupid;

    public CreateRoomRes() {

    }

    /**
     * getId and setId read and write the roomid field.
     */
    public String getId() {
        return roomid;
    }

    public void setId(String id) {
        this.roomid = id;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupId) {
        this.groupid = groupId;
    }
}
