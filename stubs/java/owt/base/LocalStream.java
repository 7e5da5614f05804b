// Stand-in for the patched OWT conference client library (owt.base, not served): a stream from the local
// capturer and microphone.
package owt.base;

import java.util.UUID;

public class LocalStream extends Stream {
    private final VideoCapturer capturer;
    private final MediaConstraints.AudioTrackConstraints audioConstraints;
    private boolean muted;
    private int outputWidth;
    private int outputHeight;
    private int outputFps;

    public LocalStream(VideoCapturer capturer, MediaConstraints.AudioTrackConstraints audioConstraints) {
        this.capturer = capturer;
        this.audioConstraints = audioConstraints;
        this.audioEnabled = audioConstraints != null;
        this.id = UUID.randomUUID().toString();
    }

    public boolean hasVideo() {
        return capturer != null;
    }

    public boolean isScreenCast() {
        return capturer instanceof owt.sample.utils.OwtScreenCapturer;
    }

    public boolean hasAudio() {
        return audioConstraints != null;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public Boolean getAudioEnable() {
        return audioEnabled;
    }

    public void setOutputFormat(int width, int height, int fps) {
        outputWidth = width;
        outputHeight = height;
        outputFps = fps;
    }

    /**
     * Only forgets the attached renderers; the library's dispose also releases the stream's media.
     */
    public synchronized void dispose() {
        renderers.clear();
    }
}
