/*
 * Handles the outcome of joining a conference room. On success it marks the connection CONNECTED,
 * records the local participant id, activates the session, initialises media and notifies the
 * presenter, then may start local streams and schedule a publish. On failure it dismisses loading
 * and reports error 9001 to the UI.
 */
package com.mobile.cc.meet.conf

import com.cc.baselibrary.util.LogUtil
import com.mobile.cc.meet.variable.ConfStatus
import conference.state2.ConferenceState as ConferenceConnection
import conference.ui.ConferenceState
import owt.base.ActionCallback
import owt.base.OwtError
import owt.conference.ConferenceInfo

/**
 * 加入房间回调
 */

class JoinCallback internal constructor(private val presenter: ConferencePresenter) :
    ActionCallback<ConferenceInfo> {


    override fun onSuccess(conferenceInfo: ConferenceInfo) {
        ConferenceConnection.status = ConfStatus.CONNECTED
        val currentParticipant = conferenceInfo.self()
        ConferenceState.localParticipantId = currentParticipant?.id
        presenter.setSessionActive()
        //初始化
        presenter.initMedia()
        presenter.onRoomJoined()
        // Local streams start only when they are not disabled; the layout is refreshed either way.
        if (!presenter.localStreamsDisabled) presenter. startLocalStreams()
        presenter.refreshLayout()
        if (presenter. publishAfterJoin) {
            // Publishing is deferred 2000 ms on the presenter's handler instead of running inline;
            // refreshSession only calls startPublish.
            presenter.handler.postDelayed({ refreshSession(presenter) }, 2000)
        }
    }

    override fun onFailure(e: OwtError) {
        ConferencePresenter.uiCallback?.dismissLoading()
        ConferencePresenter.uiCallback?.onError("9001")
        LogUtil.writeLog(presenter.TAG, "owt client join failure message:" + e.errorMessage)
        LogUtil.writeLog(presenter.TAG, "owt client join failure code:" + e.errorCode)
    }

    companion object {
        private fun refreshSession(presenter: ConferencePresenter) {
            presenter.startPublish()
        }
    }
}
