package com.mobile.cc.meet.bean;

/**
 * A conference stream's source info: a forwarded stream carries its owner and track states, a
 * share stream the sharing user and platform. Absent parts keep their empty defaults.
 */
public class WillStreamInfoBean {
    public String id;
    public String type;
    public InfoBean info = new InfoBean();
    public MediaBean media = new MediaBean();
    public ShareInfoBean shareInfo = new ShareInfoBean();

    public static class InfoBean {
        public String owner;
        public String type;
    }

    public static class MediaBean {
        public TrackBean audio;
        public TrackBean video;
    }

    /**
     * status is "active" or "inactive".
     */
    public static class TrackBean {
        public String status;
    }

    public static class ShareInfoBean {
        public UserBeanX user;
        public String platform = "";

        public static class UserBeanX {
            public String uid;
            public String name;
        }
    }
}
