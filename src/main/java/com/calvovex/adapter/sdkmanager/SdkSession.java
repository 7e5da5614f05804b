/*
 * Forwards session operations on the message database to native calls, using the handle stored by
 * SetSdkObject.
 */
package com.calvovex.adapter.sdkmanager;

import com.calvovex.adapter.jnipack.JniDbMsg;
import com.calvovex.adapter.jnipack.jniclass.ItemInfo;

/**
 * SDK 会话接口
 */
public class SdkSession {
    private long lpSdk;     //< SDK 对象

    public void SetSdkObject( long lpSdk )
    {
        this.lpSdk = lpSdk;
    }

    public boolean DeleteSession(ItemInfo ii)
    {
        return JniDbMsg.JniDeleteSession( lpSdk, ii );
    }

    public boolean ClearSession(ItemInfo ii)
    {
        // Only the SDK handle is passed here; the ItemInfo argument is not used.
        return JniDbMsg.JniClearSession( lpSdk );
    }

    public boolean ClearUnReadNumber(ItemInfo ii )
    {
        return JniDbMsg.JniClearUnReadNumber(lpSdk, ii);
    }
}
