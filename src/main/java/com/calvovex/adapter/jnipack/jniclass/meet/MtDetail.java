/*
 * Collects one meeting record's type, operation, date and room fields from a key/value parameter
 * array. Users are added separately into a list. SetArgc copies the matching value for each
 * recognised key, and addUser appends to the list that the constructor creates.
 */
package com.calvovex.adapter.jnipack.jniclass.meet;

import com.calvovex.adapter.roster.JDispParam;

import java.util.ArrayList;
import java.util.List;

public class MtDetail{
	public int mttype;
	public int optype;
	public long date;
	public String roomid;
	public String roomname;
	public List<MtUser> lmu;
	
	/**
	 * The list is created here, so addUser and getLmu never meet a null list.
	 */
	public MtDetail() {
		lmu = new ArrayList<MtUser>();
	}
	
	/**
	 * Each key reads one typed slot of its parameter: sValue for strings, iValue for the two int
	 * fields and lValue for the date. Null entries and unrecognised keys are skipped, a repeated
	 * key keeps its last value, and the result is always true.
	 */
	public boolean SetArgc(JDispParam[] argc) {
		int i;
		for (i = 0;i<argc.length;i++) {
			if (argc[i] != null) {
				if ("MsgId".equals(argc[i].sKey)) {
					this.roomid = argc[i].sValue;
				} else if ("RoomId".equals(argc[i].sKey)) {
					this.roomid = argc[i].sValue;
				} else if ("RomeName".equals(argc[i].sKey)) {
					this.roomname = argc[i].sValue;
				} else if ("OpType".equals(argc[i].sKey)) {
					this.optype = argc[i].iValue;
				} else if ("MtType".equals(argc[i].sKey)) {
					this.mttype = argc[i].iValue;
				} else if ("Date".equals(argc[i].sKey)) {
					this.date = argc[i].lValue;
				}
			}
		}
		
		return true;
	}
	
	public void addUser(MtUser mu) {
		this.lmu.add(mu);
	}

	public void setMttype(int mttype_) {
		mttype = mttype_;
	}

	public void setOptype(int optype_) {
		optype = optype_;
	}

	public void setDate(long date_) {
		date = date_;
	}

	public void setRoomid(String roomid_) {
		roomid = roomid_;
	}

	public void setRoomname(String roomname_) {
		roomname = roomname_;
	}

	public int getMttype() {
		return mttype;
	}

	public int getOptype() {
		return optype;
	}

	public long getDate() {
		return date;
	}

	public String getRoomid() {
		return roomid;
	}

	public String getRoomname() {
		return roomname;
	}


	/**
	 * Returns the live list, so a caller's changes to it also change this object.
	 */
	public List<MtUser> getLmu() {
		return lmu;
	}
}
