/*
 * Carries a device's online state, type and id as a received message. GetMsgType tags it
 * EM_DEVNOTIFY so message handling can route it. The Parcel constructor reads the fields in the
 * same order that writeToParcel writes them.
 */
package com.calvovex.adapter.jnipack.jniclass;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvovex.adapter.msgdefine.IMsgRecv;

public class DevNotify implements IMsgRecv, Parcelable {
    public boolean bOnline;
    public String sDevType;
    public String sDevId;

    public DevNotify() {
    }

    public DevNotify(Parcel in) {
        // The boolean travels as one byte, 1 or 0, and any nonzero byte reads back as true.
        bOnline = in.readByte() != 0;
        sDevType = in.readString();
        sDevId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByte((byte) (bOnline ? 1 : 0));
        parcel.writeString(sDevType);
        parcel.writeString(sDevId);
    }

    public static final Creator<DevNotify> CREATOR = new Creator<DevNotify>() {
        @Override
        public DevNotify createFromParcel(Parcel in) {
            return new DevNotify(in);
        }

        @Override
        public DevNotify[] newArray(int size) {
            return new DevNotify[size];
        }
    };

    @Override
    public EM_MSGTTYPE GetMsgType() {
        return EM_MSGTTYPE.EM_DEVNOTIFY;
    }
}
