/*
 * A meeting sub-message, reported as message type 5, holding meeting ID, name, password, title,
 * body, start time and a call type. The string fields start empty and the call type starts at 99,
 * the kUnknow value, so a fresh instance reads as unknown. The Parcel constructor reads the seven
 * fields in the order writeToParcel writes them, and CREATOR delegates to it.
 */
package com.calvovex.adapter.msgdefine.submsg;

import android.os.Parcel;
import android.os.Parcelable;

public class MsgMeet extends ISubMsg implements Parcelable
{
	/**
	 * setMeetCallType does not check its argument against these values, so any int can be stored.
	 */
	public static final int kInvited = 0;//我被邀请了
	public static final int kOffLine = 1;//对方不在线
	public static final int kBusy = 2;//对方忙
	public static final int kAccept = 3;//同意或者组织者满意为可以开会
	public static final int kDeny = 4;//拒绝或者组织者拒绝为开会
	public static final int kNoAnswer = 5;//无人回应
	public static final int kCancel = 6;//我被取消了
	public static final int kUnknow = 99;//未知类型

	public String MeetId = "";
	public String MeetName = "";
	public String MeetPwd = "";
	public String MsgTitle = "";
	public String MsgBody = "";
	public long MeetStartTime = 0;
	/**
	 * Private, unlike the other fields, so reads and writes go through getMeetCallType and
	 * setMeetCallType.
	 */
	private int MeetCallType = 99;


	public  MsgMeet()
	{

	}
	/**
	 * A string read here can be null if null was written, which replaces the empty-string default.
	 */
	public MsgMeet(Parcel in)
	{
		MeetId = in.readString();
		MeetName = in.readString();
		MeetPwd = in.readString();
		MsgTitle = in.readString();
		MsgBody = in.readString();
		MeetStartTime = in.readLong();
		MeetCallType = in.readInt();
	}
	public int getMeetCallType() {
		return MeetCallType;
	}

	public void setMeetCallType(int meetCallType) {
		MeetCallType = meetCallType;
	}

	public void setlMeetStartTime(long lMeetStartTime) {
		MeetStartTime = lMeetStartTime;
	}
	public long getlMeetStartTime() {
		return MeetStartTime;
	}
	public void setMsgTitle(String msgTitle) {
		MsgTitle = msgTitle;
	}
	public void setMsgBody(String msgBody) {
		MsgBody = msgBody;
	}
	public String getMsgTitle() {
		return MsgTitle;
	}
	public String getMsgBody() {
		return MsgBody;
	}
	public void setMeetId(String meetId) {
		MeetId = meetId;
	}
	public String getMeetId() {
		return MeetId;
	}

	public String getMeetName() {
		return MeetName;
	}

	public void setMeetName(String meetName) {
		MeetName = meetName;
	}
	public void setMeetPwd(String meetPwd) {
		MeetPwd = meetPwd;
	}
	public String getMeetPwd() {
		return MeetPwd;
	}

	@Override
	public int getMsgType() {
		return 5;
	}

	@Override
	public String toString() {
		return "MsgMeet{" +
				"MeetId='" + MeetId + '\'' +
				", MeetName='" + MeetName + '\'' +
				", MeetPwd='" + MeetPwd + '\'' +
				", MsgTitle='" + MsgTitle + '\'' +
				", MsgBody='" + MsgBody + '\'' +
				", MeetStartTime=" + MeetStartTime +
				", MeetCallType=" + MeetCallType +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(MeetId);
		dest.writeString(MeetName);
		dest.writeString(MeetPwd);
		dest.writeString(MsgTitle);
		dest.writeString(MsgBody);
		// Start time and call type follow the five strings, matching the final two reads in the
		// Parcel constructor.
		dest.writeLong(MeetStartTime);
		dest.writeInt(MeetCallType);
	}
	public static final Creator<MsgMeet> CREATOR = new Creator<MsgMeet>() {
		@Override
		public MsgMeet createFromParcel(Parcel source) {
			return new MsgMeet(source);
		}

		@Override
		public MsgMeet[] newArray(int size) {
			return new MsgMeet[size];
		}
	};
}
