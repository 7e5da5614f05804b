/*
 * Exposes the meeting's participant data through the IParticipantData router interface by reading
 * from and writing to ParsRep.
 */
package com.mobile.cc.meet.aroute

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.cc.baselibrary.arouter.IParticipantData
import com.cc.baselibrary.bean.WillParticipant
import com.mobile.cc.meet.conf.participant.data.ParsRep

@Route(path = "/meetmodule/participantdata")
class IParticipantDataImpl:IParticipantData {
    override fun init(context: Context?) {

    }

    /**
     * Builds a fresh list on each call: joined participants first, then not-joined ones whose
     * status is not 5. A null source list is skipped, so the result is never null but may be
     * empty.
     */
    override fun getParticipants(): MutableList<WillParticipant>? {
        val par = ArrayList<WillParticipant>()
        val joined = ParsRep.getJoinedList()
        if (null != joined) par.addAll(joined)
        val notjoined = ParsRep.getNotJoinedList()
        if (null != notjoined) {
            par.addAll(notjoined.filter {
                it.status != 5
            })
        }
        return par
    }

    /**
     * Passes the list straight to ParsRep as not-joined participants.
     */
    override fun setParticipants(parList: MutableList<WillParticipant>) {
        ParsRep.addNotJoinedParticipants(parList)
    }

}
