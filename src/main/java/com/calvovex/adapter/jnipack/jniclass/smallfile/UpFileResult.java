/*
 * Collects per-file upload results alongside an associated outgoing message.
 */
package com.calvovex.adapter.jnipack.jniclass.smallfile;

import com.calvovex.adapter.msgdefine.IMsgSend;

import java.util.ArrayList;
import java.util.List;

public class UpFileResult {
	public List<UpSignResult> lResult;
	public IMsgSend msWait;
	
	public UpFileResult() {
		lResult = new ArrayList<UpSignResult>();
	}
	
	public IMsgSend getMsgWait() {
		return msWait;
	}

	public void setMsgWait(IMsgSend ms) {
		msWait = ms;
	}
	
	public List<UpSignResult> getFileResultList() {
		return lResult;
	}
	
	public void addFileResult(UpSignResult uf) {
		lResult.add(uf);
	}

	/**
	 * ANDs every entry's isSucc together, so one failure gives false and an empty list gives true.
	 */
	public Boolean isSucc() {
		Boolean bResult=true;
		for (int i = 0; i < lResult.size(); i++) {
			bResult &= lResult.get(i).isSucc();

		}
		return bResult;
	}
}
