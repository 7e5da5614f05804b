package com.jalritec.adapter.mtsdk;

/**
 * One audio format of a room's media: codec, sample rate and channel count.
 */
public class AudioFormat {
    public String codec;
    public int sampleRate;
    public int channelNum;

    public AudioFormat(String codec, int sampleRate, int channelNum) {
        this.codec = codec;
        this.sampleRate = sampleRate;
        this.channelNum = channelNum;
    }
}
