/*
 * A voice sub-message, reported as message type 2, describing a clip by key, URL, local file path,
 * file size, iMisc and cache time. writeToParcel and readToParcel share one field order: three
 * strings, then two ints, then the long cache time. CREATOR builds an empty instance and fills it
 * through readToParcel.
 */
package com.calvovex.adapter.msgdefine.submsg;

import android.os.Parcel;
import android.os.Parcelable;

public class MsgVoice  extends ISubMsg implements Parcelable
{
    public String sKey;
    public String sUrl;
    public String sLocFile;
    public int iFileSize;
    public int iMisc;
    /**
     * A long despite its i prefix, parcelled with writeLong so the full value round-trips.
     */
    public long iCacheTime;
    public void setCacheTime(long i)
    {
        iCacheTime = i;
    }

    public long getCacheTime()
    {
        return iCacheTime;
    }
    public void setKey(String s)
    {
        sKey = s;
    }

    public String getKey()
    {
        return sKey;
    }
    public void setUrl(String s)
    {
        sUrl = s;
    }

    public String getUrl()
    {
        return sUrl;
    }
    public void setLocFile(String s)
    {
        sLocFile =s;
    }

    public String getLocFile()
    {
        return sLocFile;
    }
    public void setFileSize(int i)
    {
        iFileSize = i;
    }

    public int getFileSize()
    {
        return iFileSize;
    }

    public void setMisc(int i)
    {
        iMisc = i;
    }

    public int getMisc()
    {
        return iMisc;
    }

    @Override
    /**
     * 获取消息的类型.
     *
     * @return Message Type
     */
    public int getMsgType() {
        return 2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sKey);
        dest.writeString(sUrl);
        dest.writeString(sLocFile);
        dest.writeInt(iFileSize);
        dest.writeInt(iMisc);
        dest.writeLong((long)iCacheTime);

    }
    /**
     * Despite its name, this reads from the parcel. iFileSize and iMisc are both ints, so swapping
     * them on one side would pass the parcel unnoticed yet exchange their values.
     */
    public void readToParcel(Parcel source)
    {
        sKey = source.readString();
        sUrl = source.readString();
        sLocFile = source.readString();
        iFileSize =  source.readInt();
        iMisc = source.readInt();
        iCacheTime = source.readLong();
    }
    public static final Parcelable.Creator<MsgVoice> CREATOR = new Parcelable.Creator<MsgVoice>()
    {
        public MsgVoice createFromParcel(Parcel in)
        {
            MsgVoice mga = new MsgVoice();
            mga.readToParcel(in);
            return mga;
        }

        public MsgVoice[] newArray(int size)
        {
            return new MsgVoice[size];
        }
    };
}
