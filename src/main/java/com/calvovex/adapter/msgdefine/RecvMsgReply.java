/*
 * Holds the server's reply to a sent message, filled from key/value pairs, and reports success
 * from its status code.
 */
package com.calvovex.adapter.msgdefine;

import com.calvovex.adapter.roster.JDispParam;

public class RecvMsgReply implements IMsgRecv {
    public int iCmdReply;
    public String sMsgId;
    public String sUid;
    public String sCid;
    public long lMsgTime;
    public int status;
    public String info;

    public RecvMsgReply() {
        lMsgTime = 0;
    }

    @Override
    public EM_MSGTTYPE GetMsgType() {
        return EM_MSGTTYPE.EM_MSGREPLY;
    }

    /**
     * Only status 200 counts as success. With no "Status" key, status stays 0 and the result is
     * false.
     */
    public boolean IsSuccess() {
        return (status == 200 ? true : false);
    }

    /**
     * MsgTime reads lValue, CmdReply and Status read iValue, and the rest read sValue. Null
     * entries are skipped and the method always returns true.
     */
    public boolean SetArgc(JDispParam[] argc) {
        for (int i = 0; i < argc.length; i++) {
            if (argc[i] == null) {
                continue;
            }

            if ("MsgId".equals(argc[i].sKey)) {
                sMsgId = argc[i].sValue;
            } else if ("Uid".equals(argc[i].sKey)) {
                sUid = argc[i].sValue;
            } else if ("Cid".equals(argc[i].sKey)) {
                sCid = argc[i].sValue;
            } else if ("MsgTime".equals(argc[i].sKey)) {
                lMsgTime = argc[i].lValue;
            } else if ("CmdReply".equals(argc[i].sKey)) {
                iCmdReply = argc[i].iValue;
            } else if ("Status".equals(argc[i].sKey)) {
                status = argc[i].iValue;
            } else if ("Info".equals(argc[i].sKey)) {
                info = argc[i].sValue;
            }
        }

        return true;
    }

}
