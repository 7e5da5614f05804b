/*
 * Carries the notice that a client's role in a chat room has changed, with the new role as an
 * integer and the usual session and client addressing fields. writeToParcel and the Parcel
 * constructor move all nine fields in the same fixed order. GetMsgType returns the constant tag a
 * receiver dispatches on.
 */
package com.calvovex.adapter.msgdefine;

import android.os.Parcel;
import android.os.Parcelable;

public class CRRoleChangedNotify  implements IMsgRecv,Parcelable  {
	public int cmd;                 // 消息命令: CHATROOM_ROLE_NOTIFY
	public String id;               // 会话id
	public String app_id;           // 应用id
	public String to_cid;           // 客户端cid
	public String to_uid;           // 客户端uid
	public String to_dev;           // 设备类型
	public long ts;                 // 时间戳
	public String room_id;          // 群id
	public int role;                // 角色

	public CRRoleChangedNotify() {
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
		parcel.writeInt(role);
	}

	@Override
	public EM_MSGTTYPE GetMsgType() {
		return EM_MSGTTYPE.EM_CHATROOM_ROLE_NOTIFY;
	}

	public static final Creator<CRRoleChangedNotify> CREATOR
			= new Creator<CRRoleChangedNotify>() {
		public CRRoleChangedNotify createFromParcel(Parcel in) {
			return new CRRoleChangedNotify(in);
		}

		// Allocates an empty array of the given size with every slot null, as the Parcelable
		// framework expects for typed arrays.
		public CRRoleChangedNotify[] newArray(int size) {
			return new CRRoleChangedNotify[size];
		}
	};

	public CRRoleChangedNotify(Parcel in) {
		cmd = in.readInt();
		id = in.readString();
		app_id = in.readString();
		to_cid = in.readString();
		to_uid = in.readString();
		to_dev = in.readString();
		ts = in.readLong();
		room_id = in.readString();
		role = in.readInt();
	}
}
