/*
 * Records microphone audio into one AMR-NB file in the app's internal cache, using one
 * MediaRecorder per recording. startRecording makes and starts a new recorder and sets the
 * recording flag, and stopRecording stops it only if that flag is set before releasing it.
 * amplitude reads levels from the live recorder, so it only gives real values between a successful
 * start and a stop. reset stops the recording and deletes the file.
 */
package app.im.util

import android.media.MediaRecorder
import app.core.util.StoragePaths
import com.cc.baselibrary.BaseApplication
import java.io.File
import java.io.IOException

class AudioRecorder {

    private var recorder: MediaRecorder? = null
    private var recording: Boolean = false
    private var outputFile: File? = null

    /**
     * Reads maxAmplitude from the live recorder, which MediaRecorder reports as the peak since the
     * previous read. With no recorder it returns 5, and if the read throws it returns 0.
     */
    val amplitude: Float
        get() {
            if (recorder != null) {
                try {
                    return recorder!!.maxAmplitude.toFloat()
                } catch (ignore: IllegalArgumentException) {
                    ignore.printStackTrace()
                }

            } else {
                return 5F
            }

            return 0F
        }

    fun startRecording(): Boolean {
        // The path is built once and then reused, so each new recording overwrites the same
        // temp.amr.
        if (outputFile == null) {
            outputFile = File(StoragePaths.getInternalCachePath(BaseApplication.application) + "temp.amr")
        }

        try {
            recorder = MediaRecorder()
            recorder?.run {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
                setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
                setOutputFile(outputFile!!.absolutePath)
                prepare()
                start()
                recording = true
                return true
            }
        } catch (e: IOException) {
            recorder?.reset()
            recorder?.release()
            recorder = null
            recording = false
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            // Goes through stopRecording so the half-set-up recorder is stopped if it had started,
            // then released and cleared.
            stopRecording()
            e.printStackTrace()
            recording = false
        }

        return false
    }

    fun stopRecording() {
        recorder?.also {
            // stop() is only called after a successful start(), and its exceptions are caught so
            // that release() still runs.
            if (recording) {
                try {
                    it.stop()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            it.release()
            recorder = null
            recording = false
        }
    }

    fun reset() {
        stopRecording()
        outputFile?.delete()
    }
}
