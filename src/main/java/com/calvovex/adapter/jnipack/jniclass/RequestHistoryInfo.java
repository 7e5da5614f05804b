/*
 * Parameters for a history request: a type, a session given by id and cid, an update time, a max
 * and a direction.
 */
package com.calvovex.adapter.jnipack.jniclass;

import com.calvovex.adapter.group.StBase;

public class RequestHistoryInfo extends StBase {

    /**
     * An inner, non-static class, so creating one needs an enclosing RequestHistoryInfo.
     */
    public class session_info_t{
        public String id;
        public String cid;
    }

    public String type;

    public session_info_t session=new session_info_t();

    public long updatetime;

    public int max;

    public int direction;

    public void setSession(String id,String cid){
        session.id=id;
        session.cid=cid;
    }
}
