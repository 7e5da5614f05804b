/*
 * Reacts to any broadcast it receives by logging its action and asking the ServiceManager
 * singleton to start the service.
 */
package com.mobile.cc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cc.baselibrary.util.LogUtil;

import app.service.ServiceManager;

public class AlarmReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d(getClass().getSimpleName(), "AlarmReceiver get activon : " + intent.getAction());
        // Passes the application context rather than the receiver's short-lived context.
        ServiceManager.getInstance().startService(context.getApplicationContext());

    }
}
