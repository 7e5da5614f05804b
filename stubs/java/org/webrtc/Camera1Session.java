// Stand-in for the patched WebRTC build's org.webrtc.Camera1Session (native media library, not
// served): holds the avatar picture that replaces the camera image, as NV21 bytes.
package org.webrtc;

public class Camera1Session {
    private static byte[] avatar;
    private static int avatarWidth;
    private static int avatarHeight;

    public static synchronized void setAvatar(int width, int height, byte[] nv21) {
        avatarWidth = width;
        avatarHeight = height;
        avatar = nv21;
    }

    public static synchronized void unsetAvatar() {
        avatar = null;
        avatarWidth = 0;
        avatarHeight = 0;
    }
}
