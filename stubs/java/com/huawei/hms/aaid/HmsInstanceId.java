package com.huawei.hms.aaid;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for Huawei HMS's HmsInstanceId (Huawei's own repository only). There is no HMS Core here:
 * the push token is one of this install's own, kept in preferences.
 */
public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) {
        String token = context.getSharedPreferences("hms_aaid", Context.MODE_PRIVATE).getString(appId + scope, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            context.getSharedPreferences("hms_aaid", Context.MODE_PRIVATE).edit().putString(appId + scope, token).apply();
        }
        return token;
    }
}
