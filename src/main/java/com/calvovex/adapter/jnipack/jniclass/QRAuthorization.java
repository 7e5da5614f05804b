/*
 * Holds a QR code together with the device type, device id and sid, and moves them through a
 * Parcel as four strings.
 */
package com.calvovex.adapter.jnipack.jniclass;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvovex.adapter.group.StBase;

public class QRAuthorization extends StBase implements Parcelable {
    public String sQRCode;
    public String sDevType;
    public String sDevId;
    public String sSid;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Strings go out in the order sQRCode, sDevType, sDevId, sSid. The Parcel constructor must
        // read them in this same order, or the values shift into the wrong fields.
        parcel.writeString(sQRCode);
        parcel.writeString(sDevType);
        parcel.writeString(sDevId);
        parcel.writeString(sSid);
    }

    public QRAuthorization() {
    }

    public QRAuthorization(Parcel in) {
        sQRCode = in.readString();
        sDevType = in.readString();
        sDevId = in.readString();
        sSid = in.readString();
    }

    public static final Parcelable.Creator<QRAuthorization> CREATOR = new Parcelable.Creator<QRAuthorization>() {
        @Override
        public QRAuthorization createFromParcel(Parcel in) {
            return new QRAuthorization(in);
        }

        @Override
        public QRAuthorization[] newArray(int size) {
            return new QRAuthorization[size];
        }
    };
}
