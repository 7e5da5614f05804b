/*
 * Reply to an intercut pause: result text and error code.
 */
package com.jalritec.adapter.mtsdk.intercut;

public class InterCutPauseRes {
    public String results;
    public int errcode;
}
