/*
 * Declares the accessors an outgoing message must provide (session id and cid, time, message id,
 * small file flag and session type), plus an enum naming the kinds of send.
 */
package com.calvovex.adapter.msgdefine;

public abstract class IMsgSend {
	public enum EM_SENDMSGTTYPE{
		EM_SEND_MSGREPLY,           //发送消息回复
		EM_SEND_SESMSG,             //发送会话消息
		EM_MULTISEND_SESMSG,        //发送多人会话消息
		EM_SEND_PING,               //发送ping
	};

	public abstract int GetMsgType();        // 消息类型
	public abstract String GetSesId();       // 会话id
	public abstract String GetSesCid();      // 会话cid
	public abstract long GetMsgTime();       // 消息时间
	public abstract String GetMsgId();       // 消息id
	public abstract boolean IsHaveSmallFile();// 是否含有小文件
	public abstract int getSesType();        // 会话类型
}
