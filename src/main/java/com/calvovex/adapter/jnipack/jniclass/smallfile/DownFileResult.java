/*
 * Holds the outcome of one download, filled from a key/value parameter array by SetArgc and then
 * read through getters.
 */
package com.calvovex.adapter.jnipack.jniclass.smallfile;

import com.calvovex.adapter.roster.JDispParam;

public class DownFileResult {
	public boolean bSucc;//文件下载是否成功
	public String sKey;//本次请求的唯一标识，就是请求明细里面的key；
	public String sLocFile;//本地缓存的路径
	public long lSize;
	public String sOwner;
	
	public boolean isSucc() {
		return bSucc;
	}

	public String getKey() {
		return sKey;
	}

	public String getLocFile() {
		return sLocFile;
	}
	
	public String getOwner() {
		return sOwner;
	}

	public long getSize() {
		return lSize;
	}

	/**
	 * Any nonzero Succ iValue counts as success, so 1 or -1 gives true and 0 gives false. Null
	 * entries and unknown keys are skipped, and the method always returns true.
	 */
	public boolean SetArgc(JDispParam[] argc) {
		int i;
		for (i = 0;i<argc.length;i++) {
			if (argc[i] != null) {
				if ("Succ".equals(argc[i].sKey)) {
					this.bSucc = ((argc[i].iValue == 0)?false:true);
				} else if ("Key".equals(argc[i].sKey)) {
					this.sKey = argc[i].sValue;
				} else if ("LocFile".equals(argc[i].sKey)) {
					this.sLocFile = argc[i].sValue;
				} else if ("Owner".equals(argc[i].sKey)) {
					this.sOwner = argc[i].sValue;
				} else if ("Size".equals(argc[i].sKey)) {
					this.lSize = argc[i].lValue;
				}
			}
		}
		
		return true;
	}
}
