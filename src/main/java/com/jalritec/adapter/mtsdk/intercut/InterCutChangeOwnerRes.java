/*
 * Reply to an intercut owner change: result text and error code.
 */
package com.jalritec.adapter.mtsdk.intercut;

public class InterCutChangeOwnerRes {
    public String results;
    public int errcode;
}
