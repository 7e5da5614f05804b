package com.calvovex.adapter.jnipack.jniclass.meet;

/**
 * A participant of the meeting that MtDetail describes.
 */
public class MtUser {
}
