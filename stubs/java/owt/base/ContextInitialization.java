// Stand-in for the patched OWT conference client library (owt.base, not served): the process-wide media context.
package owt.base;

import android.content.Context;
import org.webrtc.EglBase;
import org.webrtc.audio.LegacyAudioDeviceModule;

public class ContextInitialization {
    private static Context context;
    private static LegacyAudioDeviceModule audioDeviceModule;
    private static boolean initialized;

    public static ContextInitialization create() {
        return new ContextInitialization();
    }

    public ContextInitialization setApplicationContext(Context context) {
        ContextInitialization.context = context;
        return this;
    }

    /**
     * Both contexts are ignored here; the library uses them for hardware video encoding and
     * decoding.
     */
    public ContextInitialization setVideoHardwareAccelerationOptions(EglBase.Context encoderContext, EglBase.Context decoderContext) {
        return this;
    }

    public ContextInitialization setCustomizedAudioDeviceModule(LegacyAudioDeviceModule module) {
        audioDeviceModule = module;
        return this;
    }

    public void initialize() {
        if (initialized) throw new RuntimeException("Initialization has been done before.");
        initialized = true;
    }

    public void unInitialize() {
        initialized = false;
        audioDeviceModule = null;
    }
}
