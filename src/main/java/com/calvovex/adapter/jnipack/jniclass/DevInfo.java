package com.calvovex.adapter.jnipack.jniclass;

/**
 * One logged-in device of the user, as listed in {"devlist":[...]}.
 */
public class DevInfo {
    public String devId;
    public String devType;
    public int timestamp;
}
