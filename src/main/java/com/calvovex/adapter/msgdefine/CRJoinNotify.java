/*
 * Carries the result of joining a chat room: which room, the client addressing fields, and a
 * status code with its text. As an Android Parcelable it writes its ten fields in a fixed sequence
 * in writeToParcel and reads them back in the same sequence in the Parcel constructor. GetMsgType
 * returns the constant tag used to dispatch it.
 */
package com.calvovex.adapter.msgdefine;

import android.os.Parcel;
import android.os.Parcelable;

public class CRJoinNotify  implements IMsgRecv,Parcelable  {
	public int cmd;                 // 消息命令: CHATROOM_JOIN_NOTIFY
	public String id;               // 会话id
	public String app_id;           // 应用id
	public String to_cid;           // 客户端cid
	public String to_uid;           // 客户端uid
	public String to_dev;           // 设备类型
	public long ts;                 // 时间戳
	public String room_id;          // 群id
	public int status;              // 状态码
	public String info;             // 状态说明

	public CRJoinNotify() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeInt(cmd);
		parcel.writeString(id);
		parcel.writeString(app_id);
		parcel.writeString(to_cid);
		parcel.writeString(to_uid);
		parcel.writeString(to_dev);
		parcel.writeLong(ts);
		parcel.writeString(room_id);
		parcel.writeInt(status);
		parcel.writeString(info);
	}

	@Override
	public EM_MSGTTYPE GetMsgType() {
		return EM_MSGTTYPE.EM_CHATROOM_JOIN_NOTIFY;
	}

	/**
	 * Android looks this field up by its exact name and modifiers to rebuild the object, so it
	 * must stay public static final CREATOR.
	 */
	public static final Creator<CRJoinNotify> CREATOR
			= new Creator<CRJoinNotify>() {
		public CRJoinNotify createFromParcel(Parcel in) {
			return new CRJoinNotify(in);
		}

		public CRJoinNotify[] newArray(int size) {
			return new CRJoinNotify[size];
		}
	};

	public CRJoinNotify(Parcel in) {
		cmd = in.readInt();
		id = in.readString();
		app_id = in.readString();
		to_cid = in.readString();
		to_uid = in.readString();
		to_dev = in.readString();
		ts = in.readLong();
		room_id = in.readString();
		status = in.readInt();
		info = in.readString();
	}
}
