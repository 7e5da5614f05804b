/*
 * Request data carrying a token, a room id and a meetLock value.
 */
package com.jalritec.adapter.mtsdk.cvapi;

public class LockPersonalFixedReq {
    public String token;
    public  String roomId;
    public  int meetLock;


}
