/*
 * Bundles one group's info, the user's setting in it and its member details; the setters replace
 * the held objects and AddStGpUserDetails appends one member.
 */
package com.calvovex.adapter.group;

import java.util.ArrayList;
import java.util.List;

public class StGpDetails {

	public StGpInfo dgi_ = new StGpInfo();
	public StGpSetting sgs = new StGpSetting();
	public List<StGpUserDetails> lGpUsers = new ArrayList<StGpUserDetails>();

	public void SetGpInfo(StGpInfo ru) {
		dgi_ = ru;
	}

	public void SetGpSetting(StGpSetting ru) {
		sgs = ru;
	}

	public void AddStGpUserDetails(StGpUserDetails ru) {
		lGpUsers.add(ru);
	}

}
