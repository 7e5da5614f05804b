// Stand-in for the patched OWT conference client library (owt.conference, not served).
package owt.conference;

import java.util.ArrayList;
import java.util.List;
import owt.base.AudioEncodingParameters;
import owt.base.VideoEncodingParameters;

public class PublishOptions {
    final List<AudioEncodingParameters> audioParameters = new ArrayList<>();
    final List<VideoEncodingParameters> videoParameters = new ArrayList<>();

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final PublishOptions options = new PublishOptions();

        public Builder addAudioParameter(AudioEncodingParameters parameter) {
            options.audioParameters.add(parameter);
            return this;
        }

        public Builder addVideoParameter(VideoEncodingParameters parameter) {
            options.videoParameters.add(parameter);
            return this;
        }

        public PublishOptions build() {
            return options;
        }
    }
}
