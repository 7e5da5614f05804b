package com.calvovex.adapter.base;

import android.util.Log;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * A static SDK call named by class and method, run later by the writer thread. The boxed
 * arguments are matched against the public static methods of that name and count.
 */
public class Delegation {
	private final String sClass;
	private final String sMethod;
	private final Object[] oArgs;

	public Delegation(String sClass, String sMethod, Object[] oArgs) {
		this.sClass = sClass;
		this.sMethod = sMethod;
		this.oArgs = oArgs;
	}

	/**
	 * Returns the call's result, or null when no method fits or the call throws.
	 */
	public Object invoke() {
		try {
			for (Method m : Class.forName(sClass).getMethods()) {
				if (m.getName().equals(sMethod) && Modifier.isStatic(m.getModifiers())
						&& m.getParameterTypes().length == oArgs.length) {
					try {
						return m.invoke(null, oArgs);
					} catch (IllegalArgumentException e) {
						// another overload with the same count may fit
					}
				}
			}
			Log.e("Delegation", "no method " + sClass + "." + sMethod);
		} catch (java.lang.Exception e) {
			Log.e("Delegation", sClass + "." + sMethod, e);
		}
		return null;
	}
}
