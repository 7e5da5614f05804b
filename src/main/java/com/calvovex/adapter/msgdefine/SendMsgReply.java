/*
 * Carries a reply to a sent message through the IMsgSend interface under the message-reply send
 * type, and exposes its IDs as the session and message IDs. It reports a zero timestamp, no small
 * file and an unknown session owner type.
 */
package com.calvovex.adapter.msgdefine;

import com.calvovex.adapter.jnipack.jniclass.ItemInfo;

public class SendMsgReply extends IMsgSend{
    public int iCmd;
    public String sCid;
    public String sId;
    public String sMsgId;

    public int GetMsgType()
    {
        return EM_SENDMSGTTYPE.EM_SEND_MSGREPLY.ordinal();
    }
    public String GetSesId(){
        return sId;
    }
    public String GetSesCid(){
        return sCid;
    }
    public long GetMsgTime(){
        return 0;
    }
    public String GetMsgId(){
        return sMsgId;
    }

    public boolean IsHaveSmallFile() {
        return false;
    }
	@Override
	public int getSesType() {
		return ItemInfo.EM_ITEMOWNER.EIW_UNKNOW.ordinal();
	}
};
