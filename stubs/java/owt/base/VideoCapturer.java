// Stand-in for the patched OWT conference client library (owt.base, not served): a source of local video.
package owt.base;

public interface VideoCapturer {
    void startCapture(int width, int height, int fps);

    void stopCapture();

    void dispose();
}
