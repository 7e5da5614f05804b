/*
 * Typed key/value parameter: each setter stores the key, fills one value slot and sets the tag vt
 * to name the slot that matters, leaving the other slots at their earlier values. Every setter
 * returns true.
 */
package com.jalritec.adapter.mtsdk;

public class JDispParam {

    public DP_PARAM vt;
    public int iValue;
    public long lValue;
    public String sKey;
    public String sValue;
    public enum DP_PARAM{
        DPP_INT,
        DPP_LONG,
        DPP_STRING
    }

    public boolean SetIValue(String sKey, int iValue) {
        this.vt = DP_PARAM.DPP_INT;
        this.iValue = iValue;
        this.sKey = sKey;
        return true;
    }

    public boolean SetLValue(String sKey, long lValue) {
        this.vt = DP_PARAM.DPP_LONG;
        this.lValue = lValue;
        this.sKey = sKey;
        return true;
    }

    public boolean SetSValue(String sKey, String sValue) {
        this.vt = DP_PARAM.DPP_STRING;
        this.sValue = sValue;
        this.sKey = sKey;
        return true;
    }
}
