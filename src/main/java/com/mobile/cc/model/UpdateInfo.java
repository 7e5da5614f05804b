package com.mobile.cc.model;

/**
 * The update server's reply: code 2 means a newer version is offered; isForce makes the update
 * mandatory; fileinfo.url is the apk to download.
 */
public class UpdateInfo {
    public int code;
    public boolean isForce;
    public Version version = new Version();
    public FileInfo fileinfo = new FileInfo();

    public static class Version {
        public int main;
        public int minor;
        public int revision;
        public int build;
    }

    public static class FileInfo {
        public String url;
    }
}
