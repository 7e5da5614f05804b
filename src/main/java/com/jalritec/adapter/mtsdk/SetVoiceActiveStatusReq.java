/*
 * Sets a room's voice-activated status to the given status string.
 */
package com.jalritec.adapter.mtsdk;

public class SetVoiceActiveStatusReq {
    public String room_id;
    public String status;
}
