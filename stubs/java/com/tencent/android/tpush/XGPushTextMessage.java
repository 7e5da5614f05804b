package com.tencent.android.tpush;

/** Stand-in for Tencent XG/TPNS push's pass-through message (not served). */
public class XGPushTextMessage {
    public String title;
    public String content;

    @Override
    public String toString() {
        return "XGPushTextMessage [title=" + title + ", content=" + content + "]";
    }
}
