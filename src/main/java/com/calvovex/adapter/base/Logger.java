package com.calvovex.adapter.base;

/**
 * Switches on the native network library's log (socket errors go to stderr).
 */
public class Logger {
	public static native void aclLogOpen();
}
