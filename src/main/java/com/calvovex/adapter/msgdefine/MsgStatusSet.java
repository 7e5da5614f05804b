/*
 * Carries an id and a cid as a received message of type EM_MSGSTATUS_SET and passes them through a
 * Parcel. The fields are public, with no setter logic.
 */
package com.calvovex.adapter.msgdefine;

import android.os.Parcel;
import android.os.Parcelable;

public class MsgStatusSet implements IMsgRecv,Parcelable {
    public String id;
    public String cid;
    public int type;
    
    @Override
    public EM_MSGTTYPE GetMsgType() {
        return EM_MSGTTYPE.EM_MSGSTATUS_SET;
    }

	@Override
    public int describeContents() {
    	return 0;
    }
	@Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the same order the Parcel constructor reads. type is not written, so a rebuilt
        // copy has type 0.
        dest.writeString(id);
        dest.writeString(cid);
    }
    public static final Parcelable.Creator<MsgStatusSet>
            CREATOR = new Creator<MsgStatusSet>(){  
        @Override  
        public MsgStatusSet createFromParcel(Parcel source) {
            return new MsgStatusSet(source);
        }  
  
        @Override  
        public MsgStatusSet[] newArray(int size) {  
            return new MsgStatusSet[size];  
        }  
    }; 
    public MsgStatusSet() {}
    public MsgStatusSet(Parcel in){
        id = in.readString();
        cid = in.readString();
    } 
}
