/*
 * Unchecked exception carrying an integer error number and a text message, each settable at
 * construction or later, defaulting to 0 and empty.
 */
package com.calvovex.adapter.base;

public class Exception extends RuntimeException {
	private static final long serialVersionUID = 1L;
	private int errnum = 0;
	private String errinfo = "";
	
	public Exception(int num) {
		errnum = num;
	}
	
	public Exception(int num, String info) {
		errnum = num;
		errinfo = info;
	}
	
	/**
	 * Leaves errnum at its default of 0.
	 */
	public Exception(String info) {
		errinfo = info;
	}
	
	public void setErrnum(int num) {
		errnum = num;
	}
	
	public void setErrinfo(String info) {
		errinfo = info;
	}
	
	public int getErrnum() {
		return errnum;
	}
	
	public String getErrinfo() {
		return errinfo;
	}
}
