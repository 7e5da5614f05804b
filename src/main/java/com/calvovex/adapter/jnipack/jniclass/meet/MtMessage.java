/*
 * Holds one meeting message built from a key/value parameter array. The message has ids, a room, a
 * title, a body, sender fields, a date, a state and a call type. SetArgc fills the fields from
 * matching keys, and setters and getters then expose them one by one. The sender fields have only
 * getters, so they are set through SetArgc or by direct field access.
 */
package com.calvovex.adapter.jnipack.jniclass.meet;

import com.calvovex.adapter.roster.JDispParam;

public class MtMessage{
	public String msgid;
	public String msgroomid;
	public long msgdate;
	public int msgstate;
	public String msgtitle;
	public String msgbody;
	public String from_uid;
	public String from_cid;
	public String from_name;
	public long meetcalltype;

	public MtMessage() {
	}
	
	/**
	 * Walks the array once and copies, for each known key, the matching value slot: lValue for
	 * MsgDate, iValue for MsgState and MeetCallType, and sValue for the rest. Null entries and
	 * unknown keys are ignored, and a key seen twice keeps its last value. Fields with no matching
	 * key keep their defaults of null or 0. The method always returns true, and a null array
	 * throws when argc.length is read.
	 */
	public boolean SetArgc(JDispParam[] argc) {
		for (int i = 0; i < argc.length; i++) {
			if (argc[i] != null) {
				if ("MsgId".equals(argc[i].sKey)) {
					this.msgid = argc[i].sValue;
				} else if ("RoomId".equals(argc[i].sKey)) {
					this.msgroomid = argc[i].sValue;
				} else if ("Title".equals(argc[i].sKey)) {
					this.msgtitle = argc[i].sValue;
				} else if ("Body".equals(argc[i].sKey)) {
					this.msgbody = argc[i].sValue;
				} else if ("FromUid".equals(argc[i].sKey)) {
					this.from_uid = argc[i].sValue;
				} else if ("FromCid".equals(argc[i].sKey)) {
					this.from_cid = argc[i].sValue;
				} else if ("FromName".equals(argc[i].sKey)) {
					this.from_name = argc[i].sValue;
				} else if ("MsgDate".equals(argc[i].sKey)) {
					this.msgdate = argc[i].lValue;
				} else if ("MsgState".equals(argc[i].sKey)) {
					this.msgstate = argc[i].iValue;
				} else if ("MeetCallType".equals(argc[i].sKey)) {
					this.meetcalltype = argc[i].iValue;
				}
			}
		}
		return true;
	}

	
	public void setMsgstate(int msgstate) {
		this.msgstate = msgstate;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public void setMsgroomid(String msgroomid) {
		this.msgroomid = msgroomid;
	}

	public void setMsgdate(long msgdate) {
		this.msgdate = msgdate;
	}

	public void setMsgtitle(String msgtitle) {
		this.msgtitle = msgtitle;
	}

	public void setMsgbody(String msgbody) {
		this.msgbody = msgbody;
	}

	public int getMsgstate() {
		return msgstate;
	}

	public String getMsgid() {
		return msgid;
	}

	public String getMsgroomid() {
		return msgroomid;
	}

	public long getMsgdate() {
		return msgdate;
	}

	public String getMsgtitle() {
		return msgtitle;
	}

	public String getMsgbody() {
		return msgbody;
	}
	
	public String getFrom_uid() {
		return from_uid;
	}

	public String getFrom_cid() {
		return from_cid;
	}

	public String getFrom_name() {
		return from_name;
	}

	public long getMeetcalltype() {
		return meetcalltype;
	}

	public void setMeetcalltype(long meetcalltype) {
		this.meetcalltype = meetcalltype;
	}

}
