/*
 * An image sub-message describing one image by key, URL, local file path, file size and cache
 * time, reported as message type 1. writeToParcel and readToParcel handle the five fields in one
 * fixed order: the strings first, then the int size and the long cache time. CREATOR builds an
 * empty instance and fills it through readToParcel.
 */
package com.calvovex.adapter.msgdefine.submsg;

import android.os.Parcel;
import android.os.Parcelable;

public class MsgImage  extends ISubMsg implements Parcelable
{
    public String sKey;
    public String sUrl;
    public String sLocFile ;
    public int iFileSize;
    /**
     * Held as a long despite its i prefix; it is parcelled with writeLong and readLong, so the
     * full value round-trips.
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

    @Override
    /**
     * 获取消息的类型.
     *
     * @return Message Type
     */
    public int getMsgType() {
        return 1;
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
        dest.writeLong((long)iCacheTime);

    }
    /**
     * Despite its name, this reads from the parcel; its order must match writeToParcel exactly.
     */
    public void readToParcel(Parcel source)
    {
        sKey = source.readString();
        sUrl = source.readString();
        sLocFile = source.readString();
        // The int size sits between the three strings and the long, so its position fixes where
        // the cache time is read.
        iFileSize =  source.readInt();
        iCacheTime = source.readLong();
    }
    public static final Parcelable.Creator<MsgImage> CREATOR = new Parcelable.Creator<MsgImage>()
    {
        public MsgImage createFromParcel(Parcel in)
        {
            MsgImage mga = new MsgImage();
            mga.readToParcel(in);
            return mga;
        }

        public MsgImage[] newArray(int size)
        {
            return new MsgImage[size];
        }
    };

}
