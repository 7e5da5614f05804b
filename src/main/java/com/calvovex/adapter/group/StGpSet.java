package com.calvovex.adapter.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The setting a group action changes: type names it ("share", "note", "name", ...) and value
 * holds the new state, filled from the "set.type" and "set.value" keys of StGpAction.SetArgc.
 */
public class StGpSet implements Parcelable {
	public String type;
	public int value;

	public StGpSet() {
	}

	public StGpSet(Parcel source) {
		type = source.readString();
		value = source.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type);
		dest.writeInt(value);
	}

	public static final Parcelable.Creator<StGpSet> CREATOR = new Parcelable.Creator<StGpSet>() {
		public StGpSet createFromParcel(Parcel source) {
			return new StGpSet(source);
		}

		public StGpSet[] newArray(int size) {
			return new StGpSet[size];
		}
	};
}
