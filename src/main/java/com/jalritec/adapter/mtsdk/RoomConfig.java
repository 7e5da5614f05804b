package com.jalritec.adapter.mtsdk;

/**
 * A room to create: its name, its host (compere) and its settings.
 */
public class RoomConfig {
    public String name;
    public String compere;
    public Room room;

    public RoomConfig(String name, String compere, Room room) {
        this.name = name;
        this.compere = compere;
        this.room = room;
    }
}
