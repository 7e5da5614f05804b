package com.calvovex.adapter.sdkmanager;

/**
 * Gives MsgManager the native handle its send and receive calls run on.
 */
public interface SdkInterface {
	long GetSdkObJect();
}
