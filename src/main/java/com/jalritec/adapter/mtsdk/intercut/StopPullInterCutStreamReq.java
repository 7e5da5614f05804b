/*
 * Asks the room to stop pulling its intercut stream.
 */
package com.jalritec.adapter.mtsdk.intercut;

public class StopPullInterCutStreamReq {
    public String room_id;
}
