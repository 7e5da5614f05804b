/*
 * Holds four public strings and has no methods or constructor.
 */
package com.jalritec.adapter.mtsdk;

public class User {
    public String uid;
    public String cid;
    public String sid;
    public String dev;
}
