/*
 * Holds one key plus a value tagged as int, long or String, so a parsed record can be passed to
 * the SetArgc methods as an array; each setter records the tag, stores the value and key, and
 * returns true.
 */
package com.calvovex.adapter.roster;

/**
* JSON数组成员
*/
public class JDispParam {
    public enum DP_PARAM {DPP_INT, DPP_LONG, DPP_STRING};

    public String sKey;								//key
    public int iValue;								//int型value
    public long lValue;								//long型value
    public String sValue;							//String型value
    /**
     * Only the value slot matching vt is written by a setter; the other two keep whatever they
     * held before.
     */
    public DP_PARAM vt;								//以上3中value类型中的一种

    public boolean SetIValue(String sKey, int lValue) {
        vt = DP_PARAM.DPP_INT;
        this.iValue = lValue;
        this.sKey = sKey;
        return true;
    }

    public boolean SetLValue(String sKey, long lValue) {
        vt = DP_PARAM.DPP_LONG;
        this.lValue = lValue;
        this.sKey = sKey;
        return true;
    }

    public boolean SetSValue(String sKey, String sValue) {
            vt = DP_PARAM.DPP_STRING;
            this.sValue = sValue;
            this.sKey = sKey;
        return true;
    }
}
