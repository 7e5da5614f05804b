package com.calvovex.adapter.message;

import com.calvovex.adapter.jnipack.jniclass.ItemInfo;

/**
 * Send status of one message: iStatus 1 sent, 2 failed, 3 acknowledged by the server.
 */
public class MsgNotify {
	public String sMsgId;
	public String sSesId;
	public String sSesCid;
	public long lMsgTime;
	public int iStatus;
	public ItemInfo.EM_ITEMOWNER emMsgType;
}
