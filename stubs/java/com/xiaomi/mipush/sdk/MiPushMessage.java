package com.xiaomi.mipush.sdk;

/** Stand-in for Xiaomi MiPush's message (not served): its content. */
public class MiPushMessage {
    private String content;

    public String getContent() {
        return content;
    }
}
