/*
 * Received chat room message holding a command, a session id, a JSON body and a string map of
 * extension attributes. AddMapResult fills the map, and the map is the first thing written when
 * the message is parcelled.
 */
package com.calvovex.adapter.msgdefine;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class CRChatMessage  implements IMsgRecv,Parcelable {
	public HashMap<String,String> attrs;    // 消息的扩展属性（如果有的话）
	public int cmd;                         // 消息命令
	public String id;                       // 会话id
	public String json;                     // 消息内容，json格式


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeMap(attrs);
		parcel.writeInt(cmd);
		parcel.writeString(id);
		parcel.writeString(json);
	}

	public CRChatMessage() {
			attrs = new HashMap<String, String>();
	}

	@Override
	public EM_MSGTTYPE GetMsgType() {
		return EM_MSGTTYPE.EM_CHATROOM_MESSAGE_NOTIFY;
	}

	/**
	 * Stores one attribute, replacing any earlier value for the same key, and always returns true.
	 * When attrs is null, as after unparcelling a null map, the pair is dropped without notice.
	 */
	public boolean AddMapResult(String key, String value){
		if (attrs != null){
			attrs.put(key,value);
		}

		return true;
	}

	public static final Parcelable.Creator<CRChatMessage> CREATOR = new Parcelable.Creator<CRChatMessage>() {
		public CRChatMessage createFromParcel(Parcel in) {
			return new CRChatMessage(in);
		}

		public CRChatMessage[] newArray(int size) {
			return new CRChatMessage[size];
		}
	};

	public CRChatMessage(Parcel in) {
				// Values are resolved through HashMap's class loader, which is enough for the
				// String keys and values this map holds.
				attrs = in.readHashMap(HashMap.class.getClassLoader());
				cmd = in.readInt();
				id = in.readString();
				json = in.readString();
		}
}
