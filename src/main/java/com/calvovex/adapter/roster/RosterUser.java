/*
 * Models one user record of the roster, filled field by field from a keyed JDispParam array
 * through SetArgc, with parent-organisation entries appended by AddParentInfo. It exposes id, cid
 * and name through the IRosterBase getters, while its two setters leave the object unchanged. It
 * also parcels lParentInfo, written last and read back last, so the order in writeToParcel and
 * readFromParcel must stay aligned.
 */
package com.calvovex.adapter.roster;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * User(用户)
 * 
 */
public class RosterUser extends IRosterBase implements Parcelable {
	public String sUid;							// userid
	public String sCid;							// cid(公司Id)
	public String sName;						// name
	public String sPinyin;						// 全拼
	public String sPyhead;						// 拼音首字母
	public String sMobile;						// 手机号码
	public String sMail;						// 邮箱
	public String sTel;							// 座机
	public String sFax;							// 传真
	public String sPosition;					// 职位名称
	public String sSignname;					// 个性签名				
	public String sPortraiturl;					// portraiturl
	public String sType;						// user type
	public int iSiteid;							// siteid
	public int iStatus;							// status
	public long llCreatetime;					// 创建时间
	public long llUpdatetime;					// 修改时间
	
	public List<ParentInfo> lParentInfo = new ArrayList<ParentInfo>();	// 父组织机构信息
	
	//用户类
	public RosterUser(){
	}
	
	/**
	 * Tags this object as a user, so callers holding an IRosterBase can tell it from a department.
	 */
	public EM_ROSTER GetInterface() {
	    return EM_ROSTER.EM_R_USER;
	}
	
    /**
     * Walks every param once: a key that appears twice keeps the later value, and unlisted keys
     * are skipped. siteid and status take iValue, ct and ut take lValue, and the rest take sValue.
     * For example, a param set by SetIValue("mobile", 5) leaves sMobile with whatever sValue held,
     * null on a fresh param.
     */
    public boolean SetArgc(JDispParam[] tParam) {
		for (int i = 0; i < tParam.length; i++)
		{
		    if ("uid".equals(tParam[i].sKey)) {
		    	this.sUid = tParam[i].sValue;
		    } else if ("cid".equals(tParam[i].sKey)) {
		    	this.sCid = tParam[i].sValue;
		    } else if ("name".equals(tParam[i].sKey)) {
		    	this.sName = tParam[i].sValue;
		    } else if ("py".equals(tParam[i].sKey)) {
		    	this.sPinyin = tParam[i].sValue;
		    } else if ("pyhead".equals(tParam[i].sKey)) {
		    	this.sPyhead = tParam[i].sValue;
		    } else if ("mobile".equals(tParam[i].sKey)) {
		    	this.sMobile = tParam[i].sValue;
		    } else if ("mail".equals(tParam[i].sKey)) {
		    	this.sMail = tParam[i].sValue;
		    } else if ("tel".equals(tParam[i].sKey)) {
		    	this.sTel = tParam[i].sValue;
		    } else if ("fax".equals(tParam[i].sKey)) {
		    	this.sFax = tParam[i].sValue;
		    } else if ("position".equals(tParam[i].sKey)) {
		    	this.sPosition = tParam[i].sValue;
		    } else if ("signname".equals(tParam[i].sKey)) {
		    	this.sSignname = tParam[i].sValue;
		    } else if ("portraiturl".equals(tParam[i].sKey)) {
		    	this.sPortraiturl = tParam[i].sValue;
		    } else if ("type".equals(tParam[i].sKey)) {
		    	this.sType = tParam[i].sValue;
		    } else if ("siteid".equals(tParam[i].sKey)) {
		    	this.iSiteid = tParam[i].iValue;
		    } else if ("status".equals(tParam[i].sKey)) {
		    	this.iStatus = tParam[i].iValue;
		    } else if ("ct".equals(tParam[i].sKey)) {
		    	this.llCreatetime = tParam[i].lValue;
		    } else if ("ut".equals(tParam[i].sKey)) {
		    	this.llUpdatetime = tParam[i].lValue;
		    }
		}
		return true;
    }
	
	/**
	 * Stores the given object by reference without checking for duplicates or null.
	 */
	public boolean AddParentInfo(ParentInfo tParam) {
		this.lParentInfo.add(tParam);
		return true;
	}

	public String GetId() {
		return this.sUid;
	}
	
	public String GetCid() {
		return this.sCid;
	}
	
	public String GetName() {
		return this.sName;
	}
	
	/**
	 * Has no body, so renaming a user through IRosterBase leaves sName as it was.
	 */
	public void setsName(String name) {
	}
	
	/**
	 * Also empty: sUid changes only through SetArgc or readFromParcel.
	 */
	public void setsId(String Id) {
	}
	
	//创建类
	public static final Parcelable.Creator<RosterUser> CREATOR = new Parcelable.Creator<RosterUser>() {
		public RosterUser createFromParcel(Parcel in) {
			RosterUser user = new RosterUser();
			user.readFromParcel(in);
			return user;
		}
	
		public RosterUser[] newArray(int size) {
			return new RosterUser[size];
		}
	};
	
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Writes thirteen strings, two ints, two longs, then the list; writeList writes each
	 * ParentInfo as a Parcelable, so the nested PIITEM lists travel too.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sUid);
		dest.writeString(sCid);
		dest.writeString(sName);
		dest.writeString(sPinyin);
		dest.writeString(sPyhead);
		dest.writeString(sMobile);
		dest.writeString(sMail);
		dest.writeString(sTel);
		dest.writeString(sFax);
		dest.writeString(sPosition);
		dest.writeString(sSignname);
		dest.writeString(sPortraiturl);
		dest.writeString(sType);
		dest.writeInt(iSiteid);
		dest.writeInt(iStatus);
		dest.writeLong(llCreatetime);
		dest.writeLong(llUpdatetime);
		dest.writeList(lParentInfo);
	}
	
	public void readFromParcel(Parcel source) {
		this.sUid = (String) source.readString();
	    this.sCid = (String) source.readString();
	    this.sName = (String) source.readString();
	    this.sPinyin = (String) source.readString();
	    this.sPyhead = (String) source.readString();
	    this.sMobile = (String) source.readString();
	    this.sMail = (String) source.readString();
	    this.sTel = (String) source.readString();
	    this.sFax = (String) source.readString();
	    this.sPosition = (String) source.readString(); 
	    this.sSignname = (String) source.readString(); 
	    this.sPortraiturl = (String) source.readString(); 
	    this.sType = (String) source.readString(); 
	    this.iSiteid = (int) source.readInt();
	    this.iStatus = (int) source.readInt();
	    this.llCreatetime = (long) source.readLong();
	    this.llUpdatetime = (long) source.readLong();
		// Replaces the default list with one read using ParentInfo's class loader, which the
		// Parcel needs to find ParentInfo.CREATOR.
		this.lParentInfo = source.readArrayList(ParentInfo.class.getClassLoader());
	}
}
