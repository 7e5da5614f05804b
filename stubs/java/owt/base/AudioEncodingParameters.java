// Stand-in for the patched OWT conference client library (owt.base, not served).
package owt.base;

public class AudioEncodingParameters {
    public final MediaCodecs.AudioCodec codec;

    public AudioEncodingParameters(MediaCodecs.AudioCodec codec) {
        this.codec = codec;
    }
}
