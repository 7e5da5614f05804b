/*
 * Handles the result of turning a video or audio track on, keyed by trackKind. On success it
 * clears the kind's pending message, marks the state on and reconnects when retry is enabled and
 * the checker does not report the track off. On failure it shows a notice and either restarts the
 * track or sets the checker's off flag to false and raises a track error. Audio failures are
 * handled only while leftByUser is false.
 */
package com.mobile.cc.meet.conf

import com.cc.baselibrary.util.LogUtil
import com.mobile.cc.meet.R
import owt.base.ActionCallback
import owt.base.MediaConstraints.TrackKind
import owt.base.OwtError

/**
 * 打开视频、音频回调
 */
class TrackOnCallback internal constructor(
    private val trackKind: TrackKind,
    private val presenter: ConferencePresenter
) : ActionCallback<Void> {

    override fun onSuccess(result: Void?) {
        when (trackKind) {
            TrackKind.VIDEO -> {
                // Unlike the off path, the pending message is removed without showing any notice.
                presenter.handler.removeMessages(presenter.videoMessageId())
                presenter.updateVideoState(true)
                if (presenter.videoRetryEnabled() && !presenter.mediaChecker.isVideoOff) {
                    presenter.reconnectTrack(TrackKind.VIDEO)
                }
            }
            TrackKind.AUDIO -> {
                presenter.handler.removeMessages(presenter.audioMessageId())
                presenter.updateAudioState(true)
                if (presenter.audioRetryEnabled() && !presenter.mediaChecker.isAudioOff) {
                    presenter.reconnectTrack(TrackKind.AUDIO)
                }
            }
            else -> {}
        }
    }

    override fun onFailure(e: OwtError?) {
        when (trackKind) {
            TrackKind.VIDEO -> {
                // Handled only while share audio is off, the reverse of TrackOffCallback, which
                // acts only while it is on.
                if (!presenter.shareAudioEnabled) {
                    LogUtil.writeLog(presenter.TAG, "视频开启失败:" + e?.errorCode + "-" + e?.errorMessage)
                    presenter.handler.removeMessages(presenter.videoMessageId())
                    ConferencePresenter.uiCallback?.showMessage(R.string.videoOnFailure)

                    // Example: with retry enabled and isVideoOff true, the track is restarted.
                    // Otherwise isVideoOff becomes false before notifyTrackError, so the checker
                    // records video as on even though it failed.
                    if (presenter.videoRetryEnabled() && presenter.mediaChecker.isVideoOff) {
                        presenter.restartTrack(TrackKind.VIDEO)
                    } else {
                        presenter.mediaChecker.isVideoOff = false
                        presenter.notifyTrackError()
                    }

                }

            }

            TrackKind.AUDIO -> {
                // Audio failures are ignored once leftByUser is set.
                if (!presenter.leftByUser) {
                    LogUtil.writeLog(
                        presenter.TAG, "声音开启失败:" + e?.errorCode + "-" + e?.errorMessage
                    )
                    ConferencePresenter.uiCallback?.showMessage(R.string.audioOnFailure)
                    presenter.handler.removeMessages(presenter.audioMessageId())
                    if (presenter.audioRetryEnabled() && presenter.mediaChecker.isAudioOff) {
                        presenter.restartTrack(TrackKind.AUDIO)
                    } else {
                        presenter.mediaChecker.isAudioOff = false
                        presenter.notifyTrackError()
                    }
                }
            }

            else -> {}
        }
    }

}
