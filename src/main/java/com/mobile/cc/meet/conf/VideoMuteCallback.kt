/*
 * Reacts to muting the local video publication. On success it stops camera capture, tells the UI
 * the camera is off and marks video state off. On failure it logs and mutes once more, routing a
 * successful retry through the same onSuccess.
 */
package com.mobile.cc.meet.conf

import com.cc.baselibrary.util.LogUtil
import owt.base.ActionCallback
import owt.base.MediaConstraints.TrackKind
import owt.base.OwtError

class VideoMuteCallback internal constructor(private val presenter: ConferencePresenter) :
    ActionCallback<Void> {

    override fun onSuccess(result: Void?) {
        presenter.videoCapturer?.stopCapture()
        ConferencePresenter.uiCallback?.onCameraOff()
        presenter.updateVideoState(false)
        LogUtil.writeLog(presenter.TAG, "本地视频关闭成功")
    }

    override fun onFailure(error: OwtError?) {
        LogUtil.writeLog(
            presenter.TAG, "本地视频关闭失败:" + error?.errorCode + "-" + error?.errorMessage
        )
        // Mute is retried once; a second failure is neither logged nor
        // retried.
        ConferencePresenter.publication?.mute(TrackKind.VIDEO, object : ActionCallback<Void> {
            override fun onSuccess(result: Void?) {
                // Delegating to the outer onSuccess keeps the success steps in one place for both
                // the first attempt and the retry.
                this@VideoMuteCallback.onSuccess(result)
            }

            override fun onFailure(error: OwtError?) {
            }
        })
    }
}
