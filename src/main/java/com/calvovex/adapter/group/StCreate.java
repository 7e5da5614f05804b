/*
 * Parcelable request for creating a group: name, topic, type, member limit, auth flag and a list
 * of StUser members, with constants for the type and auth values. Its ToString override logs the
 * JSON under tag TAG at error level and returns it, and StBase.toString routes through this
 * override. CREATOR fills a new instance with readFromParcel, which follows writeToParcel's field
 * order.
 */
package com.calvovex.adapter.group;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

// 创建群组
public class StCreate extends StBase implements Parcelable {
	// 群权限
	public static final int GPY_AUTH_NO = 0;
	public static final int GPY_AUTH_YES = 1;
	
	// 群类型
	public static final int GPY_NORMAL = 1; // 普通群
	public static final int GPY_SYSTEM = 2; // 渠道组
	public static final int GPY_MEET = 3;   // 会议组
	
	public String name;			// 群名称
	public String topic;		// 群主题
	public int type;			// 群类型
	public int maxnum;			// 群人数上限
	public int auth;			// 群权限
	public List<StUser> user = new ArrayList<StUser>();
	public String ToString() {
		String t = JSON.toJSONString(this);
		Log.e("TAG",t);
		return JSON.toJSONString(this);
	}
	public StCreate() {
		
	}
	
	public int describeContents() {
		return 0;
	}

	public void readFromParcel(Parcel in) {
		name = in.readString();
		topic = in.readString();
		type = in.readInt();
		maxnum = in.readInt();
		auth = in.readInt();
		// readArrayList rebuilds the list written by writeList, loading StUser through its class
		// loader, and replaces the default empty list.
		user = in.readArrayList(StUser.class.getClassLoader());
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(name);
		out.writeString(topic);
		out.writeInt(type);
		out.writeInt(maxnum);
		out.writeInt(auth);
		out.writeList(user);
	}

	public static final Parcelable.Creator<StCreate> CREATOR = new Parcelable.Creator<StCreate>() {

		@Override
		public StCreate createFromParcel(Parcel source) {
			StCreate user = new StCreate();
			user.readFromParcel(source);
			return user;
		}

		@Override
		public StCreate[] newArray(int size) {
			return new StCreate[size];
		}
	};
}
