/*
 * A received notification that an app ID has been unbound, carrying target IDs, a timestamp, a
 * status and info, and reporting the matching receive type from GetMsgType. As a Parcelable,
 * writeToParcel and the Parcel constructor handle the nine fields in one fixed order, and CREATOR
 * delegates to that constructor.
 */
package com.calvovex.adapter.msgdefine;

import android.os.Parcel;
import android.os.Parcelable;

public class UnBindAppidNotify implements IMsgRecv,Parcelable{
    public int cmd; //公共
    public String id; //客户端生成的ID
    public String app_id; //推送通知的ID
    public String to_cid; //接收者
    public String to_uid;
    public String to_dev;
    public long ts;
    public int status;
    public String info;
    @Override
    public EM_MSGTTYPE GetMsgType() {
        return EM_MSGTTYPE.EM_UNBIND_APPID_NOTIFY;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(cmd);
        parcel.writeString(id);
        parcel.writeString(app_id);
        parcel.writeString(to_cid);
        parcel.writeString(to_uid);
        parcel.writeString(to_dev);
        parcel.writeLong(ts);
        parcel.writeInt(status);
        parcel.writeString(info);
    }

    public static final Creator<UnBindAppidNotify> CREATOR = new Creator<UnBindAppidNotify>() {
        @Override
        public UnBindAppidNotify createFromParcel(Parcel parcel) {
            return new UnBindAppidNotify(parcel);
        }

        @Override
        public UnBindAppidNotify[] newArray(int i) {
            return new UnBindAppidNotify[i];
        }
    };
    /**
     * Must read the fields in the same order writeToParcel writes them, with cmd first and info
     * last.
     */
    public UnBindAppidNotify(Parcel in) {
        cmd = in.readInt();
        id = in.readString();
        app_id = in.readString();
        to_cid = in.readString();
        to_uid = in.readString();
        to_dev = in.readString();
        ts = in.readLong();
        status = in.readInt();
        info = in.readString();

    }

    /**
     * Leaves every field at its Java default, for callers that fill the fields directly.
     */
    public UnBindAppidNotify() {

    }
}
