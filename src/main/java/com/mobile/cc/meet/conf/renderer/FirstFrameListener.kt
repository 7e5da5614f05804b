/*
 * Listens for WebRTC renderer events. Once the first frame is drawn, it posts to the renderer's
 * handler to animate the local preview in, unless the fragment reports it hidden. Resolution
 * changes are ignored.
 */
package com.mobile.cc.meet.conf.renderer

import com.mobile.cc.meet.conf.MySurfaceViewRenderer
import org.webrtc.RendererCommon

class FirstFrameListener(
    private val localRenderer: MySurfaceViewRenderer,
    private val renderFragment: LandscapeRendererFragment
) : RendererCommon.RendererEvents {

    override fun onFirstFrameRendered() {
        // Posting runs the check and the animation on the view's handler thread instead of on the
        // thread that delivers the callback.
        localRenderer.handler.post {
            if (!renderFragment.isLocalHidden()) {
                renderFragment.animateLocalRenderer(true)
            }
        }
    }

    override fun onFrameResolutionChanged(width: Int, height: Int, rotation: Int) {}
}
