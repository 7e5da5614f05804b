/*
 * Starts recording a room, taking audio and video from the sources named by audio_from and
 * video_from.
 */
package com.jalritec.adapter.mtsdk;

public class StartRecordingReq {
    public String room_id;
    public String audio_from;
    public String video_from;

    public StartRecordingReq(String room_id, String audio_from, String video_from) {
        this.room_id = room_id;
        this.audio_from = audio_from;
        this.video_from = video_from;
    }
}
