/*
 * Carries a server notification, with a command code, status, info text and subtype, as a received
 * message of type EM_NOTIFY that passes through a Parcel. The Parcel constructor reads the fields
 * in the same order writeToParcel writes them.
 */
package com.calvovex.adapter.msgdefine;

import android.os.Parcel;
import android.os.Parcelable;

public class NotifyFromServer implements IMsgRecv, Parcelable {

    public int cmd;
    public int status;
    public String info;
    public int subtype;


    /**
     * Known command codes: 1000 for a logout reply and 9004 for being kicked out.
     */
    public static final int LOGOUT_REPLY = 1000;

    public static final int BEKICKOUT = 9004;

    @Override
    public EM_MSGTTYPE GetMsgType() {
        return EM_MSGTTYPE.EM_NOTIFY;
    }
    
    
	@Override
    public int describeContents() {
    	return 0;
    }
	@Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is cmd, status, info, subtype, and it must match the Parcel constructor.
        dest.writeInt(cmd);
        dest.writeInt(status);
        dest.writeString(info);
        dest.writeInt(subtype);
        
    }
    public static final Parcelable.Creator<NotifyFromServer>
            CREATOR = new Creator<NotifyFromServer>(){  
        @Override  
        public NotifyFromServer createFromParcel(Parcel source) {
            return new NotifyFromServer(source);
        }  
  
        @Override  
        public NotifyFromServer[] newArray(int size) {  
            return new NotifyFromServer[size];  
        }  
    }; 
    public NotifyFromServer() {};
    public NotifyFromServer(Parcel in) {
        cmd = in.readInt();
        status = in.readInt();
        info = in.readString();
        subtype = in.readInt();
    }
   

}
