/*
 * Holds one entry of a conversation list: session ID, CID, name, type, unread count, session time,
 * and the latest message's ID, content and status. SetArgc fills it from key-value parameters, and
 * writeToParcel and readFromParcel move it between processes in one shared field order. equals and
 * hashCode both rest on the session ID alone, so sessions can be deduplicated in hash-based
 * collections.
 */
package com.calvovex.adapter.msgdefine;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calvovex.adapter.roster.JDispParam;

public class SessionDetails implements Parcelable
{
	public static final int SINGLE = 1;
	public static final int GROUP = 2;
	public static final int DISCUSS = 3;
	public static final int APPLICATION = 4;
	public static final int SYSTEM = 5;
	public static final int FRIENDS = 6;
	public static final int ASSISTANT = 7;

    public String sSesId;
    public String sCid;
    public String sName;
    public int type;
    public String sMsgId;
    public String sMsgContent;
    public int iMsgStatus;
    public int unreadnum;
    public long llSestime;
    /**
     * Copies each recognised key into its field, matching case-sensitively, skipping null entries
     * and ignoring unknown keys; a repeated key keeps its last value. For example, [SID→"a",
     * UNREAD iValue 3] sets sSesId to "a" and unreadnum to 3 and leaves every other field
     * untouched. It always returns true, and a null array throws.
     */
    public boolean SetArgc(JDispParam[] jdp)
    {
        for(int i=0;i<jdp.length;++i)
        { 
            if(jdp[i] == null)
            {
                continue;
            }
            if("SID".equals(jdp[i].sKey))
            {
                sSesId = jdp[i].sValue;
            }
            else if("CID".equals(jdp[i].sKey))
            {
                sCid = jdp[i].sValue;
            }
            else if("NAME".equals(jdp[i].sKey))
            {
                sName = jdp[i].sValue;
            }
            else if("SESTIME".equals(jdp[i].sKey))
            {
                llSestime =jdp[i].lValue;
            }
            else if("TYPE".equals(jdp[i].sKey))
            {
                type = jdp[i].iValue;
            }
            else if("UNREAD".equals(jdp[i].sKey))
            {
                unreadnum = jdp[i].iValue;
            }
            else if("MSGID".equals(jdp[i].sKey))
            {
                sMsgId =jdp[i].sValue;
            }
            else if("CONTENT".equals(jdp[i].sKey))
            {
                sMsgContent =jdp[i].sValue;
            }
            else if("STATUS".equals(jdp[i].sKey))
            {
                iMsgStatus =jdp[i].iValue;
            }
        }
        return true;
    }

    @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sSesId);
        dest.writeString(sCid);
        dest.writeString(sName);
        dest.writeInt(type);
        dest.writeString(sMsgId);
        dest.writeString(sMsgContent);
        dest.writeInt(iMsgStatus);
        dest.writeInt(unreadnum);
        dest.writeLong(llSestime);
    }
	/**
	 * Reads the fields in exactly the order writeToParcel wrote them; reordering either side would
	 * shift every later field onto the wrong data.
	 */
	public void readFromParcel(Parcel source)
	{
		sSesId = source.readString();
        sCid =source.readString();
        sName = source.readString();
        type = source.readInt();
        sMsgId =source.readString();
        sMsgContent = source.readString();
        iMsgStatus = source.readInt();
        unreadnum = source.readInt();
        llSestime =  source.readLong();
	}
	public static final Creator<SessionDetails> CREATOR = new Creator<SessionDetails>() {
		@Override
		public SessionDetails createFromParcel(Parcel source) {
			SessionDetails session = new SessionDetails();
			session.readFromParcel(source);
			return session;
		}

		@Override
		public SessionDetails[] newArray(int size) {
			return new SessionDetails[size];
		}
	};

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof SessionDetails)){
            return false;
        }
        SessionDetails session = (SessionDetails) obj;
        // A null or empty ID on either side makes the sessions unequal, so a session without an ID
        // matches no session, itself included.
        if(TextUtils.isEmpty(session.sSesId) || TextUtils.isEmpty(this.sSesId)){
            return false;
        }
        return session.sSesId.equals(this.sSesId);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal sessions share a non-empty ID and therefore the same hash.
        return sSesId == null ? 0 : sSesId.hashCode();
    }
}
