// Stand-in for the patched OWT conference client library (owt.base, not served).
package owt.base;

public class MediaCodecs {
    public enum AudioCodec { OPUS, PCMU }

    public enum VideoCodec { H264, VP8 }
}
