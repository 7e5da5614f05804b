/*
 * Holds one received notification about binding an application id to a client session and lets it
 * travel as an Android Parcelable. writeToParcel and the Parcel constructor move the nine fields
 * in one fixed order. GetMsgType reports the constant type tag a receiver uses to pick this class.
 */
package com.calvovex.adapter.msgdefine;

import android.os.Parcel;
import android.os.Parcelable;

public class BindAppidNotify  implements IMsgRecv,Parcelable  {
	public int cmd;                  // 消息命令: BIND_APPID_NOTIFY
	public String id;                // 会话id
	public String app_id;            // 应用id
	public String to_cid;            // 客户端cid
	public String to_uid;            // 客户端uid
	public String to_dev;            // 设备类型
	public long ts;                  // 时间戳
	public int status;               // 状态码
	public String info;              // 状态说明

	public BindAppidNotify() {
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
		parcel.writeInt(status);
		parcel.writeString(info);
	}

	@Override
	public EM_MSGTTYPE GetMsgType() {
		return EM_MSGTTYPE.EM_BIND_APPID_NOTIFY;
	}

	public static final Creator<BindAppidNotify> CREATOR
			= new Creator<BindAppidNotify>() {
		public BindAppidNotify createFromParcel(Parcel in) {
			return new BindAppidNotify(in);
		}

		public BindAppidNotify[] newArray(int size) {
			return new BindAppidNotify[size];
		}
	};

	public BindAppidNotify(Parcel in) {
		cmd = in.readInt();
		id = in.readString();
		app_id = in.readString();
		to_cid = in.readString();
		to_uid = in.readString();
		to_dev = in.readString();
		ts = in.readLong();
		status = in.readInt();
		info = in.readString();
	}
}
