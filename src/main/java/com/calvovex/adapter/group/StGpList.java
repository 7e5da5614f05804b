/*
 * Ordered list of group detail records, appended one at a time.
 */
package com.calvovex.adapter.group;

import java.util.ArrayList;

public class StGpList {
	
	public ArrayList<StGpDetails> lSgd = new ArrayList<StGpDetails>();

	public void AddGpDetails(StGpDetails ru) {
		lSgd.add(ru);
	}
}
