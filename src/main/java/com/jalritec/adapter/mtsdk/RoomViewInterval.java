package com.jalritec.adapter.mtsdk;

/**
 * The polling interval, in seconds, of one mix of a room.
 */
public class RoomViewInterval {
    public int interval;
    public String name;

    public RoomViewInterval(int interval, String name) {
        this.interval = interval;
        this.name = name;
    }
}
