/*
 * Reply to an intercut resume: result text and error code.
 */
package com.jalritec.adapter.mtsdk.intercut;

public class InterCutResumeRes {
    public String results;
    public int errcode;
}
