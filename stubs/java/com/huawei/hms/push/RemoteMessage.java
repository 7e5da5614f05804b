package com.huawei.hms.push;

/** Stand-in for Huawei HMS push's message (not served): data payload and notification. */
public class RemoteMessage {
    private String data = "";
    private Notification notification;

    public String getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private String body;

        public String getBody() {
            return body;
        }
    }
}
