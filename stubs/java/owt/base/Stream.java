// Stand-in for the patched OWT conference client library (owt.base, not served): a media stream and the
// renderers it is attached to.
package owt.base;

import java.util.ArrayList;
import java.util.List;
import org.webrtc.SurfaceViewRenderer;

public abstract class Stream {
    public static class StreamSourceInfo {
        public enum VideoSourceInfo { CAMERA, SCREEN_CAST, FILE, MIXED }

        public enum AudioSourceInfo { MIC, SCREEN_CAST, FILE, MIXED }

        public final VideoSourceInfo videoSourceInfo;
        public final AudioSourceInfo audioSourceInfo;

        public StreamSourceInfo(VideoSourceInfo videoSourceInfo, AudioSourceInfo audioSourceInfo) {
            this.videoSourceInfo = videoSourceInfo;
            this.audioSourceInfo = audioSourceInfo;
        }
    }

    protected String id;
    protected final List<SurfaceViewRenderer> renderers = new ArrayList<>();
    protected boolean audioEnabled = true;

    public String id() {
        return id;
    }

    /**
     * Only records the renderer; no frames reach it, while the library adds it as a sink of the
     * stream's video track.
     */
    public synchronized void attach(SurfaceViewRenderer renderer) {
        if (renderer != null && !renderers.contains(renderer)) renderers.add(renderer);
    }

    public synchronized void detach(SurfaceViewRenderer renderer) {
        renderers.remove(renderer);
    }

    public void enableAudio() {
        audioEnabled = true;
    }

    public void disableAudio() {
        audioEnabled = false;
    }
}
