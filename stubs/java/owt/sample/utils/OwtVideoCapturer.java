// Stand-in for the OWT sample utilities' owt.sample.utils.OwtVideoCapturer (not served): the camera
// capturer; it keeps the capture format and camera facing, no camera is opened.
package owt.sample.utils;

import owt.base.VideoCapturer;

public class OwtVideoCapturer implements VideoCapturer {
    private int width;
    private int height;
    private int fps;
    private boolean capturing;
    private boolean frontCamera;

    private OwtVideoCapturer(int width, int height, int fps, boolean frontCamera) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.frontCamera = frontCamera;
    }

    public static OwtVideoCapturer create(int width, int height, int fps, boolean isCameraFront) {
        return new OwtVideoCapturer(width, height, fps, isCameraFront);
    }

    @Override
    public void startCapture(int width, int height, int fps) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        capturing = true;
    }

    @Override
    public void stopCapture() {
        capturing = false;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    @Override
    public void dispose() {
        capturing = false;
    }
}
