/*
 * Holds a codec and profile; both defaults pick codec "vp8".
 */
package com.jalritec.adapter.mtsdk;

public class VideoFormat {
    public String codec;
    public String profile;

    public VideoFormat() {
        codec="vp8";
        profile="";
    }

    public VideoFormat(String c, String p) {
        codec=c;
        profile=p;
    }

    /**
     * Leaves profile unchanged.
     */
    public void setDefault() {
        codec="vp8";
    }
}
