package app.meet.main.conf.camera

import android.hardware.Camera
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import androidx.appcompat.app.AppCompatActivity

/**
 * The front camera's picture on a SurfaceView before joining a meeting (the meeting preview). The
 * camera opens once the surface exists and is released with it; pause and resume stop and restart
 * the picture in between.
 */
class CameraPreview(private val activity: AppCompatActivity, surfaceView: SurfaceView) : SurfaceHolder.Callback {
    private var camera: Camera? = null

    init {
        surfaceView.holder.addCallback(this)
        if (surfaceView.holder.surface?.isValid == true) surfaceCreated(surfaceView.holder)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        val info = Camera.CameraInfo()
        // The front camera when there is one, else the default camera.
        val id = (0 until Camera.getNumberOfCameras()).firstOrNull {
            Camera.getCameraInfo(it, info)
            info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
        }
        val c = (if (id != null) Camera.open(id) else Camera.open()) ?: return
        camera = c
        // A front camera is mirrored, so its sensor angle is added to the screen's rotation.
        val degrees = when (activity.windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        if (id != null) c.setDisplayOrientation((360 - (info.orientation + degrees) % 360) % 360)
        else {
            // With no front camera, the default camera is camera 0, a back camera.
            Camera.getCameraInfo(0, info)
            c.setDisplayOrientation((info.orientation - degrees + 360) % 360)
        }
        c.setPreviewDisplay(holder)
        c.startPreview()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        camera?.stopPreview()
        camera?.release()
        camera = null
    }

    fun pause() {
        camera?.stopPreview()
    }

    fun resume() {
        camera?.startPreview()
    }
}
