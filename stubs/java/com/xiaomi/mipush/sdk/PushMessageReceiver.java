package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;

/**
 * Stand-in for Xiaomi MiPush's receiver base (not served): turns the registration result into
 * onReceiveRegisterResult and onCommandResult; messages come from the push server, which is not here.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    static final String ACTION_COMMAND_RESULT = "com.xiaomi.mipush.RECEIVE_COMMAND_RESULT";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_COMMAND_RESULT.equals(intent.getAction())) {
            MiPushCommandMessage message = new MiPushCommandMessage(MiPushClient.COMMAND_REGISTER,
                    Collections.singletonList(intent.getStringExtra("regId")), 0L);
            onReceiveRegisterResult(context, message);
            onCommandResult(context, message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}
