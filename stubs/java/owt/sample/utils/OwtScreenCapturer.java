// Stand-in for the OWT sample utilities' owt.sample.utils.OwtScreenCapturer (not served): the
// screen capturer for a media-projection grant; no screen is read.
package owt.sample.utils;

import android.content.Intent;
import owt.base.VideoCapturer;

public class OwtScreenCapturer implements VideoCapturer {
    private final Intent projectionData;
    private int width;
    private int height;
    private boolean capturing;

    public OwtScreenCapturer(Intent projectionData, int width, int height) {
        this.projectionData = projectionData;
        this.width = width;
        this.height = height;
        this.capturing = true;
    }

    @Override
    public void startCapture(int width, int height, int fps) {
        this.width = width;
        this.height = height;
        capturing = true;
    }

    @Override
    public void stopCapture() {
        capturing = false;
    }

    @Override
    public void dispose() {
        capturing = false;
    }
}
