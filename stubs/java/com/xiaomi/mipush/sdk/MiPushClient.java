package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

/**
 * Stand-in for Xiaomi MiPush's client (vendor SDK, not served by any registry). There is no push
 * server here: registration gives this install a regId of its own (kept in preferences) and hands
 * the "register" command result to the app's PushMessageReceiver as the real service would.
 */
public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    public static void registerPush(Context context, String appId, String appKey) {
        String regId = context.getSharedPreferences("mipush", Context.MODE_PRIVATE).getString("regId", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            context.getSharedPreferences("mipush", Context.MODE_PRIVATE).edit().putString("regId", regId).apply();
        }
        Intent intent = new Intent(PushMessageReceiver.ACTION_COMMAND_RESULT).putExtra("regId", regId);
        try {
            for (ActivityInfo receiver : context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS).receivers) {
                if (PushMessageReceiver.class.isAssignableFrom(Class.forName(receiver.name))) {
                    context.sendBroadcast(new Intent(intent).setClassName(context, receiver.name));
                }
            }
        } catch (Exception ignored) {
            // no receiver declared: nobody to tell
        }
    }
}
