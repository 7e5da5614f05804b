/*
 * Reply to a started recording, carrying the recording's id.
 */
package com.jalritec.adapter.mtsdk;

public class StartRecordingRes {
    public String id;
}
