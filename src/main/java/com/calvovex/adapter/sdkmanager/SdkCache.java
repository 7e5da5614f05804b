/*
 * Thin wrapper over JniDb for a global and a per-user key/value store and a stored location
 * server. Each call passes the native handle set through SetSdkObject. The two init calls forward
 * a database file path, and all results come straight from native code.
 */
package com.calvovex.adapter.sdkmanager;

import com.calvovex.adapter.jnipack.JniDb;

public class SdkCache {

	/**
	 * This field is public, unlike the handle fields of the other wrappers, so it can be read or
	 * replaced from outside. SdkManager sets it to 0 in destory.
	 */
	public long lpSdk = 0;
	
	public void SetSdkObject(long lpSdk){
		this.lpSdk = lpSdk ;
	};
	
	public boolean InitGlobalDataBase(String sDbFile){
		return JniDb.JniInitGlobalDataBase(this.lpSdk, sDbFile);
	};
	
	public boolean InitUserDataBase(String sDbFile){
		return JniDb.JniInitUserDataBase(this.lpSdk, sDbFile);
	};
	public boolean UnInitGlobalDataBase(String sDbFile){
		return JniDb.JniUnInitGlobalDataBase(this.lpSdk);
	};
	public boolean SetGlobalData(String sKey, String sValue){
		return JniDb.JniSetGlobalData(this.lpSdk, sKey, sValue);
	};
	public String  GetGlobalData(String sKey){
		return JniDb.JniGetGlobalData(this.lpSdk, sKey);
	};
	public boolean SetUserlData(String sKey, String sValue){
		return JniDb.JniSetUserlData(lpSdk, sKey, sValue);
	};
	public String  GetUserData(String sKey){
		return JniDb.JniGetUserData(lpSdk, sKey);
	};
	public boolean SetLocationServer(String sServer){
		return JniDb.JniSetLocationServer(lpSdk, sServer);
	};
	public String  GetLocationServer(){
		return JniDb.JniGetLocationServer(lpSdk);
	};
	public boolean UnInitUserDataBase(String sDbFile){
		return JniDb.JniUnInitUserDataBase(lpSdk);
	};
}
