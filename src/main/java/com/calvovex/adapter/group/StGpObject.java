/*
 * Carries a group reference (gid, cid, members, passcode, cancel flag) plus extra key/value info
 * as a Parcelable. setExinfo appends a pair and regenerates info as JSON text from the whole list.
 * The Parcel constructor reads fields in the same order writeToParcel writes them.
 */
package com.calvovex.adapter.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class StGpObject extends StBase implements Parcelable {

	public String gid;
	public String cid;
	public boolean cancel;
	private List<KeyValue> exinfo = new ArrayList<KeyValue>();
	public List<StUser> lMember = new ArrayList<StUser>();
	public String info;
	public String passcode;

	/**
	 * Duplicate keys stay as separate list entries, while in info the last value for a key wins.
	 */
	public void setExinfo(String k, String v) {
		KeyValue kv = new KeyValue();
		kv.key = k;
		kv.value = v;
		this.exinfo.add(kv);
		initJson();
	}

	public List<KeyValue> getExinfo() {
		return this.exinfo;
	}

	private void initJson(){
		JSONObject jSetExtInfo = new JSONObject();
		for (int i = 0; i < this.exinfo.size(); i++) {
			KeyValue kv = this.exinfo.get(i);
			jSetExtInfo.put(kv.key, kv.value);
		}
		this.info = jSetExtInfo.toJSONString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(gid);
		dest.writeString(cid);
		dest.writeByte((byte) (cancel ? 1 : 0));
		// writeTypedList relies on KeyValue and StUser parceling themselves; the matching
		// createTypedArrayList calls rebuild them through their CREATORs.
		dest.writeTypedList(exinfo);
		dest.writeTypedList(lMember);
		dest.writeString(info);
		dest.writeString(passcode);
	}
	
	public static final Parcelable.Creator<StGpObject> CREATOR= new Parcelable.Creator<StGpObject>() {

		@Override
		public StGpObject createFromParcel(Parcel source) {

			return new StGpObject(source);
		}

		@Override
		public StGpObject[] newArray(int size) {
			return new StGpObject[size];
		}
	};


	/**
	 * info is read as it was sent and is not recomputed from exinfo.
	 */
	public StGpObject(Parcel source) {
		
		gid = source.readString();
		cid = source.readString();
		cancel = (source.readByte() != 0);
		exinfo = source.createTypedArrayList(KeyValue.CREATOR);
		lMember = source.createTypedArrayList(StUser.CREATOR);
		info = source.readString();
		passcode = source.readString();

	}
	
	/**
	 * Needed because declaring the Parcel constructor removes the implicit no-argument one.
	 */
	public StGpObject() {

	}
}
