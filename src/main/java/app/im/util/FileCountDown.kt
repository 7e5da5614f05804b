/*
 * Counts remainingTime down on the main looper in 1000 ms steps; set the total time first, then
 * call resume.
 */
package app.im.util

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log

class FileCountDown(listener: CountDownListener) {

    var paused = false
    /**
     * 剩余时间
     */
    var remainingTime: Long = 0

    private val tag = "FileCountDown"

    /**
     * Each message subtracts 1000 at once: from 3000, the ticks are 2000, then 1000, then 0
     * followed by onFinish.
     */
    private val handler: Handler = object: Handler(Looper.getMainLooper()){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // While paused, a message neither ticks nor reschedules, so the chain stops until
            // resume.
            if(!paused){
                remainingTime -= 1000
                if (remainingTime >0){
                    listener.onTick(remainingTime)
                    sendEmptyMessageDelayed(0,1000)
                }else{
                    listener.onTick(0)
                    listener.onFinish()
                }
            }
        }
    }


    fun pause() {
        this.paused = true
    }

    fun resume() {
        Log.d(tag, "resumeTimer: ")
        // Clearing pending messages keeps a single tick chain running.
        handler.removeCallbacksAndMessages(null)
        this.paused = false
        handler.sendEmptyMessage(0)
    }

    fun cancel() {
        handler.removeCallbacksAndMessages(null)
    }

    fun setTotalTime(totalTime: Long) {
        remainingTime = totalTime
    }

    interface CountDownListener {
        fun onTick(time: Long)
        fun onFinish()
    }
}
