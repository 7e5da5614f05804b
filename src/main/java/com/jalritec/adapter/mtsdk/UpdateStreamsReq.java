/*
 * Asks to change one stream in a room: op names the operation, path the stream property it
 * affects, and value the new setting. label passes through unchanged.
 */
package com.jalritec.adapter.mtsdk;

public class UpdateStreamsReq {
    public String room_id;
    public String stream_id;
    public String op;
    public String path;
    public String value;
    public String label;

    public UpdateStreamsReq(String room_id, String stream_id, String op, String path, String value, String label) {
        this.room_id = room_id;
        this.stream_id = stream_id;
        this.op = op;
        this.path = path;
        this.value = value;
        this.label = label;
    }
}
