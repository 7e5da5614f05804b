package com.calvovex.adapter.jnipack.jniclass.push;

/**
 * A push service and the device token it issued, registered with the server.
 */
public class PushPlatform {
    public int mType;
    public String mToken;
}
