/*
 * Wraps a received message of type EM_UNKNOWMSG, keeping only its raw JSON text from the key/value
 * pairs.
 */
package com.calvovex.adapter.msgdefine;

import com.calvovex.adapter.roster.JDispParam;

public class MsgUnknow implements IMsgRecv {
    public String sJson;

    @Override
    public EM_MSGTTYPE GetMsgType() {
        return EM_MSGTTYPE.EM_UNKNOWMSG;
    }

    /**
     * Only the "Json" key is used. If it repeats, the last value wins; other keys and null entries
     * are ignored.
     */
    public boolean SetArgc(JDispParam[] argc) {
    	int i;
        for(i = 0; i< argc.length; i++){
            if(argc[i] == null)
                continue;

            if("Json".equals(argc[i].sKey)){
                sJson = argc[i].sValue;
            }
        }
        return true;
    }




}
