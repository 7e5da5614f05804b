// Stand-in for the patched OWT conference client library (owt.base, not served).
package owt.base;

public class MediaConstraints {
    public enum TrackKind { AUDIO, VIDEO, AUDIO_AND_VIDEO }

    public static class AudioTrackConstraints {
    }
}
