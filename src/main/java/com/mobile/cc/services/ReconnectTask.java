/*
 * Delayed job posted after a websocket disconnect: it starts a websocket login unless a kick or
 * logout removed the session or LoginManager reports no login.
 */
package com.mobile.cc.services;

import com.cc.baselibrary.util.LogUtil;

import app.core.util.NetworkUtil;
import app.message.LoginManager;

public class ReconnectTask implements Runnable {

    private static final String TAG = "NetService";

    private final MessageListener listener;

    public ReconnectTask(final MessageListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        LogUtil.writeLog(TAG, "loginRemoved: " + listener.isLoginRemoved()
                + " , login info " + LoginManager.getInstance().isLoggedIn());
        // Network state is logged but does not affect the decision.
        LogUtil.writeLog(TAG, "network " + NetworkUtil.isNetworkAvailable(listener.service.getApplicationContext()));
        if (!listener.isLoginRemoved()) {
            if (LoginManager.getInstance().isLoggedIn()) {
                listener.service.loginWebSocket();
            }
        }

    }

}
