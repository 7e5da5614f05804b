// Stand-in for the patched OWT conference client library (owt.base, not served): the field trials that choose
// how video degrades under load, for camera video and for screen sharing.
package owt.base;

public class PCFactoryProxy {
    public static final String VIDEO_MAINTAIN_BALANCED_FIELDTRIAL = "WebRTC-Video-DegradationPreference/balanced/";
    public static final String VIDEO_MAINTAIN_RESOLUTION_FIELDTRIAL = "WebRTC-Video-DegradationPreference/maintain-resolution/";
    public static final String VIDEO_MAINTAIN_FRAMERATE_FIELDTRIAL = "WebRTC-Video-DegradationPreference/maintain-framerate/";
    public static final String SHARE_VIDEO_MAINTAIN_BALANCED_FIELDTRIAL = "WebRTC-Share-DegradationPreference/balanced/";
    public static final String SHARE_VIDEO_MAINTAIN_RESOLUTION_FIELDTRIAL = "WebRTC-Share-DegradationPreference/maintain-resolution/";
    public static final String SHARE_VIDEO_MAINTAIN_FRAMERATE_FIELDTRIAL = "WebRTC-Share-DegradationPreference/maintain-framerate/";
}
