/*
 * Seek reply; realseektime is where playback landed, alongside the error code.
 */
package com.jalritec.adapter.mtsdk.intercut;

public class InterCutSeekRes {
    public String results;
    public int errcode;
    public long realseektime;
}
