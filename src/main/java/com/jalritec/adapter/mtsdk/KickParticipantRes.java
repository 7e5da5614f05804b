/*
 * Reply to a participant removal; it declares no fields.
 */
package com.jalritec.adapter.mtsdk;

public class KickParticipantRes {
}
