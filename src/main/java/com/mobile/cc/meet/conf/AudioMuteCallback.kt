package com.mobile.cc.meet.conf

import com.cc.baselibrary.util.LogUtil
import owt.base.ActionCallback
import owt.base.MediaConstraints.TrackKind
import owt.base.OwtError

class AudioMuteCallback internal constructor
    (private val presenter: ConferencePresenter) : ActionCallback<Void> {
    override fun onSuccess(result: Void?) {
        // A confirmed local mute sets the checker's audio-off flag and tells the view the
        // microphone is off.
        presenter.mediaChecker.isAudioOff = true
        ConferencePresenter.uiCallback?.onMicOff()
        presenter.updateAudioState(false)
        LogUtil.writeLog(presenter.TAG, "本地音频关闭成功")
    }

    override fun onFailure(error: OwtError?) {
        LogUtil.writeLog(
            presenter.TAG,
            "本地音频关闭失败:" + error?.errorCode + "-" + error?.errorMessage
        )
        // Mute is retried once with a null callback, so a second failure is neither logged nor
        // retried.
        ConferencePresenter.publication?.mute(TrackKind.AUDIO, null)
    }
}
