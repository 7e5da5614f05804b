// Stand-in for the patched OWT conference client library (owt.conference, not served).
package owt.conference;

import java.util.ArrayList;
import java.util.List;
import owt.base.AudioCodecParameters;
import owt.base.VideoCodecParameters;

public class SubscribeOptions {
    final boolean audio;
    final boolean video;
    AudioSubscriptionConstraints audioOption;
    VideoSubscriptionConstraints videoOption;

    private SubscribeOptions(boolean audio, boolean video) {
        this.audio = audio;
        this.video = video;
    }

    public static Builder builder(boolean subscribeAudio, boolean subscribeVideo) {
        return new Builder(new SubscribeOptions(subscribeAudio, subscribeVideo));
    }

    public static class Builder {
        private final SubscribeOptions options;

        Builder(SubscribeOptions options) {
            this.options = options;
        }

        public Builder setAudioOption(AudioSubscriptionConstraints option) {
            options.audioOption = option;
            return this;
        }

        public Builder setVideoOption(VideoSubscriptionConstraints option) {
            options.videoOption = option;
            return this;
        }

        public SubscribeOptions build() {
            return options;
        }
    }

    public static class AudioSubscriptionConstraints {
        final List<AudioCodecParameters> codecs = new ArrayList<>();

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private final AudioSubscriptionConstraints constraints = new AudioSubscriptionConstraints();

            public Builder addCodec(AudioCodecParameters codec) {
                constraints.codecs.add(codec);
                return this;
            }

            public AudioSubscriptionConstraints build() {
                return constraints;
            }
        }
    }

    public static class VideoSubscriptionConstraints {
        final List<VideoCodecParameters> codecs = new ArrayList<>();

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private final VideoSubscriptionConstraints constraints = new VideoSubscriptionConstraints();

            public Builder addCodec(VideoCodecParameters codec) {
                constraints.codecs.add(codec);
                return this;
            }

            public VideoSubscriptionConstraints build() {
                return constraints;
            }
        }
    }
}
