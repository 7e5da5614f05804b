/*
 * Stand-in for the native SDK's paths (JniPath): root, user, image, voice, file and avatar
 * directories (SdkPath.PATH_*) under the directories given to the global and user stores.
 */
package com.calvovex.adapter.jnipack;

public class JniPath {
    static final String[] SUB = {null, null, "image", "voice", "file", "avatar"};

    public static String JniGetPath(long lpSdk, int iType) {
        CcSdk s = CcSdk.of(lpSdk);
        if (iType == 0) return s.globalDir;
        return iType > 0 && iType < SUB.length ? s.dir(SUB[iType]) : null;
    }
}
