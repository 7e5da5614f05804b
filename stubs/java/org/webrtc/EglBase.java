// Stand-in for WebRTC's org.webrtc.EglBase (native media library, not served): one shared context
// object, no EGL.
package org.webrtc;

public interface EglBase {
    interface Context {
    }

    Context getEglBaseContext();

    static EglBase create() {
        Context context = new Context() {
        };
        return () -> context;
    }
}
