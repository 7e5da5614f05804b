package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Tencent Bugly's CrashReport (crash reporting service). The served AAR uploads to
 * Bugly's servers from init on, which this host must not reach; here init and the user id are only
 * kept and logged, and crashes go to the default handler as before.
 */
public class CrashReport {
    private static String appId;

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        CrashReport.appId = appId;
        Log.i("CrashReport", "crash reporting stand-in, app id " + appId + (isDebug ? " (debug)" : ""));
    }

    public static void setUserId(String userId) {
        Log.i("CrashReport", "user id " + userId + " for app " + appId);
    }
}
