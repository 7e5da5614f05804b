package com.jalritec.adapter.mtsdk;

/**
 * Whether a room tells its participants when others come and go and when streams change.
 */
public class Notifying {
    public boolean participantActivities;
    public boolean streamChange;

    public void setDefault() {
        participantActivities = true;
        streamChange = true;
    }
}
