/*
 * Lists the audio and video formats accepted for incoming media; callers either append formats one
 * at a time or call setDefault to replace both lists with a fixed set.
 */
package com.jalritec.adapter.mtsdk;

import java.util.ArrayList;
import java.util.List;

public class MediaIn {
    public List<AudioFormat> audio = new ArrayList<AudioFormat>();
    public List<VideoFormat> video = new ArrayList<VideoFormat>();

    public void addAudioFormat(AudioFormat a) {
        audio.add(a);
    }

    public void addVideoFormat(VideoFormat v) {
        video.add(v);
    }

    /**
     * Allocates fresh lists first, so the result is exactly the set below and earlier additions
     * are dropped; list references held elsewhere keep their old contents.
     */
    public void setDefault() {
        //默认支持音视频参数
        audio = new ArrayList<AudioFormat>();
        video = new ArrayList<VideoFormat>();
        // Entries are appended in this order, opus first, and the list keeps that order.
        addAudioFormat(new AudioFormat("opus", 48000, 2));
        addAudioFormat(new AudioFormat("isac", 16000, 2));
        addAudioFormat(new AudioFormat("isac", 32000, 2));
        addAudioFormat(new AudioFormat("g722", 16000, 1));
        addAudioFormat(new AudioFormat("pcma", 48000, 2));
        addAudioFormat(new AudioFormat("pcmu", 48000, 2));
        addAudioFormat(new AudioFormat("aac", 48000, 2));
        addAudioFormat(new AudioFormat("ac3", 48000, 2));
        addAudioFormat(new AudioFormat("nellymoser", 48000, 2));
        addAudioFormat(new AudioFormat("ilbc", 48000, 2));

        addVideoFormat(new VideoFormat("h264", ""));
        addVideoFormat(new VideoFormat("vp8", ""));
        addVideoFormat(new VideoFormat("vp9", ""));
    }
}
