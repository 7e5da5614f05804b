/*
 * Holds three spelling forms of a name, each starting empty.
 */
package com.mobile.cc.model;

public class SortToken {

	/**
	 * 简拼
	 */
	public String simpleSpell="";

	/**
	 * 全拼
	 */
	public String wholeSpell="";

	/**
	 * 中文
	 */
	public String chName="";
}
