package app.meet.core.conference.camera

import android.graphics.SurfaceTexture
import android.hardware.Camera

/**
 * Shows the device camera's preview on a texture (the virtual-camera screen's live picture).
 * The camera is opened on the first startPreview and held until release.
 */
class CameraController {
    private var camera: Camera? = null

    fun startPreview(texture: SurfaceTexture?) {
        val c = camera ?: Camera.open() ?: return
        camera = c
        c.setPreviewTexture(texture)
        c.startPreview()
    }

    fun stopPreview() {
        camera?.stopPreview()
    }

    fun release() {
        camera?.release()
        camera = null
    }
}
