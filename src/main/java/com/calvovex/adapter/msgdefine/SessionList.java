/*
 * Maps caller-chosen keys to SessionDetails. AddSession replaces any session already stored under
 * the same key and always returns true.
 */
package com.calvovex.adapter.msgdefine;

import java.util.HashMap;
import java.util.Map;

public class SessionList 
{
    public Map<String,SessionDetails> mResult = new HashMap<String,SessionDetails>();

    public boolean AddSession(String skey,SessionDetails ss)
    {
        mResult.put(skey, ss);
        return true;
    }
}
