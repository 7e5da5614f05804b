/*
 * Describes a single file download request: a key, an item type, a message id, a URL and an int
 * flag, read and set through plain accessors.
 */
package com.calvovex.adapter.jnipack.jniclass.smallfile;

public class DownFile {
	public String sKey;
	public int iEiType;
	public String sMsgId;
	public String sUrl;
	public int iDownSmall;

	public String getKey() {
		return sKey;
	}

	public void setKey(String s) {
		sKey = s;
	}

	public String getMsgId() {
		return sMsgId;
	}
	
	public void setMsgId(String mi) {
		sMsgId = mi;
	}

	public String getUrl() {
		return sUrl;
	}
	
	public void setUrl(String mi) {
		sUrl = mi;
	}
		
	public void setItemType(int iEiw) {
		iEiType = iEiw;
	}

	public int getItemType() {
		return iEiType;
	}
}
