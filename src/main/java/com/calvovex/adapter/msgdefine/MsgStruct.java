/*
 * Holds one stored or received chat message: session identity, the other party, message id and
 * time, delivery status and direction, plus a MsgBody with the message parts. SetArgc fills the
 * header from key/value pairs, and SetMsgBody swaps in a body. writeToParcel and readFromParcel
 * must keep the same field order, and the body is written inline after the header. CREATOR
 * rebuilds an instance through the no-argument constructor, which makes sure the body exists
 * before it is read.
 */
package com.calvovex.adapter.msgdefine;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvovex.adapter.roster.JDispParam;

public class MsgStruct implements IMsgRecv, Parcelable {
    public int iCmd;
    public int iSesType;
    public String sSesId;
    public String sSesCid;
    public String sSesName;

    public String sSenderIdOrRecverId;
    public String sSenderIdOrRecverCid;
    public String sSenderIdOrRecverName;

    public String sMsgId;
    public long msgtime;

    public String resource;
    public int direction;
    public int status;
    /**
     * Never null after construction. SetMsgBody can replace it with any value, including null.
     */
    public MsgBody mbMessage;
    public int iMsgEditType;
    private long createtime;
    private long updatetime;

    /**
     * Values for status. A new struct starts at STATUS_READED (4) unless SetArgc supplies
     * "Status".
     */
    public static final int STATUS_PRE_SEND = 0;
    public static final int STATUS_SENDING = 1;
    public static final int STATUS_SEND_FAILED = 2;
    public static final int STATUS_UNREADORSENDSUCC = 3;
    public static final int STATUS_READED = 4;
    public static final int STATUS_WITHDRAW = 5;
    public static final int STATUS_MISS = 6;
    public static final int STATUS_AGREE = 7;
    public static final int STATUS_REJECT = 8;

    /**
     * Values for direction. No default is set, so it stays 0 until assigned.
     */
    public static final int DIRECTION_INCOME = 1;
    public static final int DIRECTION_OUTCOME = 2;

    public static final int MSGOWNER_P = 1;       //个人
    public static final int MSGOWNER_G = 2;       //群组
    public static final int MSGOWNER_D = 3;

    /**
     * Other fields keep Java defaults (0 or null) until SetArgc or readFromParcel sets them.
     */
    public MsgStruct() {
        mbMessage = new MsgBody();
        status = STATUS_READED;
        iMsgEditType = 0;
    }

    public boolean SetMsgBody(MsgBody mb) {
        mbMessage = mb;
        return true;
    }

    /**
     * Keys are case-sensitive. The Owner* keys fill the sSenderIdOrRecver* fields, MsgTime, ct and
     * ut read lValue, and the other numeric keys read iValue. Keys that are missing leave the
     * current values untouched. argc must be non-null, and the method always returns true.
     */
    public boolean SetArgc(JDispParam[] argc) {
        for (int i = 0; i < argc.length; i++) {
            if (argc[i] == null)
                continue;

            if ("Cmd".equals(argc[i].sKey)) {
                iCmd = argc[i].iValue;
            } else if ("SesType".equals(argc[i].sKey)) {
                iSesType = argc[i].iValue;
            } else if ("SesId".equals(argc[i].sKey)) {
                sSesId = argc[i].sValue;
            } else if ("SesCid".equals(argc[i].sKey)) {
                sSesCid = argc[i].sValue;
            } else if ("SesName".equals(argc[i].sKey)) {
                sSesName = argc[i].sValue;
            } else if ("OwnerId".equals(argc[i].sKey)) {
                sSenderIdOrRecverId = argc[i].sValue;
            } else if ("OwnerCid".equals(argc[i].sKey)) {
                sSenderIdOrRecverCid = argc[i].sValue;
            } else if ("OwnerName".equals(argc[i].sKey)) {
                sSenderIdOrRecverName = argc[i].sValue;
            } else if ("MsgId".equals(argc[i].sKey)) {
                sMsgId = argc[i].sValue;
            } else if ("MsgTime".equals(argc[i].sKey)) {
                msgtime = argc[i].lValue;
            } else if ("Status".equals(argc[i].sKey)) {
                status = argc[i].iValue;
            } else if ("Direction".equals(argc[i].sKey)) {
                direction = argc[i].iValue;
            } else if ("Res".equals(argc[i].sKey)) {
                resource = argc[i].sValue;
            } else if ("et".equals(argc[i].sKey)) {
                iMsgEditType = argc[i].iValue;
            } else if ("ct".equals(argc[i].sKey)) {
                createtime = argc[i].lValue;
            } else if ("ut".equals(argc[i].sKey)) {
                updatetime = argc[i].lValue;
            }
        }
        return true;
    }

    @Override
    public EM_MSGTTYPE GetMsgType() {
        return EM_MSGTTYPE.EM_MSG;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match readFromParcel line for line. iCmd is written after the times, not
        // first.
        dest.writeInt(iSesType);
        dest.writeString(sSesId);
        dest.writeString(sSesCid);
        dest.writeString(sSesName);

        dest.writeString(sSenderIdOrRecverId);
        dest.writeString(sSenderIdOrRecverCid);
        dest.writeString(sSenderIdOrRecverName);

        dest.writeString(sMsgId);
        dest.writeLong(msgtime);

        dest.writeString(resource);
        dest.writeInt(direction);
        dest.writeInt(status);
        dest.writeInt(iMsgEditType);
        dest.writeLong(createtime);
        dest.writeLong(updatetime);
        dest.writeInt(iCmd);
        // The body is written inline rather than with writeParcelable, so no class name is stored
        // and the reader must call mbMessage.readFromParcel directly.
        mbMessage.writeToParcel(dest, flags);
    }

    public void readFromParcel(Parcel source) {
        iSesType = source.readInt();
        sSesId = source.readString();
        sSesCid = source.readString();
        sSesName = source.readString();

        sSenderIdOrRecverId = source.readString();
        sSenderIdOrRecverCid = source.readString();
        sSenderIdOrRecverName = source.readString();

        sMsgId = source.readString();
        msgtime = source.readLong();

        resource = source.readString();
        direction = source.readInt();
        status = source.readInt();
        iMsgEditType = source.readInt();
        createtime = source.readLong();
        updatetime = source.readLong();
        iCmd = source.readInt();
        // Requires mbMessage to be non-null, which the constructor guarantees when the instance
        // comes from CREATOR.
        mbMessage.readFromParcel(source);
    }

    public static final Parcelable.Creator<MsgStruct>
            CREATOR = new Creator<MsgStruct>() {

        @Override
        public MsgStruct createFromParcel(Parcel source) {
            MsgStruct msgStruct = new MsgStruct();
            msgStruct.readFromParcel(source);
            return msgStruct;
        }

        @Override
        public MsgStruct[] newArray(int size) {
            return new MsgStruct[size];
        }
    };
}
