package com.jalritec.adapter.mtsdk;

/**
 * A room's SIP gateway account; empty strings when the room has none.
 */
public class Sip {
    public String sipServer;
    public String username;
    public String password;

    public Sip(String sipServer, String username, String password) {
        this.sipServer = sipServer;
        this.username = username;
        this.password = password;
    }
}
