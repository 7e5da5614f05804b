/*
 * Holds a list of DevInfo entries and implements Parcelable, with a CREATOR that builds instances
 * through the Parcel constructor.
 */
package com.calvovex.adapter.jnipack.jniclass;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DevInfos implements Parcelable {
    /**
     * Starts as an empty list rather than null, so callers can add entries at once.
     */
    public List<DevInfo> devlist = new ArrayList<>();

    public DevInfos() {
    }

    public DevInfos(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }

    public static final Parcelable.Creator<DevInfos> CREATOR = new Creator<DevInfos>() {
        @Override
        public DevInfos createFromParcel(Parcel in) {
            return new DevInfos(in);
        }

        @Override
        public DevInfos[] newArray(int size) {
            return new DevInfos[size];
        }
    };
}
