/*
 * Makes toString delegate to ToString, which serializes the object to JSON with fastjson.
 */
package com.calvovex.adapter.group;

import com.alibaba.fastjson.JSON;

public abstract class StBase {
	public String ToString() {
		return JSON.toJSONString(this);
	};
	
	@Override
	public String toString() {
		return ToString();
	}
}
