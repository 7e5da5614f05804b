/*
 * Arms a repeating wake-up alarm from a handler task posted in onCreate, and tears both down in
 * onDestroy. The Runnable stores the broadcast PendingIntent in alarmIntent, and onDestroy uses
 * that field to cancel the alarm. If the service is destroyed before the delayed task runs,
 * removing the handler callbacks means the alarm is never set and alarmIntent stays null.
 */
package com.mobile.cc.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.cc.baselibrary.util.LogUtil;
import com.mobile.cc.receiver.AlarmReceiver;

// Schedules a repeating alarm every three minutes, starting three minutes after creation.
public class WatchService extends android.app.Service {
    public PendingIntent alarmIntent;
    public Handler handler = new Handler();
    public WatchService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate(){
        super.onCreate();


        final Runnable r = new Runnable() {
            @Override
            public void run() {
                AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);


                Intent intent = new Intent("android.intent.action.keep_alarm",null,WatchService.this, AlarmReceiver.class);
                // The intent is explicit to AlarmReceiver, so the broadcast carries the keep_alarm
                // action to that receiver; request code 0 with FLAG_IMMUTABLE.
                alarmIntent = PendingIntent.getBroadcast(WatchService.this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

                // A start time of now fires the first alarm as soon as the runnable runs, then
                // every 180000 ms; RTC_WAKEUP wakes the device, and on newer platform levels
                // repeating alarms are inexact.
                am.setRepeating(AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis(), 1000 * 180, alarmIntent);
            }
        };
        handler.postDelayed(r,1000 * 180);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback, including the alarm setup if its delay
        // hasn't elapsed yet.
        handler.removeCallbacksAndMessages(null);
        LogUtil.printLog(getClass().getSimpleName(), "WatchService stoped");
        if (alarmIntent != null) {
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            am.cancel(alarmIntent);
            alarmIntent = null;
        }
    }

}
