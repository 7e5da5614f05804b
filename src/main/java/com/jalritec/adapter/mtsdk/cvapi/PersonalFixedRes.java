/*
 * Reply about the user's fixed room: its id, SIP passcodes and access number.
 */
package com.jalritec.adapter.mtsdk.cvapi;

public class PersonalFixedRes {
    public int status;
    public String roomId;
    public String sipHostPasscode;
    public String sipGuestPasscode;
    public String accessNumber;
}
