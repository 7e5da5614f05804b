/*
 * Shares a single WebRTC EGL context, created when this object is first accessed.
 */
package conference.ui

import org.webrtc.EglBase

object EglHolder {
    val eglBase: EglBase = EglBase.create()
}
