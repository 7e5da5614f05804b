/*
 * Stand-in for the native SDK's small-file service (JniSmallFile): images and voice clips go up
 * to the server stand-in and come down into the user's image directory, named by their key.
 */
package com.calvovex.adapter.jnipack;

import com.alibaba.fastjson.JSONObject;
import com.calvovex.adapter.jnipack.jniclass.JniErrCode;
import com.calvovex.adapter.jnipack.jniclass.smallfile.DownFile;
import com.calvovex.adapter.jnipack.jniclass.smallfile.DownFileResult;
import com.calvovex.adapter.jnipack.jniclass.smallfile.UpSign;
import com.calvovex.adapter.jnipack.jniclass.smallfile.UpSignResult;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;

import static com.calvovex.adapter.jnipack.CcSdk.obj;

public class JniSmallFile {

    public static UpSignResult JniUpFile(long lpSdk, UpSign us) {
        CcSdk s = CcSdk.of(lpSdk);
        UpSignResult r = new UpSignResult();
        String data = CcSdk.b64(us.getFile());
        JSONObject res = data == null ? null : s.call("fput", "data", data, "thumb", us.getThumbNail(), "type", us.getFileType());
        if (data == null) s.fail(JniErrCode.SDK_PRMERROR, "cannot read " + us.getFile());
        r.SetArgc(CcSdk.argc(res == null ? obj("Succ", 0, "LocFile", us.getFile())
                : obj("Succ", 1, "Key", res.get("Key"), "Url", res.get("Url"), "Ttl", res.get("Ttl"), "Lft", res.get("Lft"), "LocFile", us.getFile())));
        return r;
    }

    /** Writes base64 data to a file and returns the result the SDK reports for it. */
    static DownFileResult saved(CcSdk s, File f, String data, String key, String owner) {
        DownFileResult r = new DownFileResult();
        try {
            if (data != null) Files.write(f.toPath(), Base64.getDecoder().decode(data));
            if (f.isFile()) {
                r.SetArgc(CcSdk.argc(obj("Succ", 1, "Key", key, "LocFile", f.getPath(), "Size", f.length(), "Owner", owner)));
                return r;
            }
        } catch (IOException e) {
            s.fail(JniErrCode.SDK_OPENERROR, e.toString());
        }
        r.SetArgc(CcSdk.argc(obj("Succ", 0, "Key", key, "Owner", owner)));
        return r;
    }

    /** A file already in the image directory is not fetched again. */
    public static DownFileResult JniDownFile(long lpSdk, DownFile df) {
        CcSdk s = CcSdk.of(lpSdk);
        String key = df.getKey() != null ? df.getKey() : df.getUrl() == null ? "" : df.getUrl().replaceFirst(".*/", "");
        String dir = s.dir("image");
        File f = new File(dir == null ? "." : dir, key);
        JSONObject res = dir == null || f.isFile() ? null : s.call("fget", "Key", df.getKey(), "Url", df.getUrl());
        return saved(s, f, res == null ? null : res.getString("data"), key, df.getMsgId());
    }
}
