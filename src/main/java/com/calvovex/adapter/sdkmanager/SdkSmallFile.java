/*
 * Sends small-file uploads and downloads to the native layer through the SDK handle set by
 * SetSdkObject. Requests and results go through the UpSign/UpSignResult and
 * DownFile/DownFileResult types unchanged.
 */
package com.calvovex.adapter.sdkmanager;

import com.calvovex.adapter.jnipack.JniSmallFile;
import com.calvovex.adapter.jnipack.jniclass.smallfile.DownFile;
import com.calvovex.adapter.jnipack.jniclass.smallfile.DownFileResult;
import com.calvovex.adapter.jnipack.jniclass.smallfile.UpSign;
import com.calvovex.adapter.jnipack.jniclass.smallfile.UpSignResult;

/**
 * 小文件管理
 */
public class SdkSmallFile {

    /**
     * Zero until SetSdkObject is called, and every transfer passes it to the native side.
     */
    private long lpSdk;     //< SDK 对象

    public void SetSdkObject( long lpSdk )
    {
        this.lpSdk = lpSdk;
    }

    /**
     * 小文件上传
     * @param usf
     * @return
     */
    public UpSignResult UpLoadFile(UpSign usf)
    {
        return JniSmallFile.JniUpFile( lpSdk, usf );
    }

    /**
     * 下载文件
     *
     * @param usf
     * @return
     */
    public DownFileResult DownLoadFile(DownFile usf)
    {
        return JniSmallFile.JniDownFile( lpSdk, usf );
    }

    /**
     * Makes exactly the same native call as DownLoadFile.
     */
    public DownFileResult JDownLoadFile(DownFile usf)
    {
        return JniSmallFile.JniDownFile( lpSdk, usf );
    }
}
