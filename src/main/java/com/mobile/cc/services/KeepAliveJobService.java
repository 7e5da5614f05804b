/*
 * Runs as a scheduled job whose only work is to broadcast the keep_alarm action and finish at
 * once. Returning false from onStartJob tells the scheduler the work is already done. Returning
 * true from onStopJob asks it to reschedule if the system stops the job early.
 */
package com.mobile.cc.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.cc.baselibrary.util.LogUtil;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class KeepAliveJobService extends JobService {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        LogUtil.writeLog("KeepAliveJobService","KeepAliveJobService onStartCommand");
        return START_STICKY;
    }
    @Override
    public boolean onStartJob(JobParameters params){
        LogUtil.writeLog("KeepAliveJobService","KeepAliveJobService onStartJob");
        // Implicit broadcast with the same action string WatchService puts on its alarm intent.
        Intent service = new Intent("android.intent.action.keep_alarm");
        sendBroadcast(service);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params){
        LogUtil.writeLog("KeepAliveJobService","KeepAliveJobService onStopJob");
        return true;
    }
}
