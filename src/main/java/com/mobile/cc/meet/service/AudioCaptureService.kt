/*
 * Runs playback capture inside a foreground service. onStartCommand posts the notification, turns
 * the granted intent into a MediaProjection and passes the same intent to the presenter.
 * startCapture then builds an AudioRecord on that projection and starts a thread that fills the
 * companion's audioDataQueue. The queue is static, so the presenter can drain it without a
 * reference to the service, and the thread keeps it at MAX_QUEUED frames or fewer. onDestroy
 * interrupts the thread, stops and releases the recorder, stops the projection and empties the
 * queue.
 */
package com.mobile.cc.meet.service

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioPlaybackCaptureConfiguration
import android.media.AudioRecord
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.IBinder
import androidx.annotation.RequiresApi
import com.mobile.cc.meet.conf.ConferencePresenter
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * The foreground service that holds the screen-capture grant while the screen is shared (API 29+):
 * started with ACTION_START and the grant as EXTRA_RESULT_DATA, it starts the presenter's screen
 * share with it and captures the sound other apps play, so it can be sent with the share: each read
 * buffer is queued, and the presenter hands one buffer to WebRTC per recording callback. Stopping
 * the service stops the capture.
 */
class AudioCaptureService : Service() {

    class AudioFrame(val mData: ByteArray)

    private var mediaProjection: MediaProjection? = null
    private var audioRecord: AudioRecord? = null
    private var captureThread: Thread? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Any other action, or an API below 29 where playback capture is not available, only
        // returns START_NOT_STICKY, so the system does not restart the service after killing it.
        if (intent?.action == ACTION_START && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The service becomes foreground before the projection is requested, because from API
            // 29 a media projection needs a running foreground service.
            startForeground(NOTIFICATION_ID, createNotification())
            // A missing grant intent ends the start here, before any projection or capture is
            // made.
            val data = intent.getParcelableExtra<Intent>(EXTRA_RESULT_DATA) ?: return START_NOT_STICKY
            val manager = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
            mediaProjection = manager.getMediaProjection(Activity.RESULT_OK, data)
            // The presenter is given the grant intent itself, not the projection object created
            // above.
            ConferencePresenter.obtain(null).startScreenShare(data)
            mediaProjection?.let { startCapture(it) }
        }
        return START_NOT_STICKY
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun startCapture(projection: MediaProjection) {
        // Only sounds played with media, game or unknown usage are matched. Sounds with other
        // usages, such as alarms or notifications, stay out of the share.
        val config = AudioPlaybackCaptureConfiguration.Builder(projection)
            .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
            .addMatchingUsage(AudioAttributes.USAGE_GAME)
            .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN)
            .build()
        val format = AudioFormat.Builder()
            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
            .setSampleRate(SAMPLE_RATE)
            .setChannelMask(AudioFormat.CHANNEL_IN_MONO)
            .build()
        // Building the recorder can throw SecurityException, for example without the record-audio
        // permission. In that case the service stops itself and nothing is queued.
        val record = try {
            AudioRecord.Builder().setAudioFormat(format).setAudioPlaybackCaptureConfig(config).build()
        } catch (e: SecurityException) {
            stopSelf()
            return
        }
        audioRecord = record
        // Frames left over from an earlier capture are dropped, so the presenter does not send
        // stale audio first.
        audioDataQueue.clear()
        record.startRecording()
        captureThread = Thread {
            // 10 ms of 16-bit mono audio, the chunk size WebRTC asks for per callback.
            val size = SAMPLE_RATE / 100 * 2
            // The loop ends when onDestroy interrupts the thread or when the recorder leaves the
            // recording state.
            while (!Thread.currentThread().isInterrupted && record.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                // Each read gets a new array because the queued frame keeps a reference to it.
                // Reusing one array would overwrite audio still waiting in the queue.
                val buffer = ByteArray(size)
                // size is 48000 / 100 * 2 = 960 bytes, which is 480 samples. Error codes are
                // negative, so they fail the check below and queue nothing.
                val read = record.read(buffer, 0, size)
                if (read > 0) {
                    audioDataQueue.offer(AudioFrame(buffer))
                    // When the presenter falls behind, the oldest frames are dropped. With
                    // MAX_QUEUED at 50 and 10 ms per frame, at most half a second of audio waits
                    // in the queue.
                    while (audioDataQueue.size > MAX_QUEUED) audioDataQueue.poll()
                }
            }
        }.apply { start() }
    }

    private fun createNotification(): Notification {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist from API 26; below that, the builder is used without a
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW)
            )
            return Notification.Builder(this, CHANNEL_ID).setSmallIcon(applicationInfo.icon).build()
        }
        @Suppress("DEPRECATION")
        return Notification.Builder(this).setSmallIcon(applicationInfo.icon).build()
    }

    override fun onDestroy() {
        captureThread?.interrupt()
        captureThread = null
        audioRecord?.run {
            // stop is called only while recording, and release then frees the recorder in either
            // case.
            if (recordingState == AudioRecord.RECORDSTATE_RECORDING) stop()
            release()
        }
        audioRecord = null
        mediaProjection?.stop()
        mediaProjection = null
        audioDataQueue.clear()
        super.onDestroy()
    }

    companion object {
        const val ACTION_START = "AudioCaptureService:Start"
        const val EXTRA_RESULT_DATA = "AudioCaptureService:Extra:ResultData"
        private const val CHANNEL_ID = "audio_capture"
        private const val NOTIFICATION_ID = 1025
        private const val SAMPLE_RATE = 48000
        private const val MAX_QUEUED = 50

        /** Captured buffers waiting to be sent, oldest first. */
        val audioDataQueue = ConcurrentLinkedQueue<AudioFrame>()
    }
}
