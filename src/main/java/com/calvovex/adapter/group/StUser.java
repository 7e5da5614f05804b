/*
 * Minimal user identity that parcels uid, cid and name as three strings in that order.
 * readFromParcel must read them in the same order, since the group message classes parcel their
 * member lists through it.
 */
package com.calvovex.adapter.group;

import android.os.Parcel;
import android.os.Parcelable;

public class StUser implements Parcelable {

	public String uid; // uid
	public String cid; // cid
	public String name; // name

	@Override
	public int describeContents() {
		return 0;
	}


	public static final Parcelable.Creator<StUser> CREATOR = new Parcelable.Creator<StUser>() {
		public StUser createFromParcel(Parcel source) {
			StUser user = new StUser();
			user.readFromParcel(source);
			return user;
		}

		public StUser[] newArray(int size) {
			return new StUser[size];
		}
	};

	public void readFromParcel(Parcel source) {
		uid = source.readString();
		cid = source.readString();
		name = source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uid);
		dest.writeString(cid);
		dest.writeString(name);
	}

}
