// Stand-in for the patched OWT conference client library (owt.base, not served).
package owt.base;

public class VideoEncodingParameters {
    public final MediaCodecs.VideoCodec codec;

    public VideoEncodingParameters(MediaCodecs.VideoCodec codec) {
        this.codec = codec;
    }
}
