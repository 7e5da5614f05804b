/*
 * Asks to remove one participant, named by participant_id, from the room named by room_id.
 */
package com.jalritec.adapter.mtsdk;

public class KickParticipantReq {
    public String room_id;
    public String participant_id;

    public KickParticipantReq(String room_id, String participant_id) {
        this.room_id = room_id;
        this.participant_id = participant_id;
    }
}
