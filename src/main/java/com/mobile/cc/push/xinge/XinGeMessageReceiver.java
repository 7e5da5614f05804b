/*
 * Receives Tencent XG push callbacks. Registration is the only callback that acts: a non-empty
 * token is uploaded through PushManager.uploadToken with 6 as the first argument. Unregister, tag
 * set and delete, text message, notification click and notification shown events are only logged,
 * along with their integer result or action type.
 */
package com.mobile.cc.push.xinge;

import android.content.Context;
import android.text.TextUtils;

import com.cc.baselibrary.util.LogUtil;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import app.push.PushManager;

public class XinGeMessageReceiver extends XGPushBaseReceiver {
    private static final String LOG_TAG = "XGPush";


    @Override
    public void onRegisterResult(Context context, int i, XGPushRegisterResult xgPushRegisterResult) {
        LogUtil.d(LOG_TAG, "onRegisterResult , token : " + xgPushRegisterResult.getToken());
        // The upload depends only on the token being non-null and non-empty; the int parameter i
        // is never checked.
        if (!TextUtils.isEmpty(xgPushRegisterResult.getToken())) {
            PushManager.uploadToken(6, xgPushRegisterResult.getToken());
        }
    }

    @Override
    public void onUnregisterResult(Context context, int i) {
        // Only the SDK's integer result is logged; nothing else happens on unregister.
        LogUtil.d(LOG_TAG, "onUnregisterResult : " + i);
    }

    @Override
    public void onSetTagResult(Context context, int i, String s) {
        LogUtil.d(LOG_TAG, "onSetTagResult : " + i);
    }

    @Override
    public void onDeleteTagResult(Context context, int i, String s) {
        LogUtil.d(LOG_TAG, "onDeleteTagResult : " + i);
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        LogUtil.d(LOG_TAG, "onTextMessage : " + xgPushTextMessage.toString());
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {
        LogUtil.d(LOG_TAG, "onNotifactionClickedResult : action type " + xgPushClickedResult.getActionType());
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {
        LogUtil.d(LOG_TAG, "onNotifactionShowedResult : getNotificationActionType " + xgPushShowedResult.getNotificationActionType());
    }
}
