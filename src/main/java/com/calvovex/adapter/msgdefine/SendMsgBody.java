/*
 * Describes one outgoing session message: recipient IDs, nickname, timestamp, session type and a
 * MsgBody payload, reported through the IMsgSend accessors under the session-message send type. It
 * crosses process boundaries as a Parcelable. writeToParcel and readFromParcel must list the seven
 * fields in the same order. CREATOR builds an empty instance and fills it from the parcel.
 */
package com.calvovex.adapter.msgdefine;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvovex.adapter.jnipack.jniclass.ItemInfo;

public class SendMsgBody extends IMsgSend implements Parcelable
{
    /**
     * Defaults to the ordinal of the user owner type; a parcel read overwrites it with the value
     * that writeToParcel writes last.
     */
    public int iSesType = ItemInfo.EM_ITEMOWNER.EIW_USER.ordinal();
    public String sMsgId;
    public String sToId;
    public String sToCid;
    public String sToNick;
    public long llMsgTime;
    /**
     * Starts non-null so IsHaveSmallFile works on a fresh instance; readFromParcel replaces it
     * with whatever object the parcel holds.
     */
    public MsgBody mbSendMessage = new MsgBody();

    public String GetMsgId()
    {
        return sMsgId;
    }

    public int GetMsgType()
    {
        return EM_SENDMSGTTYPE.EM_SEND_SESMSG.ordinal();
    }

    /**
     * The recipient ID doubles as the session ID reported to IMsgSend callers, and the recipient
     * CID doubles as the session CID.
     */
    public String GetSesId()
    {
        return sToId;
    }

    public String GetSesCid()
    {
        return sToCid;
    }

    public long GetMsgTime()
    {
        return llMsgTime;
    }

    public boolean IsHaveSmallFile()
    {
        return mbSendMessage.IsHaveSmallFile();
    }

    public int getSesType()
    {
        return iSesType;
    }

    public String getsMsgId() {
        return sMsgId;
    }

    public void setsMsgId(String sMsgId) {
        this.sMsgId = sMsgId;
    }

    public String getsToId() {
        return sToId;
    }

    public void setsToId(String sToId) {
        this.sToId = sToId;
    }

    public String getsToCid() {
        return sToCid;
    }

    public void setsToCid(String sToCid) {
        this.sToCid = sToCid;
    }

    public String getsToNick() {
        return sToNick;
    }

    public void setsToNick(String sToNick) {
        this.sToNick = sToNick;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sMsgId);
        dest.writeString(sToId);
        dest.writeString(sToCid);
        dest.writeString(sToNick);
        dest.writeLong(llMsgTime);
        dest.writeParcelable(mbSendMessage,flags);
        dest.writeInt(iSesType);
    }
    public void readFromParcel(Parcel source)
    {
        sMsgId = source.readString();
        sToId = source.readString();
        sToCid = source.readString();
        sToNick = source.readString();
        llMsgTime = source.readLong();
        // Passing MsgBody's class loader lets the nested parcelable be resolved when the parcel is
        // unmarshalled in another process.
        mbSendMessage = source.readParcelable(MsgBody.class.getClassLoader());
        iSesType =source.readInt();
    }
    public static final Parcelable.Creator<SendMsgBody> CREATOR = new Parcelable.Creator<SendMsgBody>() {
        @Override
        public SendMsgBody createFromParcel(Parcel source) {
            SendMsgBody smb = new SendMsgBody();
            smb.readFromParcel(source);
            return smb;
        }

        @Override
        public SendMsgBody[] newArray(int size) {
            return new SendMsgBody[size];
        }
    };
}
