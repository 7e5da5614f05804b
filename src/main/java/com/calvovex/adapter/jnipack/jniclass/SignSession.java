/*
 * Carries one conversation's ids, type and name across Android components as a Parcelable.
 * writeToParcel flattens the four fields in a fixed order: emw, uid, cid, then name. CREATOR
 * rebuilds an object by calling readFromParcel on a new instance, and that method must consume the
 * fields in exactly that order. Adding or reordering a field therefore means changing both methods
 * together.
 */
package com.calvovex.adapter.jnipack.jniclass;

import android.os.Parcel;
import android.os.Parcelable;

public class SignSession implements Parcelable {
	public enum EM_ITEMOWNER {
		EIW_UNKNOW,
		EIW_USER,
		EIW_GROUP,
		EIW_DISCUSSION,
		EIW_APPLICATION,
		EIW_SYSTEM,
		EIW_FRIEND,
		EIW_DEPT,
		EIW_CUSTOMEER,
	}

	public String cid;//(SessionId(谁发的，如果我发的，就是会话ID))
	public String uid;//会话(与谁的会话，如果是单聊，就是对方的ID，如果是我发的消息，需要算一下是对方的ID；如果是群聊，对方就是群ID)
	public int emw;//会话类型（群聊或单聊）
	public String name;

	public int getEmw() {
		return emw;
	}

	public String getUid() {
		return uid;
	}

	public String getCid() {
		return cid;
	}

	public String getName() {
		return name;
	}

	public void setEmw(int emw) {
		this.emw = emw;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int describeContents() {
		return 0;
	}

	// write your object's data to the passed-in Parcel
	public void writeToParcel(Parcel out, int flags) {
		// The int is written first, so a reader that began with a string would shift every later
		// field.
		out.writeInt(emw);
		out.writeString(uid);
		out.writeString(cid);
		out.writeString(name);
	}

	public static final Parcelable.Creator<SignSession> CREATOR
		= new Parcelable.Creator<SignSession>() {
		public SignSession createFromParcel(Parcel in) {
			// A new empty instance is filled entirely by readFromParcel, so the returned object
			// has all four fields set from the parcel.
			SignSession user = new SignSession();
			user.readFromParcel(in);
			return user;
		}

		public SignSession[] newArray(int size) {
			return new SignSession[size];
		}
	};

	// reads the fields in the same order as writeToParcel writes them
	public void readFromParcel(Parcel in) {
		this.emw = in.readInt();
		this.uid = in.readString();
		this.cid = in.readString();
		this.name = in.readString();
	}
}
