/*
 * A WebRTC surface renderer that keeps the last frame it was handed and runs the parent's attach
 * setup only when the view has a parent.
 */
package com.mobile.cc.meet.conf

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoFrame

class MySurfaceViewRenderer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : SurfaceViewRenderer(context, attrs) {
    var currentFrame: VideoFrame? = null

    override fun onAttachedToWindow() {
        Log.d("renderer", "onAttachedToWindow: $id")
        if (parent != null) {
            super.onAttachedToWindow()
        }
    }

    override fun onFrame(frame: VideoFrame?) {
        super.onFrame(frame)
        // Stored after rendering; a null frame also overwrites it.
        this.currentFrame = frame
    }
}
