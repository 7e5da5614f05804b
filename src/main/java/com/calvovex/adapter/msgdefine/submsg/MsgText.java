/*
 * A plain text sub-message holding one string, reported as message type 0 and parcelled as that
 * single string; CREATOR builds an empty instance and fills it through readToParcel.
 */
package com.calvovex.adapter.msgdefine.submsg;

import android.os.Parcel;
import android.os.Parcelable;

public class MsgText extends ISubMsg implements Parcelable
{
    public String sMsgText;

    public void setMsgText(String mt)
    {
        sMsgText = mt;
    }

    public String getMsgText()
    {
        return sMsgText;
    }

    @Override
    /**
     * 获取消息的类型.
     *
     * @return Message Type
     */
    public int getMsgType() {
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sMsgText);
    }
    /**
     * Despite its name, this reads from the parcel; a null string written by writeToParcel comes
     * back as null.
     */
    public void readToParcel(Parcel source)
    {
        sMsgText = source.readString();
    }
    public static final Parcelable.Creator<MsgText> CREATOR = new Parcelable.Creator<MsgText>()
    {
        public MsgText createFromParcel(Parcel in)
        {
            MsgText mga = new MsgText();
            mga.readToParcel(in);
            return mga;
        }

        public MsgText[] newArray(int size)
        {
            return new MsgText[size];
        }
    };
}
