/*
 * Request data holding a token, room id, cid and an int action.
 */
package com.jalritec.adapter.mtsdk.cvapi;

public class PersonalFixedReq {

    public String token;
    public  String roomId;
    public String cid;
    public int action;

}
