/*
 * Reply to a stop-pull request: result text and error code.
 */
package com.jalritec.adapter.mtsdk.intercut;

public class StopPullInterCutStreamRes {
    public String results;
    public int errcode;
}
