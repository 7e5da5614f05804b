/*
 * Request to refresh a room's token, by room_id.
 */
package com.jalritec.adapter.mtsdk;

public class RefreshTokenReq {
    public String room_id;
}
