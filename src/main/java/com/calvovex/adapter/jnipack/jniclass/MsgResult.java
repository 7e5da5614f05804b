/*
 * Collects the output of a message query: the MsgConfig used and the MsgStruct items found. Both
 * methods always return true, and mcConfig stays null until SetConfig stores the caller's object.
 */
package com.calvovex.adapter.jnipack.jniclass;

import com.calvovex.adapter.msgdefine.MsgStruct;

import java.util.ArrayList;
import java.util.List;

public class MsgResult {
    public MsgConfig mcConfig;
    public List<MsgStruct> lMsgResult=new ArrayList<MsgStruct>();
    public boolean AddListResult(MsgStruct hmb)
    {
        lMsgResult.add(hmb);
        return true;
    }

    public boolean SetConfig(MsgConfig mc)
    {
        mcConfig = mc;
        return true;
    }
}
