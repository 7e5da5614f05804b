/*
 * Request data that carries only a token.
 */
package com.jalritec.adapter.mtsdk.cvapi;

public class QueryPersonalFixedReq {
    public  String token;
}
