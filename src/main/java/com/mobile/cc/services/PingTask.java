/*
 * Timer task that MessageListener schedules on every connect; each run calls the service's
 * startPing.
 */
package com.mobile.cc.services;

import java.util.TimerTask;

public class PingTask extends TimerTask {

    private final MessageListener listener;

    public PingTask(final MessageListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.service.startPing();
    }

}
