/*
 * Timer task run about one second after each websocket connect; it asks the service to fetch, on
 * its executor, how many roster entries need updating.
 */
package com.mobile.cc.services;

import com.cc.baselibrary.util.LogUtil;

import java.util.TimerTask;

public class RosterUpdateTask extends TimerTask {

    private static final String TAG = "NetService";

    private final MessageListener listener;

    public RosterUpdateTask(final MessageListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        LogUtil.d(TAG, "login start get update roster size");
        listener.service.requestRosterSize();
    }

}
