/*
 * Runs as a foreground service whose notification opens VideoConferencingActivity when tapped.
 * onCreate builds the immutable pending intent first, because both notification branches attach
 * it. It then calls startForeground with id 11. On Android O and later the notification comes from
 * createNotification, which registers a channel first; older versions build one without a channel.
 */
package com.mobile.cc.meet

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder

import androidx.annotation.RequiresApi

import com.mobile.cc.meet.conf.VideoConferencingActivity

//屏幕录制服务
class ScreenCaptureService : Service() {
    lateinit var pendingIntent: PendingIntent

    override fun onCreate() {
        super.onCreate()
        val notificationIntent = Intent(this, VideoConferencingActivity::class.java)
        pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE)

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            startForeground(11, createNotification())
        } else {
            startForeground(
                    11, Notification.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getText(R.string.notification_title))
                    .setContentText(getText(R.string.notification_message))
                    .setContentIntent(pendingIntent)
                    .build()
            )
        }
    }

    /**
     * Registering channel "11" again updates the existing channel rather than adding one; the
     * builder below must use the same id or the notification is not shown on O and later.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotification(): Notification {
        val channelName = "录制"
        val importance = NotificationManager.IMPORTANCE_HIGH
        val channel = NotificationChannel("11", channelName, importance)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
        return Notification.Builder(this, "11")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(getText(R.string.notification_title))
            .setContentText(getText(R.string.notification_message))
            .setContentIntent(pendingIntent)
            .build()
    }

    /**
     * Binding yields no interface; the service is used only through start requests.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
