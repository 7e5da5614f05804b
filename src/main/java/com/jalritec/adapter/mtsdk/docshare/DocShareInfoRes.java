package com.jalritec.adapter.mtsdk.docshare;

/**
 * The room's document share; data.status 1 means a document is being shared.
 */
public class DocShareInfoRes {
    public DocShareInfoRes.Data data;

    public static class Data {
        public int status;
        public String url;
        public String uid;
    }
}
