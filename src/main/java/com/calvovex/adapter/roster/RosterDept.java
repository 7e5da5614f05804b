/*
 * Models one department record of the roster: SetArgc fills its fields from a keyed JDispParam
 * array, AddParentInfo gathers parent-organisation entries, and the IRosterBase getters expose id,
 * cid and name. Parceling copies only the scalar fields, so lParentInfo comes back empty after a
 * Parcel round trip. Equality rests on the department id alone.
 */
package com.calvovex.adapter.roster;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Dept(部门)
 * 
 */
public class RosterDept extends IRosterBase implements Parcelable {
	public String sDid;						// did（部门Id）
	public String sCid;						// cid
	public String sName;					// name
	public String sPinyin;					// 全拼
	public String sPyhead;					// 拼音首字母
	public String sPdid;					// 父id
	public String sPath;					// path路径（部门）
	public int iLevel;						// 级别
	public int iSort;						// 排序
	public int iTotal;						// 总数
	public long llCreatetime;				// 创建时间
	public long llUpdatetime;				// 修改时间
		
	public List<ParentInfo> lParentInfo = new ArrayList<ParentInfo>();	// org_dept_info
	
	public RosterDept()
	{
	}

    public EM_ROSTER GetInterface()
    {
    	return EM_ROSTER.EM_R_DEPT;
    }

    /**
     * Keys are compared with the constant first, so a null sKey matches nothing. level, sort and
     * total read iValue, ct and ut read lValue, and the rest read sValue; the param must have been
     * filled with the matching setter, or the field gets that slot's old value.
     */
    public boolean SetArgc(JDispParam[] tParam)
    {
		for (int i = 0; i < tParam.length; i++)
		{
		    if ("did".equals(tParam[i].sKey)) {
		    	this.sDid = tParam[i].sValue;
		    } else if ("cid".equals(tParam[i].sKey)) {
		    	this.sCid = tParam[i].sValue;
		    } else if ("name".equals(tParam[i].sKey)) {
		    	this.sName = tParam[i].sValue;
		    } else if ("py".equals(tParam[i].sKey)) {
		    	this.sPinyin = tParam[i].sValue;
		    } else if ("pyhead".equals(tParam[i].sKey)) {
		    	this.sPyhead = tParam[i].sValue;
		    } else if ("pdid".equals(tParam[i].sKey)) {
		    	this.sPdid = tParam[i].sValue;
		    } else if ("path".equals(tParam[i].sKey)) {
		    	this.sPath = tParam[i].sValue;
		    } else if ("level".equals(tParam[i].sKey)) {
		    	this.iLevel = tParam[i].iValue;
		    } else if ("sort".equals(tParam[i].sKey)) {
		    	this.iSort = tParam[i].iValue;
		    } else if ("total".equals(tParam[i].sKey)) {
		    	this.iTotal = tParam[i].iValue;
		    } else if ("ct".equals(tParam[i].sKey)) {
		    	this.llCreatetime = tParam[i].lValue;
		    } else if ("ut".equals(tParam[i].sKey)) {
		    	this.llUpdatetime = tParam[i].lValue;
		    }
		}
		return true;
    }
	
	/**
	 * Appends without a duplicate check and keeps the caller's object itself, so later changes to
	 * it show here.
	 */
	public boolean AddParentInfo(ParentInfo tParam) {
		this.lParentInfo.add(tParam);
		return true;
	}
    
	@Override
	public String GetId() {
		return this.sDid;
	}
	
	@Override
	public String GetCid() {
		return this.sCid;
	}
	
	@Override
	public String GetName() {
		return this.sName;
	}
	
	@Override
	public void setsName(String name) {
		this.sName = name;
	}
	
	@Override
	public void setsId(String Id) {
		this.sDid = Id;
	}
	
	/**
	 * Builds through the no-arg constructor, then reads the fields in writeToParcel's order.
	 */
	public static final Parcelable.Creator<RosterDept> CREATOR = new Parcelable.Creator<RosterDept>() {
		public RosterDept createFromParcel(Parcel in) {
			RosterDept tRosterDept = new RosterDept();
			tRosterDept.readFromParcel(in);
			return tRosterDept;
		}
		
		public RosterDept[] newArray(int size) {
			return new RosterDept[size];
		}
	};
	
	public int describeContents() {
	    return 0;
	}
	
	/**
	 * Writes seven strings, three ints and two longs; readFromParcel must read the same types in
	 * this order.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sDid);
		dest.writeString(sCid);
		dest.writeString(sName);
		dest.writeString(sPinyin);
		dest.writeString(sPyhead);
		dest.writeString(sPdid);
		dest.writeString(sPath);
		dest.writeInt(iLevel);
		dest.writeInt(iSort);
		dest.writeInt(iTotal);
		dest.writeLong(llCreatetime);
		dest.writeLong(llUpdatetime);
	}
	
	public void readFromParcel(Parcel source) {
		this.sDid = (String) source.readString();
	    this.sCid = (String) source.readString();
	    this.sName = (String) source.readString();
	    this.sPinyin = (String) source.readString();
	    this.sPyhead = (String) source.readString(); 
	    this.sPdid = (String) source.readString(); 
	    this.sPath = (String) source.readString(); 
	    this.iLevel = (int) source.readInt();
	    this.iSort = (int) source.readInt();
	    this.iTotal = (int) source.readInt();
	    this.llCreatetime = (long) source.readLong();
	    this.llUpdatetime = (long) source.readLong();
	}
	
	/**
	 * Two departments with did "d1" are equal. If either did is null the result is false, even
	 * when comparing an object with itself.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof RosterDept)) {
			return false;
		}
		
		RosterDept o = (RosterDept)obj; 
		if (this.GetId() != null && o.GetId() != null) {
			return this.GetId().equals(o.GetId());
		}
		return false;
	}

}
