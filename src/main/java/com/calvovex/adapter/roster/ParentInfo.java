/*
 * Holds one parent node (id, cid, name, path, sort) plus a list of PIITEM entries for its path,
 * filled from JDispParam arrays and copied through Android Parcel. SetArgc sets the node's own
 * fields and AddPathInfo appends one PIITEM per call. writeToParcel and readFromParcel must keep
 * the same field order, ending with the list.
 */
package com.calvovex.adapter.roster;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * ParentInfo
 * 
 */
public class ParentInfo implements Parcelable {
    public String sId;              // id
    public String sCid;             // cid
    public String sName;            // name
    public String sPath;            // path
    public int iSort;               // sort

    public List<PIITEM> lPiItem = new ArrayList<PIITEM>(); // org_info与 user_info父组织机构信息

    public ParentInfo() {
    }

    public ParentInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Matches each param by key: unknown keys are ignored and a repeated key keeps the last value.
     * Only sort reads iValue, and the rest read sValue, so a sort param built with SetSValue
     * yields that param's untouched iValue (0 on a fresh param).
     */
    public boolean SetArgc(JDispParam[] tParam) {
        for (int i = 0; i < tParam.length; i++) {
            if ("id".equals(tParam[i].sKey)) {
                this.sId = tParam[i].sValue;
            } else if ("cid".equals(tParam[i].sKey)) {
                this.sCid = tParam[i].sValue;
            } else if ("name".equals(tParam[i].sKey)) {
                this.sName = tParam[i].sValue;
            } else if ("path".equals(tParam[i].sKey)) {
                this.sPath = tParam[i].sValue;
            } else if ("sort".equals(tParam[i].sKey)) {
                this.iSort = tParam[i].iValue;
            }
        }
        return true;
    }

    /**
     * Builds a new PIITEM from the id, cid and name keys and appends it even when no key matched,
     * so an empty array still adds an item with null fields.
     */
    public boolean AddPathInfo(JDispParam[] tParam) {
        PIITEM oItem = new PIITEM();
        for (int i = 0; i < tParam.length; i++) {
            if ("id".equals(tParam[i].sKey)) {
                oItem.sId = tParam[i].sValue;
            } else if ("cid".equals(tParam[i].sKey)) {
                oItem.sCid = tParam[i].sValue;
            } else if ("name".equals(tParam[i].sKey)) {
                oItem.sName = tParam[i].sValue;
            }
        }
        this.lPiItem.add(oItem);
        return true;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sId);
        dest.writeString(sCid);
        dest.writeString(sName);
        dest.writeString(sPath);
        dest.writeInt(iSort);
        dest.writeList(lPiItem);
    }

    public static final Parcelable.Creator<ParentInfo> CREATOR = new Parcelable.Creator<ParentInfo>() {
        public ParentInfo createFromParcel(Parcel in) {
            return new ParentInfo(in);
        }

        public ParentInfo[] newArray(int size) {
            return new ParentInfo[size];
        }
    };

    public void readFromParcel(Parcel source) {
        sId = (String) source.readString();
        sCid = (String) source.readString();
        sName = (String) source.readString();
        sPath = (String) source.readString();
        iSort = (int) source.readInt();
        // Replaces the list made by the field initializer; the PIITEM class loader lets the Parcel
        // rebuild each entry.
        lPiItem = source.readArrayList(PIITEM.class.getClassLoader());
    }

}
