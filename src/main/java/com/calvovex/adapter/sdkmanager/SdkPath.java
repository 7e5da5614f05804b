/*
 * Returns paths from native code for images, voice, files and avatars by passing one of the PATH_
 * constants to JniPath.JniGetPath, along with the handle set through SetSdkObject. PATH_SDKROOT
 * and PATH_SDKUSER have no getter in this class.
 */
package com.calvovex.adapter.sdkmanager;

import com.calvovex.adapter.jnipack.JniPath;

public class SdkPath {

	public static final int PATH_SDKROOT    = 0;
	public static final int PATH_SDKUSER    = 1;
	public static final int PATH_SDKIMAGE   = 2;
	public static final int PATH_SDKVOICE   = 3;
	public static final int PATH_SDKFILE    = 4;
	public static final int PATH_SDKAVATAR  = 5;

	private long lpSdk = 0;

	public void SetSdkObject(long lpSdk){
		this.lpSdk = lpSdk ;
	}
	
	public String GetImagePath(){
		return JniPath.JniGetPath(lpSdk, PATH_SDKIMAGE);
	}
	
	public String GetVoicePath(){
		return JniPath.JniGetPath(lpSdk, PATH_SDKVOICE);
	}
	
	public String GetFilePath(){
		return JniPath.JniGetPath(lpSdk, PATH_SDKFILE);
	}
	
	public String GetAvatarPath(){
		return JniPath.JniGetPath(lpSdk, PATH_SDKAVATAR);
	}
}
