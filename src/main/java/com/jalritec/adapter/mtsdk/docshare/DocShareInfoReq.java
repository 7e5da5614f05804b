/*
 * Asks for the document share state of one document in a room.
 */
package com.jalritec.adapter.mtsdk.docshare;

public class DocShareInfoReq {
    public String roomId;
    public String docId;

    public DocShareInfoReq(String roomId, String docId) {
        this.roomId = roomId;
        this.docId = docId;
    }
}
