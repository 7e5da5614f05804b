/*
 * Describes one file to upload, with whether a thumbnail is wanted and its file type, each field
 * having a setter and a getter.
 */
package com.calvovex.adapter.jnipack.jniclass.smallfile;

public class UpSign {
	public String sFile;
	public boolean blThumb;//是否生成缩略图
	public int iFileType;//文件类型
	
	public void setFile(String s) {
		sFile = s;
	}
	
	public String getFile() {
		return sFile;
	}
	
	public void setThumbNail(boolean bl) {
		blThumb = bl;
	}
	
	public boolean getThumbNail() {
		return blThumb;
	}
	
	public void setFileType(int ft) {
		iFileType = ft;
	}
	
	public int getFileType() {
		return iFileType;
	}
 }
