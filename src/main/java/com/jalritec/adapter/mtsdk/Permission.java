package com.jalritec.adapter.mtsdk;

/**
 * Whether a role may publish (or subscribe to) audio and video.
 */
public class Permission {
    public boolean audio;
    public boolean video;

    public boolean isAudio() {
        return audio;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
