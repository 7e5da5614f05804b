/*
 * Passes avatar upload, download and cache lookup to JniAvatar along with a copy of the native
 * handle. That copy stays 0 until SdkManager calls SetSdkObject.
 */
package com.calvovex.adapter.sdkmanager;

import com.calvovex.adapter.jnipack.JniAvatar;
import com.calvovex.adapter.jnipack.jniclass.ItemInfo;
import com.calvovex.adapter.jnipack.jniclass.smallfile.DownFileResult;

public class SdkAvatar {

	private long lpSdk = 0;

	public void SetSdkObject(long lpSdk){
		this.lpSdk = lpSdk ;
	}
	
	public boolean UpAvatar(String sPath){
		return JniAvatar.JniUpAvatar(this.lpSdk, sPath);
	}
	
	public DownFileResult DownAvatar(ItemInfo ii){
		return JniAvatar.JniDownAvatar(this.lpSdk, ii);
	}
	
	public DownFileResult GetCacheAvatar(ItemInfo ii){
		return JniAvatar.JniGetCacheAvatar(this.lpSdk, ii);
	}
}
