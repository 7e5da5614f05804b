/*
 * Holds a group message notice with the group id, the sender's client fields, a timestamp and the
 * message body as JSON. writeToParcel writes its nine fields in a fixed order and the Parcel
 * constructor reads them back in the same order. GetMsgType returns the fixed-group to-all tag.
 */
package com.calvovex.adapter.msgdefine;

import android.os.Parcel;
import android.os.Parcelable;

public class FGToAllMessageNotify implements IMsgRecv,Parcelable {
	public int cmd;
	public String id;
	public String gid;
	public String app_id;
	public long ts;
	public String from_cid;
	public String from_uid;
	public String from_dev;
	public String json;

	public FGToAllMessageNotify() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeInt(cmd);
		parcel.writeString(id);
		parcel.writeString(gid);
		parcel.writeString(app_id);
		parcel.writeLong(ts);
		parcel.writeString(from_cid);
		parcel.writeString(from_uid);
		parcel.writeString(from_dev);
		parcel.writeString(json);
	}

	@Override
	public EM_MSGTTYPE GetMsgType() {
		return EM_MSGTTYPE.EM_FIXEDGROUP_TO_ALL_MESSAGE_NOTIFY;
	}

	public static final Creator<FGToAllMessageNotify> CREATOR
			= new Creator<FGToAllMessageNotify>() {
		public FGToAllMessageNotify createFromParcel(Parcel in) {
			return new FGToAllMessageNotify(in);
		}

		public FGToAllMessageNotify[] newArray(int size) {
			return new FGToAllMessageNotify[size];
		}
	};

	public FGToAllMessageNotify(Parcel in) {
		cmd = in.readInt();
		id = in.readString();
		gid = in.readString();
		app_id = in.readString();
		ts = in.readLong();
		from_cid = in.readString();
		from_uid = in.readString();
		from_dev = in.readString();
		json = in.readString();
	}
}
