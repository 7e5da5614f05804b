// Stand-in for the patched WebRTC build's org.webrtc.audio.LegacyAudioDeviceModule (native media
// library, not served): no device; it keeps the callback that would be handed recorded samples.
package org.webrtc.audio;

public class LegacyAudioDeviceModule {
    public static class AudioSamples {
        private final byte[] data;
        private final int offset;

        public AudioSamples(byte[] data, int offset) {
            this.data = data;
            this.offset = offset;
        }

        public byte[] getData() {
            return data;
        }

        public int getOffset() {
            return offset;
        }
    }

    public interface SamplesReadyCallback {
        void onWebRtcAudioRecordSamplesReady(AudioSamples samples);
    }

    private SamplesReadyCallback samplesReadyCallback;

    public void setSamplesReadyCallback(SamplesReadyCallback callback) {
        samplesReadyCallback = callback;
    }
}
