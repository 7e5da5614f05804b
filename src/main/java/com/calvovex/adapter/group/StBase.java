package com.calvovex.adapter.group;

import g.a.b.a;

/**
 * toString delegates to ToString, so a subclass overriding ToString changes both.
 */
public abstract class StBase {
	public String ToString() {
		return a.toJSONString(this);
	};
	
	@Override
	public String toString() {
		return ToString();
	}
}
