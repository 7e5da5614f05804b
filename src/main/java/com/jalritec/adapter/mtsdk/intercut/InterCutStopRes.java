/*
 * Reply to an intercut stop: result text and error code.
 */
package com.jalritec.adapter.mtsdk.intercut;

public class InterCutStopRes {
    public String results;
    public int errcode;
}
