/*
 * Holds a QR query: an authed flag, the QR code, and the device type and id, all carried through a
 * Parcel.
 */
package com.calvovex.adapter.jnipack.jniclass;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvovex.adapter.group.StBase;

public class QRQuery extends StBase implements Parcelable {
    public boolean bAuthed;
    public String sQRCode;
    public String sDevType;
    public String sDevId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Written as one byte for the flag, 1 or 0, then sQRCode, sDevType and sDevId. The Parcel
        // constructor reads the same sequence and treats any nonzero byte as true.
        parcel.writeByte((byte) (bAuthed ? 1 : 0));
        parcel.writeString(sQRCode);
        parcel.writeString(sDevType);
        parcel.writeString(sDevId);
    }

    public QRQuery() {
    }

    public QRQuery(Parcel in) {
        bAuthed = in.readByte() != 0;
        sQRCode = in.readString();
        sDevType = in.readString();
        sDevId = in.readString();
    }

    public static final Parcelable.Creator<QRQuery> CREATOR = new Parcelable.Creator<QRQuery>() {
        @Override
        public QRQuery createFromParcel(Parcel in) {
            return new QRQuery(in);
        }

        @Override
        public QRQuery[] newArray(int size) {
            return new QRQuery[size];
        }
    };
}
