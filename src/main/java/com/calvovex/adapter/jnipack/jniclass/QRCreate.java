/*
 * Holds the data for a QR create step: an authed flag, a log name, the device type and id, a
 * version and info, all carried through a Parcel.
 */
package com.calvovex.adapter.jnipack.jniclass;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvovex.adapter.group.StBase;

public class QRCreate extends StBase implements Parcelable {
    public boolean bAuthed;
    public String sLogName;
    public String sDevType;
    public String sDevId;
    public String sVersion;
    public String sInfo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Unlike QRBind, the log name comes right after the flag and there is no QR code. The
        // Parcel constructor mirrors this order: one byte, then five strings, with sInfo last.
        parcel.writeByte((byte) (bAuthed ? 1 : 0));
        parcel.writeString(sLogName);
        parcel.writeString(sDevType);
        parcel.writeString(sDevId);
        parcel.writeString(sVersion);
        parcel.writeString(sInfo);
    }

    public QRCreate() {
    }

    public QRCreate(Parcel in) {
        // Any nonzero byte reads back as true.
        bAuthed = in.readByte() != 0;
        sLogName = in.readString();
        sDevType = in.readString();
        sDevId = in.readString();
        sVersion = in.readString();
        sInfo = in.readString();
    }

    public static final Parcelable.Creator<QRCreate> CREATOR = new Parcelable.Creator<QRCreate>() {
        @Override
        public QRCreate createFromParcel(Parcel in) {
            return new QRCreate(in);
        }

        @Override
        public QRCreate[] newArray(int size) {
            return new QRCreate[size];
        }
    };
}
