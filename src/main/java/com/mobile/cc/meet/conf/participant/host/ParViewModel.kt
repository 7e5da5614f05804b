/*
 * Holds participant list state shared by the tab host and its child fragments through activity
 * scope. The participant lists and the two notify flags are the LiveData objects returned by
 * ParsRep, so the screen follows the repository directly. The remaining fields are local: the load
 * statuses start at LOADING, the visibility and enable flags start at false, and tabStatus starts
 * at the joined tab.
 */
package com.mobile.cc.meet.conf.participant.host

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import conference.ui.ConferenceState
import com.mobile.cc.meet.conf.participant.data.ParsRep
import com.cc.baselibrary.bean.WillParticipant
import com.mobile.cc.meet.util.WebLoadStatus
import java.util.concurrent.CopyOnWriteArrayList

class ParViewModel:ViewModel() {
    val joinedParticipants: MutableLiveData<CopyOnWriteArrayList<WillParticipant>> = ParsRep.getJoinedLiveData()
    val notJoinedParticipants: MutableLiveData<CopyOnWriteArrayList<WillParticipant>> = ParsRep.getNotJoinedLiveData()
    /**
     * This default decides the tab when the host has no activity intent to choose from.
     */
    val tabStatus = MutableLiveData(ParTabStatus.IN_JOINED)
    val callPowerEnabled = ConferenceState.roomLockedLiveData
    /**
     * Busy flag from the repository; the host posts false to it when the joined tab opens.
     */
    val joinedNotify = ParsRep.getBusyState()
    /**
     * Updating flag from the repository; it controls the call icon and is cleared when the
     * not-joined tab opens.
     */
    val notJoinedNotify = ParsRep.getUpdatingState()
    val participantsLoadStatus = MutableLiveData(WebLoadStatus.LOADING)
    val notJoinedLoadStatus =  MutableLiveData(WebLoadStatus.LOADING)
    val joinedLoadStatus =  MutableLiveData(WebLoadStatus.LOADING)
    val callEnabled = MutableLiveData<Boolean>(false)
    val joinedVisible = MutableLiveData<Boolean>(false)
    val notJoinedVisible = MutableLiveData<Boolean>(false)
    val addVisible = MutableLiveData<Boolean>(false)

    /**
     * Sets the tab at once, so it must run on the main thread. Opening the not-joined tab while
     * the updating flag is true also posts false to joinedVisible, which arrives later.
     */
    fun setTabStatus(status:ParTabStatus){
        tabStatus.value  = status
        if (status == ParTabStatus.IN_NOT_JOIN&&notJoinedNotify.value == true){
            joinedVisible.postValue(false)
        }
    }
}
