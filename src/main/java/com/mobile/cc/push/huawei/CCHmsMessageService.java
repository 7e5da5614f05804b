/*
 * Receives Huawei push callbacks. A new token is logged and, when it is not null or empty, handed
 * to PushManager.uploadToken with 1 as the first argument. For incoming messages, a non-empty data
 * payload is logged and triggers startJobProcessing, and a notification body is logged when
 * present.
 */
package com.mobile.cc.push.huawei;

import android.text.TextUtils;
import android.util.Log;

import app.push.PushManager;

import com.cc.baselibrary.util.LogUtil;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

public class CCHmsMessageService extends HmsMessageService {

    private static final String TAG = "HmsMessageService";

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        LogUtil.d(TAG, "onNewToken: " + token);
        if (!TextUtils.isEmpty(token)) {
            PushManager.uploadToken(1, token);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.i(TAG, "onMessageReceived is called");

        // getData returns a string, so an empty payload skips the processing step.
        if (message.getData().length() > 0) {
            Log.d(TAG, "Message data payload: " + message.getData());
            startJobProcessing();
        }

        if (message.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + message.getNotification().getBody());
        }
    }

    /**
     * Start new job processing.
     */
    public final void startJobProcessing() {
        Log.d(TAG, "Start new job processing.");

    }
}
