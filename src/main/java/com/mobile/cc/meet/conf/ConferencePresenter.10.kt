package com.mobile.cc.meet.conf

import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.Observer
import com.cc.baselibrary.BaseApplication
import com.cc.baselibrary.bean.WillParticipant
import com.cc.baselibrary.util.LogUtil
import com.mobile.cc.meet.R
import com.mobile.cc.meet.conf.renderer.RendererFragment
import com.mobile.cc.meet.service.AudioCaptureService
import com.mobile.cc.meet.util.IMServiceTools
import com.mobile.cc.meet.util.MtAdapterTools
import com.mobile.cc.meet.util.SignalLiveData
import com.mobile.cc.meet.util.WillTaskPerformer
import com.mobile.cc.meet.variable.ConfStatus
import com.mobile.cc.meet.variable.IceType
import app.core.util.RxBus
import conference.ui.ConferenceState
import conference.ui.ConfStatus as ConfStatus2
import conference.ui.ShareConfView
import app.conference.participant.ParticipantRepository
import app.signal.EventSignalInfo
import app.im.util.SignalStatusCollector
import conference.state2.ConferenceState as ConferenceStateHolder
import org.json.JSONObject
import org.webrtc.SurfaceViewRenderer
import org.webrtc.audio.LegacyAudioDeviceModule
import owt.base.ActionCallback
import owt.base.ContextInitialization
import owt.base.LocalStream
import owt.base.RemoteStream
import owt.base.Stream
import owt.conference.ConferenceClient
import owt.conference.Publication
import owt.conference.PublishOptions
import owt.conference.Subscription
import owt.sample.utils.OwtScreenCapturer

class ConferencePresenter : ConferenceClient.ConferenceClientObserver, RemoteStream.StreamObserver,
    Observer<EventSignalInfo?>, LegacyAudioDeviceModule.SamplesReadyCallback {
    private lateinit var conferenceClient: ConferenceClient
    private var screenCapturer: OwtScreenCapturer? = null
    private var localStream: LocalStream? = null
    @Volatile private var isVideoOn: Boolean = false
    @Volatile private var isSharing: Boolean = false

    private var isActiveLeave: Boolean = false

    private var videoWidth: Int = 1280
    private var videoHeight: Int = 720
    private var localStream2: LocalStream? = null
    private var remoteStream: owt.conference.RemoteStream? = null
    private var shareStream: owt.conference.RemoteStream? = null
    private var shareRemoteStream: owt.conference.RemoteStream? = null
    private var videoSizes: IntArray? = null
    private var serverUrl: String? = null

    private val maxRetries: Int

    private var audioMode = false

    /**
     * True while share audio is on. toggleShareAudio and isShareAudioEnabled read and write it
     * with that meaning.
     */
    private var isVideoPending: Boolean = false


    private val lastUpdateMillis: Long

    private var audioDeviceModule: LegacyAudioDeviceModule? = null


    private lateinit var shareState: RendererFragment.ShareState

    // Renderers that play video.
    private var localRenderer: SurfaceViewRenderer? = null
    private var remoteRenderer: SurfaceViewRenderer? = null
    private var shareRenderer: MySurfaceViewRenderer? = null
    private var previewRenderer: SurfaceViewRenderer? = null



    private val mainHandler: Handler






    private val disposables: h.a.x.a

    private var audioSynced = false
    private lateinit var connectionState: ConfStatus2

    private var roomId: String? = null
    private var audioEnabled2 = false


    override fun onServerDisconnected(vararg args: Any?) {
        LogUtil.writeLog(logTag, "OWT onServerDisconnected")
        LogUtil.writeLog(logTag, "主动离会$isActiveLeave")
        // Every path reports exactly one error. 9005 means the origin is the current user, 9006
        // means the origin is the compere, and 9007 covers any other origin, a missing origin, no
        // args, or a parse failure. An origin without a '.' throws on index 1 and lands in the
        // catch as 9007.
        if (args.isNotEmpty()) {
            try {
                val res = args[0] as JSONObject
                LogUtil.writeLog(logTag, "drop消息$res")
                if (res.has("origin")) {
                    // The origin has the form "<prefix>.<uid>..."; the second part is compared.
                    val origin = res.getString("origin").split('.')[1]
                    if (TextUtils.equals(origin, IMServiceTools.getInstance().getCurrentUser().uid)) {
                        uiCallback?.onError("9005")
                    } else if (TextUtils.equals(
                            origin,
                            MtAdapterTools.getInstance().getRoomStatusFromCache().compere_uid
                        )
                    ) {
                        uiCallback?.onError("9006")
                    } else {
                        uiCallback?.onError("9007")
                    }
                } else {
                    uiCallback?.onError("9007")
                }
            } catch (e: Exception) {
                uiCallback?.onError("9007")
                LogUtil.writeLog(logTag, e.toString())
            }
        } else {
            uiCallback?.onError("9007")
        }
    }

    override fun onRoomReConnected(conferenceInfo: JSONObject?) {
        refreshRoom()
        var hasshare = false
        conferenceClient.info().remoteStreams.forEach {
            if (it.streamSourceInfo.videoSourceInfo == Stream.StreamSourceInfo.VideoSourceInfo.SCREEN_CAST) {
                hasshare = true
                handleShareStream(it)
            } else {
                updateForwardStream(it)
            }
        }
        // The room reported no screen-cast stream while the UI still shows a share, so the share
        // is ended locally. The pending msgShareEnd is removed first so the end is not handled a
        // second time.
        if (!hasshare && shareState == RendererFragment.ShareState.Shared) {
            SignalStatusCollector.getInstance().pause(1000)
            handler.removeMessages(msgShareEnd)
            onEnded(currentStreamId)
        }
        syncAudioStatus()
        MtAdapterTools.getInstance().getRoomInfo()
        // The audio flag is read before and after getRoomStatus, and updateAudioState runs only
        // when the two readings differ.
        val isAudioActive = ConferenceState.isAudioActive()
        MtAdapterTools.getInstance().getRoomStatus()
        if (isAudioActive != ConferenceState.isAudioActive()) {
            updateAudioState()
        }
        IMServiceTools.getInstance().rejoinRoom(ConferenceState.getRoomId(), ConferenceState.getUserId())
    }

    fun syncAudioStatus() {
        val participants = ParticipantRepository.getJoinedParticipants()
        participants ?: return

        // Silently does nothing when there is no participant list or no participant whose id
        // matches. Otherwise mic flag, UI callback and local audio are all set from that
        // participant's audioStatue.
        val participant = participants.find { it.id == ConferenceState.getRoomPassword() }
        participant ?: return

        if (participant.audioStatue == WillParticipant.AVState.AVAILABLE) {
            getMediaChecker().setMicrophoneOn(true)
            uiCallback?.onReconnecting()
            getLocalStream()?.enableAudio()
        } else {
            getMediaChecker().setMicrophoneOn(false)
            uiCallback?.onDisconnected()
            getLocalStream()?.disableAudio()
        }
    }
    override fun onIceClosed(pubId: String?) {
        if (pubId == publication?.id()) {
            LogUtil.writeLog(logTag, "pub onIceClosed")
        } else if (pubId == remoteSubscription?.id) {
            LogUtil.writeLog(logTag, "sub share onIceClosed")
        } else if (pubId == remoteSubscription2?.id) {
            LogUtil.writeLog(logTag, "sub remote onIceClosed")
        }
    }

    override fun onIceFailed(pubId: String?) {
        LogUtil.d(logTag, "onIceFailed key=$pubId")

        // ICE failures are ignored unless the conference is CONNECTED, so nothing is republished
        // or resubscribed during teardown or reconnect.
        if (ConferenceStateHolder.status != ConfStatus.CONNECTED) return

        if (TextUtils.isEmpty(pubId)) return

        // pubId is non-empty here, so a branch whose publication or subscription is null yields
        // null and cannot match. Branches are tried in order and the first equal id wins.
        when (pubId) {
            publication?.id() -> {
                SignalStatusCollector.getInstance().pause(2000)
                LogUtil.writeLog(logTag, "pubId=" + publication?.id() + " onIceFailed")
                publication?.stop()
                rePublish()
            }
            screenPublication?.id() -> {
                LogUtil.writeLog(logTag, "pubScreenId=" + screenPublication?.id() + " onIceFailed")
                screenPublication?.stop()
                startScreenShare(null)
            }
            remoteSubscription?.id -> {
                LogUtil.writeLog(logTag, "subShareId=" + remoteSubscription?.id + " onIceFailed")
                resubscribeShare()
            }
            remoteSubscription2?.id -> {
                LogUtil.writeLog(logTag, "subRemoteId=" + remoteSubscription2?.id + " onIceFailed")
                SignalStatusCollector.getInstance().pause(3000)
                uiCallback?.onIceTypeChanged(IceType.MIX_STREAM)
                RxBus.getInstance().post(IceType.MIX_STREAM)
                isSharing = false
                remoteSubscription2?.stop()
                subscribeWithType(remoteStream!!, remoteRenderer, SubscribeType.REMOTE)
            }
            singleSubscription?.id -> {
                LogUtil.writeLog(logTag, "single remoteId = " + singleSubscription?.id + " onIceFailed")
                RxBus.getInstance().post(IceType.SINGLE_STREAM)
                singleSubscription?.stop()
                subscribeSingle(serverUrl, previewRenderer!!)
            }
            else -> {
            }
        }
    }



    /**
     * The old share subscription is always stopped. A new one is made only when shareStream is
     * set.
     */
    fun resubscribeShare() {
        uiCallback?.onIceTypeChanged(IceType.SHARE_STREAM)
        RxBus.getInstance().post(IceType.SHARE_STREAM)
        isVideoOn = false
        remoteSubscription?.stop()
        shareStream?.let { subscribeWithType(it, shareRenderer, SubscribeType.SHARE) }
    }

    override fun onIceConnected(msg: String?) {
        // CONNECTED is posted for any id, including ids that match none of the branches.
        RxBus.getInstance().post(IceType.CONNECTED)
        when (msg) {
            publication?.id() -> {
                LogUtil.writeLog(logTag, "pub onIceConnected")
            }
            remoteSubscription?.id -> {
                LogUtil.writeLog(logTag, "sub share onIceConnected")
            }
            remoteSubscription2?.id -> {
                LogUtil.writeLog(logTag, "sub remote onIceConnected")
            }
            singleSubscription?.id -> {
                LogUtil.writeLog(logTag, "single remote onIceConnected")
            }
            else -> {
            }
        }
    }

    override fun onIceDisConnected(pubId: String?) {
        if (pubId == publication?.id()) {
            LogUtil.writeLog(logTag, "pub onIceDisConnected")
        } else if (pubId == remoteSubscription?.id) {
            LogUtil.writeLog(logTag, "sub share onIceDisConnected")
        } else if (pubId == remoteSubscription2?.id) {
            LogUtil.writeLog(logTag, "sub remote onIceDisConnected")
        } else if (pubId == singleSubscription?.id) {
            LogUtil.writeLog(logTag, "single remote onIceDisConnected")
        }
    }

    private val logTag: String

    fun getShareController(): ConfStatus2 {
        return connectionState
    }

    private val publishOptions: PublishOptions


    enum class SubscribeType {
        SHARE, REMOTE, Single
    }

    private val conferenceObserver: ActionCallback<Publication>



    private val participantIds: ArrayList<String>

    private var currentStreamIndex = 0
    private lateinit var handler: Handler

    private val handlerThread: HandlerThread

    companion object {
        var instance: ConferencePresenter? = null

        var uiCallback: ShareConfView? = null
        /**
         * These live in the companion, so they outlive any one presenter after instance is
         * cleared. leaveRoom2 nulls only the two remote subscriptions.
         */
        private var publication: Publication? = null
        private var screenPublication: Publication? = null
        private var remoteSubscription: Subscription? = null
        private var remoteSubscription2: Subscription? = null
        private var singleSubscription: Subscription? = null

        lateinit var TAG: String
    }

    private lateinit var currentStreamId: String

    @Synchronized
    fun leaveRoom2() {
        val  confStatus = ConferenceStateHolder

        LogUtil.d(logTag, "current confStatus is " + confStatus.status)
        LogUtil.d(logTag, Log.getStackTraceString(Throwable()))
        // Streams are detached before their renderers are released below, so no frame is delivered
        // to a released renderer.
        localStream2?.detach(localRenderer)
        remoteStream?.detach(remoteRenderer)
        shareStream?.detach(shareRenderer)
        shareRemoteStream?.detach(previewRenderer)

        // Release and clear the renderers.
        if (localRenderer != null) {
            localRenderer!!.release()
            localRenderer = null
        }

        if (remoteRenderer != null) {
            remoteRenderer!!.release()
            remoteRenderer = null
        }

        if (shareRenderer != null) {
            shareRenderer!!.release()
            shareRenderer = null
        }

        if (previewRenderer != null) {
            previewRenderer!!.release()
            previewRenderer = null
        }


        ConferenceState.reset()
        instance = null

        // Renderers, ConferenceState and instance are cleared on every call, but the client
        // teardown below runs only while not DISCONNECTED. The status is set to DISCONNECTED at
        // the end, so a repeat call returns here and never calls leave twice.
        if (confStatus.status === ConfStatus.DISCONNECTED) {
            return
        }
        conferenceClient.removeObserver(this)
        conferenceClient.leave()
        conferenceClient.onRoomDisconnected()

        stopPublish()
        if (screenCapturer != null) {
            screenCapturer!!.stopCapture()
            screenCapturer = null
        }

        localStream = null
        if (remoteSubscription != null) {
            remoteSubscription!!.stop()
            remoteSubscription = null
        }
        
        if (remoteSubscription2 != null) {
            remoteSubscription2!!.stop()
            remoteSubscription2 = null
        }


        if (shareStream != null) {
            shareStream!!.removeObserver(this)
            shareStream = null
        }

        if (remoteStream != null) {
            remoteStream!!.removeObserver(this)
            remoteStream = null
        }



        ParticipantRepository.clearAll()
        IMServiceTools.getInstance().clearSession()
        SignalStatusCollector.getInstance().reset()
        WillTaskPerformer.getInstance().dispose()

        disposables.dispose()
        handler.removeCallbacksAndMessages(null)
        handlerThread.quit()
        confStatus.status = ConfStatus.DISCONNECTED
        confStatus.enabled = false
        ContextInitialization.create().unInitialize()



        // LiveData.removeObserver must run on the main thread, so it is posted to mainHandler
        // rather than called from the thread running leaveRoom2.
        mainHandler.post { SignalLiveData.getInstance().removeObserver(this) }

        Log.d(logTag, "leaveRoom: ")
    }

    private val frameRate3: Int
    /**
     * The first call creates the capturer and the stream. Later calls reuse both and restart
     * capture at 1920x1080, 15 fps, but only when not already sharing.
     */
    fun startScreenShare(intent: Intent?) {
        if (screenCapturer == null) {
            // Obtain the screen capture.
            screenCapturer =
                OwtScreenCapturer(intent, 1920, 1080)
            localStream = LocalStream(screenCapturer, null)
        } else if (!connectionState.screenSharing) {
            screenCapturer?.startCapture(1920, 1080, 15)
        }
        // Removing before sending keeps at most one frameRate3 message pending.
        handler.removeMessages(frameRate3)
        handler.sendEmptyMessageDelayed(frameRate3, lastUpdateMillis)

        connectionState.screenSharing = true
        // Share audio is turned off each time a share starts.
        isVideoPending = false
        conferenceClient.publish(localStream, publishOptions, conferenceObserver)
    }

    private val msgShareEnd: Int
    fun stopScreenShare2() {
        LogUtil.d(logTag, "stopScreenShare()")

        // Ordering: the flag is cleared, then the publication and capture are stopped before the
        // stream is disposed. The samples callback is detached before the audio capture service is
        // stopped.
        connectionState.screenSharing = false
        screenPublication?.stop()
        screenCapturer?.stopCapture()


        screenCapturer = null
        localStream?.dispose()
        localStream = null
        SignalStatusCollector.getInstance().pause(4000)
        audioDeviceModule?.setSamplesReadyCallback(null)

        BaseApplication.getApplication().stopService(
            Intent(
                BaseApplication.getApplication(),
                AudioCaptureService::class.java
            )
        )
    }

    private val msgRemoteTimeout: Int
    fun stopSingleStream() {
        // The remote timeout is cancelled first so it cannot fire after the single stream is
        // stopped.
        handler.removeMessages(msgRemoteTimeout)
        shareRemoteStream?.detach(previewRenderer)
        previewRenderer?.clearImage()

        singleSubscription?.stop()
    }

    /**
     * Only the remote and share streams are muted. The local stream is untouched.
     */
    fun muteStreams() {
        LogUtil.writeLog(logTag, "禁用 hasAudio " + remoteStream?.hasAudio())

        remoteStream?.disableAudio()
        shareStream?.disableAudio()
    }

    fun unmuteStreams() {
        LogUtil.writeLog(logTag, "启用 hasAudio " + remoteStream?.hasAudio())
        remoteStream?.enableAudio()
        shareStream?.enableAudio()
    }

    private val maxRetries2: Int

    fun toggleShareAudio(): Boolean {
        // Share audio cannot be turned on while the mic is off, and the call returns false in that
        // case. It can always be turned off. The return value is the new state.
        if (!connectionState.microphoneOn && !isVideoPending) {
            uiCallback?.onPeerCountChanged(R.string.open_mic_for_share_audio)
            return isVideoPending
        } else {
            isVideoPending = !isVideoPending
            if (isVideoPending) {
                // audioMode is never reset here, so the start tip is shown only once per
                // presenter.
                if (!audioMode) {
                    audioMode = true
                    uiCallback?.onPeerCountChanged(R.string.start_share_audio_tips)
                }

                // The samples callback is registered only on Android Q (API 29) and later. On
                // older versions the flag still flips but no samples are delivered.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    audioDeviceModule?.setSamplesReadyCallback(this)
                }
            } else {
                audioDeviceModule?.setSamplesReadyCallback(null)
            }
            return isVideoPending
        }
    }

    fun isShareAudioEnabled(): Boolean {
        return isVideoPending
    }
}
