/*
 * A meeting notification sub-message, reported as message type 7, carrying an action code, title,
 * body, room ID, room name and the creating StUser. Parcelling writes the int action, then four
 * strings, then the creator as a nested parcelable. readToParcel reads them back in that order,
 * and CREATOR uses it to rebuild an instance.
 */
package com.calvovex.adapter.msgdefine.submsg;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvovex.adapter.group.StUser;

public class MsgMeetNotify extends ISubMsg implements Parcelable
{
	public int action;//	状态
	public String title;
	public String body;
	public String roomid;  //会议ID
	public String roomname;
	/**
	 * Starts as an empty StUser so getCreator is non-null on a fresh instance; a parcel read can
	 * replace it with null if null was written.
	 */
	public StUser creator  = new StUser();  //会议创建者

	public int getMsgType() {
		return 7;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(action);
		dest.writeString(title);
		dest.writeString(body);
		dest.writeString(roomid);
		dest.writeString(roomname);

		dest.writeParcelable(creator,flags);
	}
    public void readToParcel(Parcel source)
    {
        action = source.readInt();
        title =  source.readString();
		body =  source.readString();
		roomid =  source.readString();

		roomname =  source.readString();

		// StUser's class loader lets the nested object be resolved when it is unmarshalled in
		// another process.
		creator = source.readParcelable(StUser.class.getClassLoader());
    }

	public int getAction() {
		return action;
	}

	public String getTitle() {
		return title;
	}

	public String getBody() {
		return body;
	}

	public String getRoomid() {
		return roomid;
	}

	public String getRoomname() {
		return roomname;
	}



	public StUser getCreator() {
		return creator;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setRoomid(String roomid) {
		this.roomid = roomid;
	}

	public void setRoomname(String roomname) {
		this.roomname = roomname;
	}


	public void setCreator(StUser creator) {
		this.creator = creator;
	}

	public static final Parcelable.Creator<MsgMeetNotify> CREATOR = new Parcelable.Creator<MsgMeetNotify>()
	{
		public MsgMeetNotify createFromParcel(Parcel in)
		{
			MsgMeetNotify mga = new MsgMeetNotify();
			mga.readToParcel(in);
			return mga;
		}

		public MsgMeetNotify[] newArray(int size)
		{
			return new MsgMeetNotify[size];
		}
	};
}
