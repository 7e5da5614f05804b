package com.jalritec.adapter.mtsdk;

/**
 * Whether a room may transcode audio and video.
 */
public class Transcoding {
    public boolean audio;
    public boolean video;

    public void setDefault() {
        audio = true;
        video = true;
    }
}
