/*
 * Owns one native SDK instance. Init creates it, hands the handle to seven wrapper objects and
 * gives SdkGroup a back-reference; destory releases it and zeroes every copy. Login, query and
 * timeout calls go straight to JniNet, JniDb or JniDbMsg with the handle. A MessageHandler,
 * created by LoginWebSocket(IMessageHandler) and removed by ResetHandler, carries posted messages,
 * pings and Delegations. Those calls return false until the handler exists, and destory stops it
 * before logging out.
 */
package com.calvovex.adapter.sdkmanager;

import android.content.Context;
import android.util.Log;

import com.calvovex.adapter.base.Delegation;
import com.calvovex.adapter.base.Logger;
import com.calvovex.adapter.jnipack.JniDb;
import com.calvovex.adapter.jnipack.JniDbMsg;
import com.calvovex.adapter.jnipack.JniNet;
import com.calvovex.adapter.jnipack.jniclass.ItemInfo;
import com.calvovex.adapter.jnipack.jniclass.push.PushPlatform;
import com.calvovex.adapter.message.IMessageHandler;
import com.calvovex.adapter.message.MessageHandler;
import com.calvovex.adapter.msgdefine.IMsgRecv;
import com.calvovex.adapter.msgdefine.IMsgSend;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SdkManager extends MsgManager {
	private final static String TAG ="CC::SDKMANAGER";
	
	/**
	 * Public so it can be read directly. A value of 0 means there is no native instance, which is
	 * also what a failed JniInitCcSdk gives.
	 */
	public long lpSdkObject = 0;

	/**
	 * Null until LoginWebSocket(IMessageHandler) runs, and null again after ResetHandler or
	 * destory.
	 */
	private MessageHandler      handler = null;
	/**
	 * The wrappers are created once per manager and kept across Init calls; only the handle they
	 * hold changes.
	 */
	private SdkGroup      		sg = new SdkGroup();
	private SdkSession      	ss = new SdkSession();
	private SdkRoster      		rs = new SdkRoster();
	private SdkSmallFile     	ssf = new SdkSmallFile();
	private SdkPath     		sp = new SdkPath();
	private SdkAvatar			sa = new SdkAvatar();	
	private SdkCache			cache = new SdkCache();
	
	/**
	 * Init's result is dropped here, so a failed native init leaves lpSdkObject at 0 and callers
	 * have to check it themselves.
	 */
	public SdkManager(){
		Logger.aclLogOpen();
		Init();
	}

	public SdkGroup SdkGroup()
	{
		return sg;
	}
	
	public SdkSession SdkSession()
	{
		return ss;
	}
	
	public SdkRoster SdkRoster()
	{
		return rs;
	}
	
	public SdkSmallFile SdkSmallFile()
	{
		return ssf;
	}
	
	public SdkPath SdkPath()
	{
		return sp;
	}
	
	public SdkAvatar SdkAvatar()
	{
		return sa;
	}
	
	public SdkCache SdkCache()
	{
		return cache;
	}
	
	/**
	 * An exception from super.finalize is printed, and destory still runs.
	 */
	@Override
	public void finalize() {
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		destory();
	}
	
	/**
	 * The handler is stopped before the native logout and uninit. Both native calls read
	 * lpSdkObject before it is zeroed.
	 */
	public void destory(){
		Log.i(TAG,"sdk-destory!");
		ResetHandler();
		JniNet.JniLogout(lpSdkObject);
		JniUnInitCcSdk(lpSdkObject);
		// This field and the wrappers' copies are zeroed.
		lpSdkObject = 0;
		sg.SetSdkObject(0);
		ss.SetSdkObject(0);
		rs.SetSdkObject(0);
		ssf.SetSdkObject(0);
		sp.SetSdkObject(0);
		sa.SetSdkObject(0);
		cache.SetSdkObject(0);
	}
	
	/**
	 * Static and separate from this manager: the new handle is not stored in lpSdkObject or given
	 * to any wrapper.
	 */
	public  static long GetCCSdk(){
		return JniInitCcSdk();
	}
	
	public long GetSdkObJect(){
		return lpSdkObject;
	}
	
	public boolean Login(String sLogName, String sAppid){
		boolean bResult = false;
		bResult = JniNet.JniLogin(lpSdkObject, sLogName,sAppid);
		return bResult;
	}
	
	
	/**
	 * Sends the name, password, app id and captcha from the LogInfo in a single native call.
	 */
	public boolean Login(LogInfo liInfo){
		return JniNet.JniLoginWithInfo(lpSdkObject, liInfo.m_sLogName, liInfo.m_sPwd, liInfo.m_appid, liInfo.m_iCaptcha);
	}
	
	/**
	 * Creates the handler on first use and reuses it afterwards, calling start with the given
	 * callback each time. The result is always true, whatever start does.
	 */
	public boolean LoginWebSocket(IMessageHandler imh){
		if  (this.handler == null) this.handler = new MessageHandler(this);
		this.handler.start(imh);
		return true;
	}
	
	public String NewGuid(){
		return JniNewGuid(lpSdkObject);
	}
	
	//获取接口连接状态
	public boolean IsLinked(){
		boolean bResult = false;
		if (this.handler != null){
			bResult = this.handler.IsLinked();
		}
		return bResult;
	}
	
	public boolean Logout(){
		return JniNet.JniLogout(lpSdkObject);
	}
	
	public void ResetHandler(){
		if (this.handler != null){
			this.handler.stop();
			this.handler  = null;
		}
	}
	
	public boolean GetOfflineMessage(){
		return JniNet.JniGetOfflineMessage(lpSdkObject);
	}
	
	/**
	 * Unlike the overload above, this one creates no Java handler; it only asks native code to log
	 * in over the socket. IsLinked, Ping and the posting calls therefore still see no handler.
	 */
	public boolean LoginWebSocket(){
		return JniNet.JniLoginWebSocket(lpSdkObject);

	}
	
	public LogDetail GetLogDetail(String sLogName)
	{
		return JniNet.JniGetUserDetails(lpSdkObject, sLogName);
	}
	
	public boolean SendMsgToServer(IMsgSend ims)
	{
		if (this.handler != null){
			return this.handler.post(ims);
		}  
		return false;
	}
	
	/**
	 * Used by SdkGroup and by the push registration calls. Returns false, without queuing
	 * anything, when no handler exists.
	 */
	public boolean ToDelegation(Delegation dgt){
		if (this.handler != null){
			return this.handler.post(dgt);
		}
		return false;
	}
	
	/**
	 * Only SdkGroup receives the manager, so only group changes are delegated. Calling Init again
	 * tears down the previous handle before replacing it. Returns false when native init gave
	 * 0.
	 */
	public boolean Init(){
		if (lpSdkObject != 0) destory();
		lpSdkObject = JniInitCcSdk();
		sg.SetSdkObject(lpSdkObject);
		ss.SetSdkObject(lpSdkObject);
		rs.SetSdkObject(lpSdkObject);
		ssf.SetSdkObject(lpSdkObject);
		sp.SetSdkObject(lpSdkObject);
		sa.SetSdkObject(lpSdkObject);
		cache.SetSdkObject(lpSdkObject);
		sg.SetSdkMananger(this);
		return (lpSdkObject != 0);
	}
	
	
	@Override
	public IMsgRecv RecvMsgFromServer(){
		return super.RecvMsgFromServer();
	}
	
	public boolean Ping(){
		if (this.handler != null){
			return handler.ping();
		}
		return false;
	}
	
	public boolean SetDevInfo(String sLogName,String version, String sDev, String sDevt, String os)
	{
		return JniNet.JniSetDevInfo(lpSdkObject, sLogName, version, sDev, sDevt, os) ;
	}

	public boolean ClearUnReadNumber(ItemInfo ii)
	{
		return JniDbMsg.JniClearUnReadNumber(lpSdkObject,ii);
	}
	//最后一次错误码
	public int GetLastErrorCode(){
		return JniNet.JniGetLastError(lpSdkObject);
	}

	//最后一次错误信息
	public String GetLastErrorInfo(){
		return JniNet.JniGetLastErrorInfo(lpSdkObject);
	}

	public void SetLocationTimeOut(int iTimeOut){
		JniNet.JniSetLocationTimeOut(lpSdkObject,iTimeOut);
	}

	public void SetAuthTimeOut(int iTimeOut){
		JniNet.JniSetAuthTimeOut(lpSdkObject,iTimeOut);
	}

	public void JniSetLinkWebSocketTimeOut(int iTimeOut){
		JniNet.JniSetLinkWebSocketTimeOut(lpSdkObject,iTimeOut);
	}

	public void JniSetLinkRosterTimeOut(int iTimeOut){
		JniNet.JniSetLinkRosterTimeOut(lpSdkObject,iTimeOut);
	}

	public void JniSetDefautTimeOut(int iTimeOut){
		JniNet.JniSetDefautTimeOut(lpSdkObject,iTimeOut);
	}

	/**
	 * Always posted, with no direct fallback like SdkGroup has, so this fails until the handler is
	 * started.
	 */
	public boolean registerPushPlatform(PushPlatform platform,String msgId)
	{
		Delegation dgt =
			new Delegation("com.calvovex.adapter.jnipack.JniNet","JniRegistPushPlatformToServer",
					new Object[]{Long.valueOf(lpSdkObject),platform,msgId});
		return ToDelegation(dgt);
	}

	public boolean unregisterPushPlatform(String msgId)
	{
		Delegation dgt =
				new Delegation("com.calvovex.adapter.jnipack.JniNet","JniUnRegistPushPlatformToServer",
						new Object[]{Long.valueOf(lpSdkObject),msgId});
		return ToDelegation(dgt);
	}

	public void SetSqliteFile(String sFileSqlite){
		JniDb.JniSetFileSqlite(lpSdkObject,sFileSqlite);
	};

	/**
	 * 初始化动态库sqliteX的路径
	 * @param ct Context对象
	 * @return 是否初始化成功
	 */
	public boolean InitDbSoFile(Context ct)
	{
		boolean bResult = false;
		// Only a found path is passed to native code; if none is found, the sqlite file setting is
		// left as it was.
		String sFile = findLibrary(ct,"sqliteX");
		if (sFile != null)
		{
			bResult = true;
			SetSqliteFile(sFile);
		}
		return bResult;
	}
	
	/**
	 * Calls the class loader's public findLibrary(String) by reflection, since getMethod sees only
	 * public methods. Any exception is logged and ends with null, and a result that is not a
	 * String also gives null.
	 */
	private static String findLibrary(Context context,String libName) {
		String result = null;
		ClassLoader classLoader = context.getClassLoader();
		if (classLoader != null) {
			try {
				Method findLibraryMethod = classLoader.getClass().getMethod(
						"findLibrary", String.class);
				if (findLibraryMethod != null) {
					Object objPath = findLibraryMethod.invoke(classLoader,
							libName);

					if (objPath != null && objPath instanceof String) {
						result = (String) objPath;
					}
				}
			} catch (NoSuchMethodException e) {
				Log.e("findLibrary1", e.toString());
			} catch (IllegalAccessException e) {
				Log.e("findLibrary1", e.toString());
			} catch (IllegalArgumentException e) {
				Log.e("findLibrary1", e.toString());
			} catch (InvocationTargetException e) {
				Log.e("findLibrary1", e.toString());
			} catch (Exception e) {
				Log.e("findLibrary1", e.toString());
			}
		}
		Log.e("xxx", "----------" + result);
		return result;
	}

	
	public static native long JniInitCcSdk(); 
	public static native boolean JniUnInitCcSdk(long lpSdk);

	public static native String  JniNewGuid(long lpSdk);
}
