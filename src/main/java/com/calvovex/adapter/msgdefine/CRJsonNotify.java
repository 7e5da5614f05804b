/*
 * Carries a chat room notification whose payload is an opaque JSON string, addressed by session,
 * application, client and room. writeToParcel and the Parcel constructor move its nine fields in
 * one order, and GetMsgType gives the fixed dispatch tag.
 */
package com.calvovex.adapter.msgdefine;

import android.os.Parcel;
import android.os.Parcelable;

public class CRJsonNotify  implements IMsgRecv,Parcelable  {
	public int cmd;                   // 消息命令: CHATROOM_JSON_NOTIFY
	public String id;                 // 会话id
	public String app_id;             // 应用id
	public String to_cid;             // 客户端cid
	public String to_uid;             // 客户端uid
	public String to_dev;             // 设备类型
	public long ts;                   // 时间戳
	public String room_id;            // 群id
	public String json;               // json数据

	public CRJsonNotify() {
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
		parcel.writeString(json);
	}

	@Override
	public EM_MSGTTYPE GetMsgType() {
		return EM_MSGTTYPE.EM_CHATROOM_JSON_NOTIFY;
	}

	public static final Creator<CRJsonNotify> CREATOR
			= new Creator<CRJsonNotify>() {
		public CRJsonNotify createFromParcel(Parcel in) {
			return new CRJsonNotify(in);
		}

		public CRJsonNotify[] newArray(int size) {
			return new CRJsonNotify[size];
		}
	};

	/**
	 * Reads strictly in write order. A string field written as null comes back as null, while cmd
	 * and ts come back exactly as written.
	 */
	public CRJsonNotify(Parcel in) {
		cmd = in.readInt();
		id = in.readString();
		app_id = in.readString();
		to_cid = in.readString();
		to_uid = in.readString();
		to_dev = in.readString();
		ts = in.readLong();
		room_id = in.readString();
		json = in.readString();
	}
}
