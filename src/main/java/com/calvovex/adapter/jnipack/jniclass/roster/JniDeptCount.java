package com.calvovex.adapter.jnipack.jniclass.roster;

import com.calvovex.adapter.jnipack.jniclass.ItemInfo;

/**
 * Head count of one department. iCount below zero means not yet counted.
 */
public class JniDeptCount {
    public ItemInfo iiInfo = new ItemInfo();
    public String sDeptPath;
    public int iCount = -1;
}
