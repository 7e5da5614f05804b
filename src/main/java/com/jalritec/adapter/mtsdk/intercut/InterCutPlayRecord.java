package com.jalritec.adapter.mtsdk.intercut;

/**
 * One file of an intercut (file playback) play list.
 */
public class InterCutPlayRecord {
    public String fileId;
    public String name;
    public String url;
}
