// Stand-in for the patched OWT conference client library (owt.conference, not served).
package owt.conference;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;

public class ConferenceClientConfiguration {
    HostnameVerifier hostnameVerifier;
    SSLContext sslContext;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final ConferenceClientConfiguration configuration = new ConferenceClientConfiguration();

        public Builder setHostnameVerifier(HostnameVerifier verifier) {
            configuration.hostnameVerifier = verifier;
            return this;
        }

        public Builder setSSLContext(SSLContext sslContext) {
            configuration.sslContext = sslContext;
            return this;
        }

        public ConferenceClientConfiguration build() {
            return configuration;
        }
    }
}
