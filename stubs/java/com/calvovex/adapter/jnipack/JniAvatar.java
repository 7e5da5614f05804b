/*
 * Stand-in for the native SDK's avatars (JniAvatar): the user's own avatar goes up to the server
 * stand-in; others' come down into the avatar directory as <uid>.png and are served from there.
 */
package com.calvovex.adapter.jnipack;

import com.alibaba.fastjson.JSONObject;
import com.calvovex.adapter.jnipack.jniclass.ItemInfo;
import com.calvovex.adapter.jnipack.jniclass.JniErrCode;
import com.calvovex.adapter.jnipack.jniclass.smallfile.DownFileResult;

import java.io.File;

public class JniAvatar {

    public static boolean JniUpAvatar(long lpSdk, String sPath) {
        CcSdk s = CcSdk.of(lpSdk);
        String data = CcSdk.b64(sPath);
        if (data == null) return s.fail(JniErrCode.SDK_PRMERROR, "cannot read " + sPath);
        if (s.call("avatarput", "data", data) == null) return false;
        String dir = s.dir("avatar");
        JniSmallFile.saved(s, new File(dir, s.myUid() + ".png"), data, s.myUid(), s.myUid());
        return true;
    }

    static File file(CcSdk s, ItemInfo ii) {
        String dir = s.dir("avatar");
        return new File(dir == null ? "." : dir, ii.sId + ".png");
    }

    public static DownFileResult JniDownAvatar(long lpSdk, ItemInfo ii) {
        CcSdk s = CcSdk.of(lpSdk);
        JSONObject res = s.call("avatarget", "uid", ii.sId);
        return JniSmallFile.saved(s, file(s, ii), res == null ? null : res.getString("data"), ii.sId, ii.sId);
    }

    public static DownFileResult JniGetCacheAvatar(long lpSdk, ItemInfo ii) {
        CcSdk s = CcSdk.of(lpSdk);
        return JniSmallFile.saved(s, file(s, ii), null, ii.sId, ii.sId);
    }
}
