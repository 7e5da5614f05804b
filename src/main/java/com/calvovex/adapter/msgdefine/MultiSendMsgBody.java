/*
 * Base for a message body sent to several receivers at once: a message id and time, a MsgBody, and
 * a list of receiver items. The session id and cid are fixed strings rather than real sessions.
 * The parcel holds id, time, receivers and then the nested body, and readFromParcel reads them
 * back in that order.
 */
package com.calvovex.adapter.msgdefine;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvovex.adapter.jnipack.jniclass.ItemInfo;
import com.calvovex.adapter.jnipack.jniclass.SignSession;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiSendMsgBody extends IMsgSend implements Parcelable {
    public String sMsgId;
    public long  llMsgTime;
    public MsgBody mbSendMessage;
    public List<ItemInfo> lReceivers;

    public MultiSendMsgBody(){
        mbSendMessage = new MsgBody();
        lReceivers = new ArrayList<ItemInfo>();
    }

    /**
     * Both this method and GetSesCid return the fixed string "MultiSendMsgBody", whatever the
     * receivers are.
     */
    public String GetSesId() {
        return "MultiSendMsgBody";
    }
    public String GetSesCid(){
        return "MultiSendMsgBody";
    }
    public long GetMsgTime(){
        return llMsgTime;
    }
    public String GetMsgId(){
        return sMsgId;
    }
    /**
     * The value is the enum's ordinal, so reordering EM_SENDMSGTTYPE changes the number returned.
     */
    public int GetMsgType(){
        return EM_SENDMSGTTYPE.EM_MULTISEND_SESMSG.ordinal();
    }

    /**
     * Same as MsgBody.IsHaveSmallFile on the body being sent.
     */
    public boolean IsHaveSmallFile() { return mbSendMessage.IsHaveSmallFile();}

    public String getsMsgId() {
        return sMsgId;
    }

    public void setsMsgId(String sMsgId) {
        this.sMsgId = sMsgId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sMsgId);
        dest.writeLong(llMsgTime);

        dest.writeList(lReceivers);
        // Unlike MsgStruct, the body is written with writeParcelable, so its class name goes into
        // the parcel and readParcelable rebuilds it through MsgBody.CREATOR.
        dest.writeParcelable(mbSendMessage,flags);
    }

    public void readFromParcel(Parcel source){
        sMsgId = source.readString();
        llMsgTime = source.readLong();

        lReceivers = source.readArrayList(SignSession.class.getClassLoader());
        mbSendMessage = source.readParcelable(MsgBody.class.getClassLoader());
    }

    public static final Parcelable.Creator<SendMsgBody>
            CREATOR = new Creator<SendMsgBody>(){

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
