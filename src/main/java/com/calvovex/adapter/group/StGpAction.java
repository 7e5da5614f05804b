/*
 * Holds one group-operation message. SetArgc fills the scalar fields, the permission values and
 * the setting from key/value parameters, while AddUser and AddExclude each append one user built
 * from a separate parameter array. The object is a Parcelable, and writeToParcel and readToParcel
 * walk the same field order, so any field added to one must be added at the same position in the
 * other. Extra key/value info is kept both as a list and as JSON text in info, and setExinfo keeps
 * the two in step.
 */
package com.calvovex.adapter.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;
import com.calvovex.adapter.msgdefine.IMsgRecv;
import com.calvovex.adapter.roster.JDispParam;

import java.util.ArrayList;
import java.util.List;

public class StGpAction extends StBase implements IMsgRecv, Parcelable {

	public String sMsgId;                        // 消息id

	public String sGid;                          // 群gid
	public String sCid;                          // 群管理员cid
	public String sGname;                        // 群名称

	public String sOuid;                         // 操作人uid
	public String sOcid;                         // 被操作人cid
	public String sOName;                        // 操作人

	public int iCmd = 0;                         // 操作 参考 LIK_GPUSERCMD_CREATE 值
	public List<StUser> lgMember = new ArrayList<StUser>();     // 增加的成员列表
	public List<StUser> lgExclude = new ArrayList<StUser>();    // 群成员变动排除的成员cid列表

	public String sDetails;                      // 操作细节
	public long lMsgTime = 0;                    // 操作时间
	public int reason;

	public int iStatus = 0;                      // 消息读取状态
	public boolean cancel;

	public int iActMode = 0;                     // 参考 LIK_ACTMODE_T 值
	/**
	 * Only type and value are set by SetArgc, and readToParcel replaces the whole object with the
	 * parceled copy.
	 */
	public StGpSet sSet = new StGpSet();
	/**
	 * Stays null until SetArgc sees a power.* key or a parcel carries a power block; permission
	 * fields not given then stay 0.
	 */
	public GroupUserPower power;
	/**
	 * JSON object text rebuilt from exinfo on each setExinfo call, and also parceled on its own,
	 * so after readToParcel it is the sender's text rather than a rebuild.
	 */
	public String info;
	private List<KeyValue> exinfo = new ArrayList<KeyValue>();


	/**
	 * Appends without checking for an existing key, so duplicates stay in the list while in info
	 * the later value wins: setExinfo("a","1") then setExinfo("a","2") gives two list entries but
	 * info {"a":"2"}.
	 */
	public void setExinfo(String k, String v) {
		KeyValue kv = new KeyValue();
		kv.key = k;
		kv.value = v;
		this.exinfo.add(kv);
		initJson();
	}

	/**
	 * Seven permission integers parceled as plain ints; readToParcel must read them in the same
	 * order writeToParcel writes them: sort, share, audio, note, speak, cname, video.
	 */
	public class GroupUserPower implements Parcelable {
		public int sort;
		public int share;
		public int audio;
		public int note;
		public int speak;
		public int cname;
		public int video;

		public final Parcelable.Creator<GroupUserPower> CREATOR = new Parcelable.Creator<GroupUserPower>() {

			@Override
			public GroupUserPower createFromParcel(Parcel source) {
				GroupUserPower guPower = new GroupUserPower();
				guPower.readToParcel(source);
				return guPower;
			}

			@Override
			public GroupUserPower[] newArray(int size) {
				return new GroupUserPower[size];
			}
		};


		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(sort);
			dest.writeInt(share);
			dest.writeInt(audio);
			dest.writeInt(note);
			dest.writeInt(speak);
			dest.writeInt(cname);
			dest.writeInt(video);
		}

		public void readToParcel(Parcel source) {
			sort = source.readInt();
			share = source.readInt();
			audio = source.readInt();
			note = source.readInt();
			speak = source.readInt();
			cname = source.readInt();
			video = source.readInt();
		}
	}

	/**
	 * Builds a fresh JSON object from every exinfo entry in list order, so a repeated key keeps
	 * its last value; an empty list gives the text of an empty object.
	 */
	private void initJson(){
		JSONObject jSetExtInfo = new JSONObject();
		for (int i = 0; i < this.exinfo.size(); i++) {
			KeyValue kv = this.exinfo.get(i);
			jSetExtInfo.put(kv.key, kv.value);
		}
		this.info = jSetExtInfo.toJSONString();
	}

	public List<KeyValue> getExinfo() {
		return this.exinfo;
	}



	/**
	 * Matches each non-null parameter's key exactly and case-sensitively, copying sValue, iValue
	 * or lValue as the field's type needs; unknown keys are ignored and a repeated key leaves the
	 * last value. Always returns true.
	 */
	public boolean SetArgc(JDispParam[] Argc) {
		for (int i = 0; i < Argc.length; i++) {

			if (null == Argc[i])
				continue;

			if ("MsgId".equals(Argc[i].sKey)) {
				sMsgId = Argc[i].sValue;
			} else if ("Gid".equals(Argc[i].sKey)) {
				sGid = Argc[i].sValue;
			} else if ("Cid".equals(Argc[i].sKey)) {
				sCid = Argc[i].sValue;
			} else if ("Ouid".equals(Argc[i].sKey)) {
				sOuid = Argc[i].sValue;
			} else if ("Oucid".equals(Argc[i].sKey)) {
				sOcid = Argc[i].sValue;
			} else if ("Oname".equals(Argc[i].sKey)) {
				sOName = Argc[i].sValue;
			} else if ("Cmd".equals(Argc[i].sKey)) {
				iCmd = Argc[i].iValue;
			} else if ("ActMode".equals(Argc[i].sKey)) {
				iActMode = Argc[i].iValue;
			} else if ("Details".equals(Argc[i].sKey)) {
				sDetails = Argc[i].sValue;
			} else if ("MsgTime".equals(Argc[i].sKey)) {
				lMsgTime = Argc[i].lValue;
			} else if ("Status".equals(Argc[i].sKey)) {
				iStatus = Argc[i].iValue;
			} else if ("Gname".equals(Argc[i].sKey)) {
				sGname = Argc[i].sValue;
			} else if ("Cancel".equals(Argc[i].sKey)) {
				// Any positive iValue counts as cancelled; 0 or a negative value gives false.
				cancel = (Argc[i].iValue > 0);
			} else if ("set.type".equals(Argc[i].sKey)) {
				sSet.type = Argc[i].sValue;
			} else if ("set.value".equals(Argc[i].sKey)) {
				sSet.value = Argc[i].iValue;
			} else if ("power.sort".equals(Argc[i].sKey)) {
					// Created lazily on the first power.* key, so a message with none keeps power
					// null, which writeToParcel records as a 0 flag byte.
					if (power == null) {
						power = new GroupUserPower();
					}
					power.sort = Argc[i].iValue;
			} else if ("power.audio".equals(Argc[i].sKey)) {
				if (power == null) {
					power = new GroupUserPower();
				}
				power.audio = Argc[i].iValue;
			} else if ("power.share".equals(Argc[i].sKey)) {
				if (power == null) {
					power = new GroupUserPower();
				}
				power.share = Argc[i].iValue;
			} else if ("power.note".equals(Argc[i].sKey)) {
				if (power == null) {
					power = new GroupUserPower();
				}
				power.note = Argc[i].iValue;
			} else if ("power.speak".equals(Argc[i].sKey)) {
				if (power == null) {
					power = new GroupUserPower();
				}
				power.speak = Argc[i].iValue;
			} else if ("power.cname".equals(Argc[i].sKey)) {
				if (power == null) {
					power = new GroupUserPower();
				}
				power.cname = Argc[i].iValue;
			} else if ("power.video".equals(Argc[i].sKey)) {
				if (power == null) {
					power = new GroupUserPower();
				}
				power.video = Argc[i].iValue;
			} else if ("reason".equals(Argc[i].sKey)) {
				reason = Argc[i].iValue;
			}

		}

		return true;
	}

	/**
	 * Builds one StUser from the Uid, Cid and Name keys and appends it even when none match,
	 * leaving its fields null; n calls add n members. Always returns true.
	 */
	public boolean AddUser(JDispParam[] Argc) {

		StUser su = new StUser();

		for (int j = 0; j < Argc.length; j++) {

			if (null == Argc[j])
				continue;

			if ("Uid".equals(Argc[j].sKey)) {
				su.uid = Argc[j].sValue;
			} else if ("Cid".equals(Argc[j].sKey)) {
				su.cid = Argc[j].sValue;
			} else if ("Name".equals(Argc[j].sKey)) {
				su.name = Argc[j].sValue;
			}
		}
		lgMember.add(su);
		return true;
	}

	/**
	 * Same key mapping as AddUser, but the user is appended to lgExclude instead of lgMember.
	 */
	public boolean AddExclude(JDispParam[] Argc) {

		StUser su = new StUser();

		for (int j = 0; j < Argc.length; j++) {

			if (null == Argc[j])
				continue;

			if ("Uid".equals(Argc[j].sKey)) {
				su.uid = Argc[j].sValue;
			} else if ("Cid".equals(Argc[j].sKey)) {
				su.cid = Argc[j].sValue;
			} else if ("Name".equals(Argc[j].sKey)) {
				su.name = Argc[j].sValue;
			}
		}
		lgExclude.add(su);
		return true;
	}

	@Override
	public EM_MSGTTYPE GetMsgType() {
		return EM_MSGTTYPE.EM_GPACTION;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order here is the layout readToParcel expects; for example lgExclude comes after
	 * iActMode, not next to lgMember.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sMsgId);
		dest.writeString(sGid);
		dest.writeString(sCid);
		dest.writeString(sGname);
		dest.writeString(sOuid);
		dest.writeString(sOcid);
		dest.writeString(sOName);
		dest.writeInt(iCmd);
		// writeList stores each StUser as a Parcelable so readArrayList can rebuild it with
		// StUser's class loader.
		dest.writeList(lgMember);
		dest.writeString(sDetails);
		dest.writeLong(lMsgTime);
		dest.writeInt(iStatus);
		dest.writeByte((byte) (cancel ? 1 : 0));
		dest.writeParcelable(sSet, 0);
		dest.writeString(info);
		dest.writeInt(reason);
		dest.writeInt(iActMode);
		dest.writeList(lgExclude);
		// A presence byte comes before the optional power block so the reader knows whether seven
		// ints follow.
		dest.writeByte((byte) (power != null ? 1 : 0));
		if (power != null) {
			power.writeToParcel(dest, flags);
		}
		// exinfo is written as a count followed by a key string and a value string per entry,
		// matching the loop in readToParcel.
		dest.writeInt(exinfo.size());
		for (KeyValue kv : exinfo) {
			dest.writeString(kv.key);
			dest.writeString(kv.value);
		}

	}

	public static final Parcelable.Creator<StGpAction> CREATOR = new Parcelable.Creator<StGpAction>() {

		@Override
		public StGpAction createFromParcel(Parcel source) {
			StGpAction sga = new StGpAction();
			sga.readToParcel(source);
			return sga;
		}

		@Override
		public StGpAction[] newArray(int size) {
			return new StGpAction[size];
		}
	};

	/**
	 * Reads fields in exactly the order writeToParcel writes them; any mismatch shifts every later
	 * read.
	 */
	public void readToParcel(Parcel source) {
		sMsgId = source.readString();
		sGid = source.readString();
		sCid = source.readString();
		sGname = source.readString();

		sOuid = source.readString();
		sOcid = source.readString();
		sOName = source.readString();
		iCmd = source.readInt();
		lgMember = source.readArrayList(StUser.class.getClassLoader());
		sDetails = source.readString();
		lMsgTime = source.readLong();
		iStatus = source.readInt();
		cancel = (source.readByte() != 0);
		// Uses the class loader of the current sSet, so sSet must be non-null here, which its
		// field initializer ensures.
		sSet = source.readParcelable(sSet.getClass().getClassLoader());
		info = source.readString();
		reason = source.readInt();
		iActMode = source.readInt();
		lgExclude = source.readArrayList(StUser.class.getClassLoader());
		// When the flag byte is 0, power is left as it was, which is null on a fresh object from
		// CREATOR.
		if (source.readByte() != 0) {
			power = new GroupUserPower();
			power.readToParcel(source);
		}
		int exCount = source.readInt();
		// A new list replaces exinfo; info is not rebuilt from it because the parceled info string
		// was already read.
		exinfo = new ArrayList<KeyValue>();
		for (int i = 0; i < exCount; i++) {
			KeyValue kv = new KeyValue();
			kv.key = source.readString();
			kv.value = source.readString();
			exinfo.add(kv);
		}

	}
}
