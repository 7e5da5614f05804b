// Stand-in for the patched WebRTC build's org.webrtc.EglRenderer (native media library, not
// served): only the first-frame mark the app clears so that the next frame is reported again.
package org.webrtc;

public class EglRenderer {
    public boolean isFirstFrameRendered;
}
