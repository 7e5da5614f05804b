/*
 * One of the two QrQueryResult forms: the authorized case, holding the QR code, its status, and
 * the device id, version, type and info. It travels through a Parcel as six strings.
 */
package com.calvovex.adapter.jnipack.jniclass;

import android.os.Parcel;
import android.os.Parcelable;

public class QrQueryAuthResult extends QrQueryResult implements Parcelable {
    public String QRCode;
    public String status;
    public String devId;
    public String ver;
    public String devType;
    public String info;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The wire order, with devId first and QRCode and status last, differs from the field
        // order above. Only these six fields are written, nothing from QrQueryResult or StBase.
        parcel.writeString(devId);
        parcel.writeString(ver);
        parcel.writeString(devType);
        parcel.writeString(info);
        parcel.writeString(QRCode);
        parcel.writeString(status);
    }

    public QrQueryAuthResult() {
    }

    /**
     * Reads devId, ver, devType, info, QRCode and status in writeToParcel order. Keep both methods in step when
     * fields change.
     */
    public QrQueryAuthResult(Parcel in) {
        devId = in.readString();
        ver = in.readString();
        devType = in.readString();
        info = in.readString();
        QRCode = in.readString();
        status = in.readString();
    }

    public static final Parcelable.Creator<QrQueryAuthResult> CREATOR = new Parcelable.Creator<QrQueryAuthResult>() {
        @Override
        public QrQueryAuthResult createFromParcel(Parcel in) {
            return new QrQueryAuthResult(in);
        }

        @Override
        public QrQueryAuthResult[] newArray(int size) {
            return new QrQueryAuthResult[size];
        }
    };
}
