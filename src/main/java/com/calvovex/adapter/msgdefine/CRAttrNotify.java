/*
 * Carries a chat room attribute notification: the room's settings, such as version, size class,
 * audit and silence switches, message clean time and sensitive word dictionary id, plus the usual
 * session and client addressing fields. As an Android Parcelable, writeToParcel flattens all
 * fifteen fields in a fixed order and the Parcel constructor reads them back in that same order.
 * GetMsgType returns the constant tag a receiver dispatches on.
 */
package com.calvovex.adapter.msgdefine;

import android.os.Parcel;
import android.os.Parcelable;

public class CRAttrNotify  implements IMsgRecv,Parcelable  {
	public int cmd;                   // 消息命令: CHATROOM_ATTR_NOTIFY
	public String id;                 // 会话id
	public String app_id;             // 应用id
	public String to_cid;             // 客户端cid
	public String to_uid;             // 客户端uid
	public String to_dev;             // 设备类型
	public long ts;                   // 时间戳
	public String room_id;            // 群id
	public int version;               // 版本
	public int huge;                  // 房间类型, 0:小房间, 1:大房间
	public int audit;                 // 审核开关
	public int auto_audit_time;       // 自动审核时间
	public int silence;               // 是否开启禁止聊天功能
	public int msg_clean_time;        // 消息清除时间
	public String sensitive_dict_id;  // 敏感词库id
	
	public CRAttrNotify() {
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
		parcel.writeInt(version);
		parcel.writeInt(huge);
		parcel.writeInt(audit);
		parcel.writeInt(auto_audit_time);
		parcel.writeInt(silence);
		parcel.writeInt(msg_clean_time);
		parcel.writeString(sensitive_dict_id);
	}

	@Override
	public EM_MSGTTYPE GetMsgType() {
		return EM_MSGTTYPE.EM_CHATROOM_ATTR_NOTIFY;
	}

	public static final Creator<CRAttrNotify> CREATOR
			= new Creator<CRAttrNotify>() {
		public CRAttrNotify createFromParcel(Parcel in) {
			return new CRAttrNotify(in);
		}

		public CRAttrNotify[] newArray(int size) {
			return new CRAttrNotify[size];
		}
	};

	public CRAttrNotify(Parcel in) {
		cmd = in.readInt();
		id = in.readString();
		app_id = in.readString();
		to_cid = in.readString();
		to_uid = in.readString();
		to_dev = in.readString();
		ts = in.readLong();
		room_id = in.readString();
		version = in.readInt();
		huge = in.readInt();
		audit = in.readInt();
		auto_audit_time = in.readInt();
		silence = in.readInt();
		msg_clean_time = in.readInt();
		sensitive_dict_id = in.readString();
	}
}
