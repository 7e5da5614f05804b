/*
 * The unauthorized counterpart of QrQueryAuthResult. Besides the QR code and status it carries
 * uid, cid, sid, log name, info and device type, and passes all eight through a Parcel as strings.
 */
package com.calvovex.adapter.jnipack.jniclass;

import android.os.Parcel;
import android.os.Parcelable;

public class QrQueryUnAuthResult extends QrQueryResult implements Parcelable {
    public String QRCode;
    public String status;
    public String uid;
    public String cid;
    public String sid;
    public String logname;
    public String info;
    public String devType;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes uid first and QRCode and status last, unlike the declaration order. Both result
        // forms end with QRCode and status, but their leading fields differ, so a parcel must be
        // read with the matching CREATOR.
        parcel.writeString(uid);
        parcel.writeString(cid);
        parcel.writeString(sid);
        parcel.writeString(logname);
        parcel.writeString(info);
        parcel.writeString(devType);
        parcel.writeString(QRCode);
        parcel.writeString(status);
    }

    public QrQueryUnAuthResult() {
    }

    /**
     * Reads eight strings in writeToParcel order: uid, cid, sid, logname, info, devType, QRCode,
     * status. Changing one side only misaligns every later field.
     */
    public QrQueryUnAuthResult(Parcel in) {
        uid = in.readString();
        cid = in.readString();
        sid = in.readString();
        logname = in.readString();
        info = in.readString();
        devType = in.readString();
        QRCode = in.readString();
        status = in.readString();
    }

    /**
     * Android locates this static field by name when unparceling; newArray only allocates the
     * array, leaving every slot null.
     */
    public static final Parcelable.Creator<QrQueryUnAuthResult> CREATOR = new Parcelable.Creator<QrQueryUnAuthResult>() {
        @Override
        public QrQueryUnAuthResult createFromParcel(Parcel in) {
            return new QrQueryUnAuthResult(in);
        }

        @Override
        public QrQueryUnAuthResult[] newArray(int size) {
            return new QrQueryUnAuthResult[size];
        }
    };
}
