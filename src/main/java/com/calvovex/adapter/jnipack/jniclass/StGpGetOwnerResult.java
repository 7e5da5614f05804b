/*
 * Carries a result message of four strings and four int codes, tagged by GetMsgType with
 * EM_GPGETOWNERRESULT so IMsgRecv handlers can tell it apart. writeToParcel and readFromParcel
 * move the strings first and then the ints, in one fixed sequence that CREATOR relies on when it
 * rebuilds an instance.
 */
package com.calvovex.adapter.jnipack.jniclass;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvovex.adapter.msgdefine.IMsgRecv;

public class StGpGetOwnerResult implements IMsgRecv,Parcelable
{
	public IMsgRecv.EM_MSGTTYPE GetMsgType() {
		return EM_MSGTTYPE.EM_GPGETOWNERRESULT;
	}
	
	public String sMsgId;
	public String sGid;
	public String sCid;
	public String opt;
	public int iCmd;
	public int errcode;
	public int auth;
	public int reason;

	/**
	 * This method is private, so outside code can fill an instance from a parcel only through
	 * CREATOR. Its read order must mirror writeToParcel field for field.
	 */
	private void readFromParcel(Parcel in) {
		sMsgId = in.readString();
		sGid = in.readString();
		sCid = in.readString();
		opt = in.readString();
		iCmd = in.readInt();
		errcode = in.readInt();
		auth = in.readInt();
		reason = in.readInt();

	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sMsgId);
		dest.writeString(sGid);
		dest.writeString(sCid);
		dest.writeString(opt);
		dest.writeInt(iCmd);
		dest.writeInt(errcode);
		dest.writeInt(auth);
		dest.writeInt(reason);
	}
	
	public static final Parcelable.Creator<StGpGetOwnerResult> CREATOR = new Parcelable.Creator<StGpGetOwnerResult>() {
		public StGpGetOwnerResult createFromParcel(Parcel in) {
			StGpGetOwnerResult attr = new StGpGetOwnerResult();
			attr.readFromParcel(in);
			return attr;
		}

		public StGpGetOwnerResult[] newArray(int size) {
			return new StGpGetOwnerResult[size];
		}

	};

}
