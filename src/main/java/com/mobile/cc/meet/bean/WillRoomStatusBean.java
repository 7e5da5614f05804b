package com.mobile.cc.meet.bean;

/**
 * A room status message: status "destroy" with its deleteReason, or "update" with data "active"
 * when the room's audio is on.
 */
public class WillRoomStatusBean {
    public String status;
    public String deleteReason;
    public String data;
}
