/*
 * Query settings for a message lookup: a key, a time window, a count and paging limits, with each
 * numeric one set to -1 until assigned. SetArgc copies them from JDispParam entries matched by
 * name.
 */
package com.calvovex.adapter.jnipack.jniclass;

import com.calvovex.adapter.roster.JDispParam;

public class MsgConfig {
    public String skey;
    public long lstarttime=-1;
    public long lendtime=-1;
    public int icount=-1;
    public int ipage=-1;
    public int imaxpage=-1;
    public boolean SetArgc(JDispParam[] argc)
    {
        // Null entries are skipped and unknown names ignored. Names match case-sensitively, a
        // repeated name overwrites the earlier value, and the result is always true.
        for(int i=0;i<argc.length;i++)
        {
            if(argc[i]==null)continue;
            if("Key".equals(argc[i].sKey))
                skey = argc[i].sValue;
            else if("StartTime".equals(argc[i].sKey))
                lstarttime = argc[i].lValue;
            else if("EndTime".equals(argc[i].sKey))
                lendtime = argc[i].lValue;
            else if("Count".equals(argc[i].sKey))
                icount = argc[i].iValue;
            else if("Page".equals(argc[i].sKey))
                ipage = argc[i].iValue;
            else if("MaxPage".equals(argc[i].sKey))
                imaxpage = argc[i].iValue;
        }
        return true;
    }
}
