package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

/**
 * Stand-in for Tencent XG/TPNS push (com.tencent.tpns, not served on Maven Central). There is no
 * push server here: registration gives this install a token of its own (kept in preferences) and
 * hands it to the app's XGPushBaseReceiver as the real service would.
 */
public class XGPushManager {

    public static void registerPush(Context context) {
        String token = context.getSharedPreferences("xg_push", Context.MODE_PRIVATE).getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            context.getSharedPreferences("xg_push", Context.MODE_PRIVATE).edit().putString("token", token).apply();
        }
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_REGISTER_RESULT).putExtra("token", token);
        try {
            for (ActivityInfo receiver : context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS).receivers) {
                if (XGPushBaseReceiver.class.isAssignableFrom(Class.forName(receiver.name))) {
                    context.sendBroadcast(new Intent(intent).setClassName(context, receiver.name));
                }
            }
        } catch (Exception ignored) {
            // no receiver declared: nobody to tell
        }
    }
}
