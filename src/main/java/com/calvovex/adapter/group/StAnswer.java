/*
 * Parcelable answer record pairing two ItemAnswer parties, an agreement flag and a list of
 * key/value extras whose JSON form is kept in info. Each setExinfo call appends a pair and
 * rebuilds info from the whole list. writeToParcel and the Parcel constructor move the fields in
 * one fixed order.
 */
package com.calvovex.adapter.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class StAnswer extends StBase implements Parcelable {
	public String info;
	public ItemAnswer obj_owner = new ItemAnswer();
	public ItemAnswer obj_user = new ItemAnswer();
	public boolean bAgree;
	
	private List<KeyValue> exinfo = new ArrayList<KeyValue>();
	
	public void setExinfo(String key, String value) {
		KeyValue keyValue = new KeyValue();
		keyValue.key = key;
		keyValue.value = value;
		exinfo.add(keyValue);
		initJson();
	}
	
	// 获取拓展信息
	public List<KeyValue> getExinfo() {
		// Returns the list itself, so entries added to it directly do not reach info until the
		// next setExinfo call.
		return exinfo;
	}
	
	// 初始化JSON
	private void initJson() {
		JSONObject jsonexinfo = new JSONObject();
		// With duplicate keys the later value wins in info, while both pairs stay in exinfo; for
		// example, a then a gives one JSON entry but two list items.
		for(int i = 0; i < exinfo.size(); i++) {
			jsonexinfo.put(exinfo.get(i).key, exinfo.get(i).value);
		}
		info = jsonexinfo.toJSONString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(info);
		dest.writeParcelable(obj_owner, flags);
		dest.writeParcelable(obj_user, flags);
		// Stores the boolean as one byte, 1 or 0, and the constructor reads any nonzero byte as
		// true.
		dest.writeByte((byte) (bAgree ? 1 : 0));
		dest.writeTypedList(exinfo);
	}
	
	public StAnswer() {
		
	}

	public StAnswer(Parcel source) {
		info = source.readString();
		obj_owner = source.readParcelable(ItemAnswer.class.getClassLoader());
		obj_user = source.readParcelable(ItemAnswer.class.getClassLoader());
		bAgree = source.readByte() != 0;
		exinfo = source.createTypedArrayList(KeyValue.CREATOR);
	}
	
	public static final Parcelable.Creator<StAnswer> CREATOR = new Parcelable.Creator<StAnswer>() {
		@Override
		public StAnswer createFromParcel(Parcel source) {
			return new StAnswer(source);
		}

		@Override
		public StAnswer[] newArray(int size) {
			return new StAnswer[size];
		}
	};
}
