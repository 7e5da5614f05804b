/*
 * Base class for the manager: subclasses supply the native handle through GetSdkObJect, and each
 * method passes it on to JniNet. Only receiving checks the handle; when it is 0 it returns null
 * without making a native call.
 */
package com.calvovex.adapter.sdkmanager;

import com.calvovex.adapter.jnipack.JniNet;
import com.calvovex.adapter.msgdefine.IMsgRecv;
import com.calvovex.adapter.msgdefine.SendMsgBody;
import com.calvovex.adapter.msgdefine.SendMsgReply;

public abstract class MsgManager implements SdkInterface{

	public boolean SendMsg(SendMsgBody smb){
		long lpSdk = this.GetSdkObJect();
		return JniNet.JniSendMsgBody(lpSdk, smb);
	}
	
	public boolean SendMsgReplay(SendMsgReply smr){
		long lpSdk = this.GetSdkObJect();
		return JniNet.JniSendMsgReply(lpSdk, smr);
	}
	
	public IMsgRecv RecvMsgFromServer(){
		IMsgRecv mrb = null;
		
		long lpSdk = this.GetSdkObJect();
		if (lpSdk != 0){
			mrb = JniNet.JniRecvMsgFromServer(lpSdk, -1);
		}
		
		return mrb;
	}
}
