/*
 * A face sub-message holding one face code string, reported as message type 3 and parcelled as
 * that single string; CREATOR rebuilds it by calling readToParcel on a fresh instance.
 */
package com.calvovex.adapter.msgdefine.submsg;

import android.os.Parcel;
import android.os.Parcelable;

public class MsgFace  extends ISubMsg implements Parcelable
{
    public String sFaceCode;

    public void setFaceCode(String s)
    {
        sFaceCode = s;
    }

    public String getFaceCode()
    {
        return sFaceCode;
    }

    @Override
    /**
     * 获取消息的类型.
     *
     * @return Message Type
     */
    public int getMsgType() {
        return 3;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sFaceCode);
    }
    /**
     * Reads the single string that writeToParcel wrote; despite its name, the parameter is the
     * source parcel.
     */
    public void readToParcel(Parcel dest)
    {
        sFaceCode = dest.readString();
    }
    public static final Parcelable.Creator<MsgFace> CREATOR = new Parcelable.Creator<MsgFace>()
    {
        public MsgFace createFromParcel(Parcel in)
        {
            MsgFace mf = new MsgFace();
            mf.readToParcel(in);
            return mf;
        }

        public MsgFace[] newArray(int size)
        {
            return new MsgFace[size];
        }
    };
}
