package com.calvovex.adapter.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One extra-info pair of a group request; the lists of StAnswer, StGpAction and StGpObject hold
 * these and parcel them with writeTypedList.
 */
public class KeyValue implements Parcelable {
	public String key;
	public String value;

	public KeyValue() {
	}

	public KeyValue(Parcel source) {
		key = source.readString();
		value = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(key);
		dest.writeString(value);
	}

	public static final Parcelable.Creator<KeyValue> CREATOR = new Parcelable.Creator<KeyValue>() {
		public KeyValue createFromParcel(Parcel source) {
			return new KeyValue(source);
		}

		public KeyValue[] newArray(int size) {
			return new KeyValue[size];
		}
	};
}
