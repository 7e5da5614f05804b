/*
 * Holds a long handle, obj, that starts at INVALID_OBJECT, which is -1.
 */
package com.calvovex.adapter.base;

public class NativeObject {
	public static long INVALID_OBJECT = -1;
	
	public long obj = INVALID_OBJECT;
}
