/*
 * Parcelable group attribute record of four strings and four ints, with every int starting at -1.
 * CREATOR builds an empty instance and fills it through readFromParcel, which reads the fields in
 * exactly the order writeToParcel writes them.
 */
package com.calvovex.adapter.group;

import android.os.Parcel;
import android.os.Parcelable;

// 群属性
public class StAttribute extends StBase implements Parcelable {
	public String gid;
	public String cid;
	public String name;
	public String topic;
	public int type = -1;
	public int maxnum = -1;
	public int auth = -1;
	public int rxflag = -1;

	public StAttribute() {
		
	}
	
	/**
	 * Private, so only CREATOR calls it; a new field must be added at the same position here and
	 * in writeToParcel, or every later value is read shifted.
	 */
	private void readFromParcel(Parcel in) {
		gid = in.readString();
		cid = in.readString();
		name = in.readString();
		topic = in.readString();
		type = in.readInt();
		maxnum = in.readInt();
		auth = in.readInt();
		rxflag = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(gid);
		dest.writeString(cid);
		dest.writeString(name);
		dest.writeString(topic);
		dest.writeInt(type);
		dest.writeInt(maxnum);
		dest.writeInt(auth);
		dest.writeInt(rxflag);
	}

	public static final Parcelable.Creator<StAttribute> CREATOR = new Parcelable.Creator<StAttribute>() {

		@Override
		public StAttribute createFromParcel(Parcel in) {
			StAttribute attri = new StAttribute();
			attri.readFromParcel(in);
			return attri;
		}

		@Override
		public StAttribute[] newArray(int size) {
			return new StAttribute[size];
		}
	};
}
