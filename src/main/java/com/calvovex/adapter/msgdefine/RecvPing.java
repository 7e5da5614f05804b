/*
 * Wraps a received ping of type EM_PING, keeping only the time value taken from its key/value
 * pairs.
 */
package com.calvovex.adapter.msgdefine;

import com.calvovex.adapter.roster.JDispParam;

public class RecvPing implements IMsgRecv {
    public long lTime;

    @Override
    public EM_MSGTTYPE GetMsgType() {
        return EM_MSGTTYPE.EM_PING;
    }

    /**
     * Only "Time" is used, read as lValue. If it is absent, lTime stays 0.
     */
    public boolean SetArgc(JDispParam[] argc) {
        for (int i = 0; i < argc.length; i++) {
            if (argc[i] == null)
                continue;

            if ("Time".equals(argc[i].sKey)) {
                lTime = argc[i].lValue;
            }
        }
        return true;
    }


}
