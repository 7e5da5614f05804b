package com.jalritec.adapter.mtsdk;

/**
 * What the user may do; resolution is the highest video resolution allowed.
 */
public class UserPermissionRes {
    public String resolution;
}
