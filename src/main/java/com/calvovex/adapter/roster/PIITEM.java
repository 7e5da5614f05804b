/*
 * Carries the id, cid and name of one parent-organisation entry and lets Android Parcel copy it;
 * CREATOR builds instances through the Parcel constructor, and writeToParcel and readFromParcel
 * must handle the three strings in the same order.
 */
package com.calvovex.adapter.roster;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * ItemList
 *
 */
public class PIITEM implements Parcelable{
	public String sId;           	   	// id
	public String sCid;           	   	// cid
	public String sName;			   	// name
	
	public PIITEM() {   
    }   
       
    public PIITEM(Parcel in) {   
        readFromParcel(in);
    }   
       
    public int describeContents() {   
        return 0;   
    }   

    public void writeToParcel(Parcel dest, int flags) {   
        dest.writeString(sId);   
        dest.writeString(sCid);
        dest.writeString(sName);
    }   
       
    public static final Parcelable.Creator<PIITEM> CREATOR = new Parcelable.Creator<PIITEM>() {   
        public PIITEM createFromParcel(Parcel in) {   
            return new PIITEM(in);   
        }   
       
        public PIITEM[] newArray(int size) {   
            return new PIITEM[size];   
        }   
    };   
       
    /**
     * Reads back in the order writeToParcel wrote sId, sCid, sName; reordering either side
     * silently swaps fields.
     */
    public void readFromParcel(Parcel source) {   
        sId = (String) source.readString();   
        sCid = (String) source.readString();
        sName = (String) source.readString();
    }
}
