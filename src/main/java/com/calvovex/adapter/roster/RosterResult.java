/*
 * Collects the roster objects a query returns in two forms: an ordered list that keeps duplicates,
 * and a keyed map where adding an existing key replaces the earlier object.
 */
package com.calvovex.adapter.roster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
* GetRoster的返回数据
*/
public class RosterResult {
	/** List保存RosterBase对象 */
	public List<IRosterBase> lResult = new ArrayList<IRosterBase>();
	/** Map保存RosterBase对象 */
	public Map<String, IRosterBase> mResult = new HashMap<String, IRosterBase>();
	
	/**
	 * 加入list成员
	 */
	public boolean AddListResult(IRosterBase base){
		boolean bRet = lResult.add(base);
		return bRet;
	}

	/**
	 * 加入map成员
	 */
	public boolean AddMapResult(String sKey, IRosterBase base){
		mResult.put(sKey, base);
		return true;
	}
}
