/*
 * Handles Xiaomi push SDK callbacks. Pass-through messages, notification clicks and arrivals, and
 * generic command results are only logged. Registration results are the only path that reaches the
 * application: a successful register command forwards the first command argument to
 * PushManager.uploadToken with 2 as the first argument.
 */
package com.mobile.cc.push.xiaomi;

import android.content.Context;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import app.push.PushManager;

import java.util.List;

public class XMPushMsgReceiver extends PushMessageReceiver {
    /**
     * Built from the runtime class, so a subclass logs under its own simple name.
     */
    public final String logTag = getClass().getSimpleName();


    /**
     * 接收透传消息
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        Log.e(logTag, "onReceivePassThroughMessage: " + miPushMessage.getContent());
    }

    /**
     * 点击通知消息
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        Log.d(logTag, "onNotificationMessageClicked: ");
    }

    /**
     * 接收通知消息
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        Log.d(logTag, "onNotificationMessageArrived: ");
    }

    /**
     * 注册结果回调
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // Arguments may be null or shorter than two entries; a missing entry becomes null instead
        // of raising an index error.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
            // Results for other commands are ignored. A non-zero result code is logged as a
            // failure and nothing is uploaded.
            if ("register".equals(command)) {
                if (miPushCommandMessage.getResultCode() == 0L) {
                    Log.d(logTag, "onReceiveRegisterResult: success : " + cmdArg1 + " ---- " + cmdArg2);
                    PushManager.uploadToken(2, cmdArg1);
                } else {
                    Log.e(logTag, "onReceiveRegisterResult: failed " + miPushCommandMessage.getResultCode());
                }
            }
    }

    /**
     *  回调命令
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        Log.d(logTag, "onCommandResult: " + miPushCommandMessage);
    }
}
