package com.calvovex.adapter.roster;

/**
 * Common face of a roster entry: a user or a department. GetInterface tells which one it is.
 */
public abstract class IRosterBase {
	public enum EM_ROSTER {EM_R_USER, EM_R_DEPT};

	public abstract EM_ROSTER GetInterface();

	public abstract String GetId();

	public abstract String GetCid();

	public abstract String GetName();

	public abstract void setsName(String name);

	public abstract void setsId(String Id);
}
