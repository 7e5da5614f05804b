// Stand-in for WebRTC's org.webrtc.SurfaceViewRenderer (native media library, not served): a real
// SurfaceView that layouts can inflate; it keeps its settings and reports frames to its listener,
// but draws no video.
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView {
    private RendererCommon.RendererEvents events;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
    private boolean mirror;
    private boolean initialized;
    /** The renderer's first-frame mark: while false, the next frame is reported as the first. */
    public final EglRenderer eglRenderer = new EglRenderer();

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        events = rendererEvents;
        initialized = true;
        eglRenderer.isFirstFrameRendered = false;
    }

    public void release() {
        initialized = false;
        events = null;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    public void setEnableHardwareScaler(boolean enabled) {
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void clearImage() {
        eglRenderer.isFirstFrameRendered = false;
    }

    public void onFrame(VideoFrame frame) {
        if (!initialized || frame == null || events == null) return;
        if (!eglRenderer.isFirstFrameRendered) {
            eglRenderer.isFirstFrameRendered = true;
            events.onFirstFrameRendered();
        }
        events.onFrameResolutionChanged(frame.getRotatedWidth(), frame.getRotatedHeight(), 0);
    }
}
