/*
 * Identifies an item by an owner kind, an id and a cid; the owner kind is stored as a plain int
 * rather than as EM_ITEMOWNER.
 */
package com.calvovex.adapter.jnipack.jniclass;

public class ItemInfo {
    public enum EM_ITEMOWNER {
        EIW_UNKNOW,
        EIW_USER,
        EIW_GROUP,
        EIW_DISCUSSION,
        EIW_APPLICATION,
        EIW_SYSTEM,
        EIW_FRIEND,
        EIW_DEPT,
        EIW_CUSTOMEER,
    }

    public int emw;//EM_ITEMOWNER
    public String sId;
    public String sCid;
}
