// Stand-in for the patched OWT conference client library (owt.base, not served).
package owt.base;

public class AudioCodecParameters {
    public final MediaCodecs.AudioCodec name;

    public AudioCodecParameters(MediaCodecs.AudioCodec name) {
        this.name = name;
    }
}
