/*
 * Parcelable pair of strings, id and cid, written to a Parcel and read back in that same order,
 * with CREATOR rebuilding instances through the Parcel constructor.
 */
package com.calvovex.adapter.group;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemAnswer implements Parcelable {
	public String id;
	public String cid;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(cid);
	}

	public ItemAnswer() {
		
	}
	
	/**
	 * Reads must follow writeToParcel's order, id then cid.
	 */
	public ItemAnswer(Parcel source) {
		id = source.readString();
		cid = source.readString();
	}
	
	public static final Parcelable.Creator<ItemAnswer> CREATOR = new Parcelable.Creator<ItemAnswer>() {

		@Override
		public ItemAnswer createFromParcel(Parcel source) {
			return new ItemAnswer(source);
		}

		@Override
		public ItemAnswer[] newArray(int size) {
			return new ItemAnswer[size];
		}
	};
}
