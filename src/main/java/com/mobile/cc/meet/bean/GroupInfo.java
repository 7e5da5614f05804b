package com.mobile.cc.meet.bean;

/**
 * The group a locked room belongs to, as a failed join reports it.
 */
public class GroupInfo {
    public String groupid;
    public String cid;
    public String topic;
}
