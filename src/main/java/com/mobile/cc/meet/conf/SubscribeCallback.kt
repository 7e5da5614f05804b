/*
 * Completes a subscription to a remote stream for one of three subscribe types and keeps the
 * presenter's static subscription slots in step. On success, each type cancels its own pending
 * handler message, stops the subscription held in its slot and stores the new one. REMOTE and
 * SHARE also resume signal collection and set the stream's audio from the speaker flag. On
 * failure, a peer that has not joined is reported as 9007. Otherwise SHARE ends the share, while
 * REMOTE and Single schedule a resubscribe after 5000 ms through the companion helpers.
 */
package com.mobile.cc.meet.conf

import com.cc.baselibrary.util.LogUtil
import com.mobile.cc.meet.R
import com.mobile.cc.meet.conf.renderer.RendererFragment
import conference.ui.ConferenceState
import app.im.util.SignalStatusCollector
import org.webrtc.SurfaceViewRenderer
import owt.base.ActionCallback
import owt.base.OwtError
import owt.conference.RemoteStream
import owt.conference.Subscription

/**
 * renderer is used only by the Single type, which attaches the stream to it; the other types
 * ignore it.
 */
class SubscribeCallback internal constructor(
    private val type: ConferencePresenter.SubscribeType,
    private val presenter: ConferencePresenter,
    private val stream: RemoteStream,
    private val renderer: SurfaceViewRenderer?
) : ActionCallback<Subscription> {


    override fun onSuccess(result: Subscription) {
        when (type) {

            ConferencePresenter.SubscribeType.REMOTE -> {
                LogUtil.writeLog(
                    presenter.TAG,
                    " subscribeRemote onSuccess Subscription id " + result?.id + " streamId " + stream?.id()
                )
                // Only messages queued under the REMOTE id are removed, so SHARE and Single
                // messages stay queued.
                presenter.handler.removeMessages(presenter.remoteMessageId())
                presenter.isSharing = true
                // The old remote subscription is stopped before it is replaced, so the slot never
                // keeps an orphaned active one.
                ConferencePresenter.remoteSubscription?.stop()
                ConferencePresenter.remoteSubscription = result

                ConferencePresenter.view?.apply {
                    onRemoteVideoShown()
                }

                // Collection resumes with 3000 here and 1000 for share, matching the pause values
                // used for the same types in onFailure.
                SignalStatusCollector.instance.resume(3000)

                presenter.onRemoteSubscribed()
                LogUtil.writeLog(presenter.TAG, "WillRoomStatus.speakerOn" + ConferenceState.speakerOn)
                // Audio follows the speaker flag as read at this moment; a later change to
                // speakerOn is not applied by this callback.
                if (ConferenceState.speakerOn) {
                    stream.enableAudio()
                } else {
                    stream.disableAudio()
                }

            }

            ConferencePresenter.SubscribeType.SHARE -> {
                ConferencePresenter.subscription?.stop()
                presenter.flagInt = 0
                LogUtil.writeLog(
                    presenter.TAG,
                    " subscribeShare onSuccess Subscription id " + result?.id + " streamId " + stream?.id()
                )
                presenter.onShareSubscribed()
                presenter.handler.removeMessages(presenter.shareMessageId())
                presenter.isVideoOn = true
                presenter.shareState = RendererFragment.ShareState.Shared
                ConferencePresenter.subscription = result
                // targetStreamId takes the stream's origin, not the id that the log line prints.
                presenter.targetStreamId = stream.origin()
                // The view is told about share stream info only when the presenter already holds
                // it.
                if (presenter.shareStreamInfo != null){
                    ConferencePresenter.view?.onShareStreamUpdated(presenter.shareStreamInfo!!)
                }

                SignalStatusCollector.instance.resume(1000)


                if (ConferenceState.speakerOn) {
                    stream.enableAudio()
                } else {
                    stream.disableAudio()
                }
            }

            ConferencePresenter.SubscribeType.Single -> {
                // With a null renderer, attach still runs and is passed null; only the flag reset
                // below is skipped.
                stream.attach(renderer)
                LogUtil.writeLog(
                    presenter.TAG,
                    "subscribe single onSuccess Subscription id " + result?.id + " streamId " + stream?.id()
                )
                presenter.handler.removeMessages(presenter.singleMessageId())
                ConferencePresenter.shareSubscription?.stop()
                ConferencePresenter.shareSubscription = result
                // The first-frame flag is cleared so this renderer counts as not yet rendered for
                // the new subscription.
                renderer?.let {
                    it.eglRenderer?.isFirstFrameRendered = false

                }
            }

            else -> {}
        }

    }

    override fun onFailure(error: OwtError) {
        LogUtil.writeLog(
            presenter.TAG, "Failed to subscribe: SubscribeType=" + type + " errorMessage=" + error.errorMessage
                    + "errorCode=" + error.errorCode
        )
        // A peer that has not joined is matched by exact error text and handled before any
        // per-type cleanup, so no retry is queued and this type's handler message is not removed.
        if ("Participant has NOT joined" == error.errorMessage){
            //对方未入会
            ConferencePresenter.view?.onError("9007")

            return
        }
        when (type) {
            ConferencePresenter.SubscribeType.SHARE -> {
                // Share failures are not retried: the video flag is cleared, collection is paused
                // and the share for sharedStreamId is ended.
                presenter.isVideoOn = false
                SignalStatusCollector.instance.pause(1000)
                presenter.handler.removeMessages(presenter.shareMessageId())
                presenter.onEnded(presenter.sharedStreamId)
            }
            ConferencePresenter.SubscribeType.REMOTE -> {
                presenter.handler.removeMessages(presenter.remoteMessageId())
                presenter.isSharing = false
                SignalStatusCollector.instance.pause(3000)
                // The retry runs 5000 ms later; resubscribeRemote acts only if a remote
                // subscription is still held at that time.
                presenter.handler.postDelayed(Runnable { resubscribeRemote(presenter) }, 5000)
            }
            ConferencePresenter.SubscribeType.Single -> {
                presenter.handler.removeMessages(presenter.singleMessageId())
                // This one error text is treated as final: the user sees load_error and no retry
                // is queued.
                if ("Target video stream does NOT satisfy:Requested video stream" == error.errorMessage) {
                    ConferencePresenter.view?.showMessage(R.string.load_error)

                    return
                }
                presenter.handler.postDelayed(Runnable { resubscribeSingle(presenter) }, 5000)
            }
            else -> {}
        }

    }

    companion object {

        private fun resubscribeRemote(presenter: ConferencePresenter) {
            // Clearing remoteSubscription before the delayed task runs turns the retry into a
            // no-op.
            if (ConferencePresenter.remoteSubscription != null) {

                val remoteStream = presenter.remoteStream()!!
                val mRemoteRenderer = presenter.remoteRenderer()

                presenter.subscribeWithType(
                    remoteStream, mRemoteRenderer,
                    ConferencePresenter.SubscribeType.REMOTE
                )
            }
        }

        private fun resubscribeSingle(presenter: ConferencePresenter) {
            // The retry uses the presenter's singleStreamId and renderer as they are when the task
            // runs, not those of the failed attempt.
            if (ConferencePresenter.shareSubscription != null) {
                val stream = presenter.singleStreamId
                val renderer = presenter.singleRenderer()!!

                presenter.subscribeSingle(stream, renderer)
            }

        }
    }


}
