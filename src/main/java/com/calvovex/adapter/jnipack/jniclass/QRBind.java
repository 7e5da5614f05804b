/*
 * Describes a QR bind: whether it is authed, the QR code, the device type and id, version, log
 * name and info, all carried through a Parcel in one fixed order.
 */
package com.calvovex.adapter.jnipack.jniclass;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvovex.adapter.group.StBase;

public class QRBind extends StBase implements Parcelable {
    public boolean bAuthed;
    public String sQRCode;
    public String sDevType;
    public String sDevId;
    public String sVersion;
    public String sLogName;
    public String sInfo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The flag leads as a byte of 1 or 0, followed by six strings from sQRCode through sInfo.
        // The Parcel constructor reads any nonzero byte as true and must take the strings in this
        // same order.
        parcel.writeByte((byte) (bAuthed ? 1 : 0));
        parcel.writeString(sQRCode);
        parcel.writeString(sDevType);
        parcel.writeString(sDevId);
        parcel.writeString(sVersion);
        parcel.writeString(sLogName);
        parcel.writeString(sInfo);
    }

    public QRBind() {
    }

    public QRBind(Parcel in) {
        bAuthed = in.readByte() != 0;
        sQRCode = in.readString();
        sDevType = in.readString();
        sDevId = in.readString();
        sVersion = in.readString();
        sLogName = in.readString();
        sInfo = in.readString();
    }

    public static final Parcelable.Creator<QRBind> CREATOR = new Parcelable.Creator<QRBind>() {
        @Override
        public QRBind createFromParcel(Parcel in) {
            return new QRBind(in);
        }

        @Override
        public QRBind[] newArray(int size) {
            return new QRBind[size];
        }
    };
}
