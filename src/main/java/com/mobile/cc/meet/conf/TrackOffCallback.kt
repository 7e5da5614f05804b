/*
 * Handles the result of turning a video or audio track off on the server, keyed by trackKind. On
 * success it shows an off notice unless a message with the kind's id is still queued, marks the
 * state off and clears that message. It may then restart the track when retry is enabled and the
 * checker reports the track off. On failure it dismisses loading and, when its gate holds, shows a
 * failure notice and either reconnects or forces the checker's off flag to true and raises a track
 * error.
 */
package com.mobile.cc.meet.conf

import com.cc.baselibrary.util.LogUtil
import com.mobile.cc.meet.R
import conference.ui.ConferenceState
import owt.base.ActionCallback
import owt.base.MediaConstraints.TrackKind
import owt.base.OwtError

/**
 * 关闭视频、音频回调
 */
class TrackOffCallback internal constructor(
    private val trackKind: TrackKind,
    private val presenter: ConferencePresenter
) : ActionCallback<Void> {

    override fun onSuccess(result: Void?) {
        when(trackKind) {
            TrackKind.VIDEO -> {
                // hasMessages is checked before removeMessages below; in the other order it would
                // always be false and the notice would always show.
                if (!presenter.handler.hasMessages(presenter.videoMessageId())) {
                    ConferencePresenter.uiCallback?.showMessage(R.string.videoOff)
                }
                presenter.updateVideoState(false)
                presenter.handler.removeMessages(presenter.videoMessageId())
                // Example: with retry enabled and isVideoOff true, the video track is restarted;
                // with isVideoOff false, nothing more happens.
                if (presenter.videoRetryEnabled() && presenter.mediaChecker.isVideoOff) {
                    presenter.restartTrack(TrackKind.VIDEO)
                }
            }
            TrackKind.AUDIO -> {
                // audioRequested is set only while allAudioActive is false and is never cleared
                // here.
                if (!ConferenceState.allAudioActive) {
                    presenter.audioRequested = true
                }

                if (!presenter.handler.hasMessages(presenter.audioMessageId())) {
                    ConferencePresenter.uiCallback?.showMessage(R.string.audioOff)
                }

                presenter.updateAudioState(false)
                presenter.handler.removeMessages(presenter.audioMessageId())
                if (presenter.audioRetryEnabled() && presenter.mediaChecker.isAudioOff) {
                    presenter.restartTrack(TrackKind.AUDIO)
                }

            }
            else -> {}
        }
    }


    /**
     * Share UI is ended for every track kind. Per-kind handling runs only while shareAudioEnabled
     * (video) or leftByUser (audio) is set; otherwise the failure is ignored.
     */
    override fun onFailure(e: OwtError?) {
        ConferencePresenter.uiCallback?.dismissLoading()
        when(trackKind) {
            TrackKind.VIDEO -> {
                if (presenter.shareAudioEnabled) {
                    LogUtil.writeLog(
                        presenter.TAG, "server视频关闭失败:" + e?.errorCode + "-" + e?.errorMessage
                    )
                    ConferencePresenter.uiCallback?.showMessage(R.string.videoOffFailure)
                    presenter.handler.removeMessages(presenter.videoMessageId())
                    // Reconnect is chosen only when retry is enabled and the checker still reports
                    // video on; otherwise isVideoOff is forced true before the error is raised.
                    if (presenter.videoRetryEnabled() && !presenter.mediaChecker.isVideoOff) {
                        presenter.reconnectTrack(TrackKind.VIDEO)
                    } else {
                        presenter.mediaChecker.isVideoOff = true
                        presenter.notifyTrackError()
                    }
                }

            }
            TrackKind.AUDIO -> {
                if (presenter.leftByUser) {
                    LogUtil.writeLog(
                        presenter.TAG, "server声音关闭失败:" + e?.errorCode + "-" + e?.errorMessage
                    )
                    ConferencePresenter.uiCallback?.showMessage(R.string.audioOffFailure)
                    presenter.handler.removeMessages(presenter.audioMessageId())
                    // Same choice as for video: reconnect when retry is enabled and audio is not
                    // marked off, else mark it off and raise a track error.
                    if (presenter.audioRetryEnabled() && !presenter.mediaChecker.isAudioOff) {
                        presenter.reconnectTrack(TrackKind.AUDIO)
                    } else {
                        presenter.mediaChecker.isAudioOff = true
                        presenter.notifyTrackError()
                    }
                }

            }
            else -> {}
        }


    }
}
