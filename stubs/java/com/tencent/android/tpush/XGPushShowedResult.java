package com.tencent.android.tpush;

/** Stand-in for Tencent XG/TPNS push's notification shown result (not served). */
public class XGPushShowedResult {
    public int notificationActionType;

    public int getNotificationActionType() {
        return notificationActionType;
    }
}
