/*
 * Request to join a room by id. The constructor sets all six fields in their declared order, and
 * force and label pass through unchanged.
 */
package com.jalritec.adapter.mtsdk;

public class JoinRoomReq {
    public String sid;
    public String name;
    public String password;
    public String room_id;
    public boolean force;
    public String label;

    public JoinRoomReq(String sid, String name, String password, String room_id, boolean force, String label) {
        this.sid = sid;
        this.name = name;
        this.password = password;
        this.room_id = room_id;
        this.force = force;
        this.label = label;
    }
}
