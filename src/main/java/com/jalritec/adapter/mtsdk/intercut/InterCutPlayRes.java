/*
 * Reply to an intercut play request: result text and error code.
 */
package com.jalritec.adapter.mtsdk.intercut;

public class InterCutPlayRes {
    public String results;
    public int errcode;
}
