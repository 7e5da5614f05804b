package com.jalritec.adapter.mtsdk.cvapi;

/**
 * The user's fixed room; personalFixedStatus 2 means it is open.
 */
public class QueryPersonalFixedRes {
    public int status;
    public int personalFixedStatus;
    public String roomId;
    public String sipHostPasscode;
    public String sipGuestPasscode;
    public String accessNumber;
}
