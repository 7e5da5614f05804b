/*
 * Request for a room's voice-activated layouts, set by room_id.
 */
package com.jalritec.adapter.mtsdk;

public class GetVoiceActiveLayoutReq {
    public String room_id;
}
