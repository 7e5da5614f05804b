package com.jalritec.adapter.mtsdk;

/**
 * One mixed view of a room; its video settings are a ViewVideo.
 */
public class View {
    public ViewVideo video;

    public void setPcDefault() {
        video = new ViewVideo();
        video.setPcDefault();
    }

    public void setMobileDefault() {
        video = new ViewVideo();
        video.setMobileDefault();
    }
}
