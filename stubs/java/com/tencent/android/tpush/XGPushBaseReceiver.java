package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Tencent XG/TPNS push's receiver base (not served): turns the registration result
 * into onRegisterResult; the other callbacks come from the push server, which is not here.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    static final String ACTION_REGISTER_RESULT = "com.tencent.android.xg.vip.action.REGISTER_RESULT";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_REGISTER_RESULT.equals(intent.getAction())) {
            onRegisterResult(context, 0, new XGPushRegisterResult(intent.getStringExtra("token")));
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
