/*
 * Holds the outcome of uploading one file, filled by SetArgc from a key/value parameter array and
 * then read through getters.
 */
package com.calvovex.adapter.jnipack.jniclass.smallfile;

import com.calvovex.adapter.roster.JDispParam;

public class UpSignResult {
	public boolean bSucc;//文件上传是否成功
	public String sUrl;//上传成功之后，文档的路径
	public String sLocalFile;//上传前本地文件的路径
	public String sKey;//本次请求的唯一标识，就是请求明细里面的key；
	public long lttl;//过期时间
	public long lft;//上传的发送时间
	
	public boolean isSucc() {
		return bSucc;
	}

	public String getKey() {
		return sKey;
	}

	public String getUrl() {
		return sUrl;
	}

	public long getCacheTime() {
		return lttl;
	}
	
	public long getSendTime() {
		return lft;
	}
	
	public String getLocalFile() {
		return sLocalFile;
	}
	
	/**
	 * Succ becomes true for any nonzero iValue. Ttl and Lft come from lValue, and the other keys
	 * from sValue. Null entries and unknown keys are skipped, a repeated key keeps its last value,
	 * and the method always returns true.
	 */
	public boolean SetArgc(JDispParam[] argc) {
		int i;
		for (i = 0;i<argc.length;i++) {
			if (argc[i] != null) {
				if ("Succ".equals(argc[i].sKey)) {
					this.bSucc = ((argc[i].iValue == 0)?false:true);
				} else if ("Key".equals(argc[i].sKey)) {
					this.sKey = argc[i].sValue;
				} else if ("Url".equals(argc[i].sKey)) {
					this.sUrl = argc[i].sValue;
				} else if ("Ttl".equals(argc[i].sKey)) {
					this.lttl = argc[i].lValue;
				} else if ("Lft".equals(argc[i].sKey)) {
					this.lft = argc[i].lValue;
				} else if ("LocFile".equals(argc[i].sKey)) {
					this.sLocalFile = argc[i].sValue;
				} 
			}
		}
		
		return true;
	}
}
