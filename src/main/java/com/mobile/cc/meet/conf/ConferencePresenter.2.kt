package com.mobile.cc.meet.conf

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.core.util.LocalSettings
import conference.state2.ConferenceState
import conference.ui.ConfStatus as ConfStatus2
import conference.ui.EglHolder
import conference.ui.ShareConfView
import app.signal.EventSignalInfo
import app.im.util.SignalStatusCollector
import app.meet.module.conference.util.SslHelper
import com.cc.baselibrary.BaseApplication
import com.cc.baselibrary.bean.InputAppData
import com.cc.baselibrary.util.LogUtil
import com.google.gson.Gson
import com.mobile.cc.meet.R
import com.mobile.cc.meet.bean.AudioData
import com.mobile.cc.meet.bean.ShareStreamInfo
import com.mobile.cc.meet.bean.VideoLayout
import com.mobile.cc.meet.conf.renderer.RendererFragment
import com.mobile.cc.meet.util.MtAdapterTools
import org.webrtc.EglBase
import org.webrtc.PeerConnection
import org.webrtc.SurfaceViewRenderer
import org.webrtc.audio.LegacyAudioDeviceModule
import owt.base.ActionCallback
import owt.base.AudioEncodingParameters
import owt.base.ContextInitialization
import owt.base.LocalStream
import owt.base.MediaCodecs
import owt.base.MediaConstraints
import owt.base.OwtError
import owt.base.PCFactoryProxy
import owt.base.RemoteStream
import owt.base.VideoEncodingParameters
import owt.conference.ConferenceClient
import owt.conference.ConferenceClientConfiguration
import owt.conference.Publication
import owt.conference.PublishOptions
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedList

class ConferencePresenter(view: ShareConfView?) : ConferenceClient.ConferenceClientObserver,
    RemoteStream.StreamObserver, Observer<EventSignalInfo>, LegacyAudioDeviceModule.SamplesReadyCallback {
    var currentStreamId:String = ""
    private val gson: Gson = Gson()
    companion object {
        // Companion fields are shared by all instances. Creating a presenter replaces uiCallback,
        // and publication outlives any single presenter.
        var uiCallback: ShareConfView? = null

        @JvmField
        val eglBase: EglBase = EglHolder.getEglBase()
        var publication: Publication? = null
        private val TAG: String = ConferencePresenter::class.java.simpleName
    }

    private var conferenceClient: ConferenceClient
    private var inputAppData: InputAppData? = null
    var localStream: LocalStream? = null
    var currentStreamIndex: Int = 5
    private var remoteStream: owt.conference.RemoteStream? = null
    private var shareRemoteStream: owt.conference.RemoteStream? = null
    private val frameRate = 30
    val lock = Any()
    val eventLock = Any()
    private var audioEnabled = false
    private var isVideoOn = false
    private var isSharing: Boolean = false
    private var audioRequested:Boolean = false
    private var isLocked:Boolean = false
    private var muted:Boolean = true
    private var screenSharing: Boolean = false
    private var isAudioPending:Boolean = false
    private var isVideoPending : Boolean = true
    private var audioDeviceModule: LegacyAudioDeviceModule? = null
    private var videoWidth = 1280
    private var videoHeight = 720
    private val bitrate = 1
    private val msgShareEnd = 2
    private val msgRemoteTimeout = 3
    private val maxRetries = 4
    private val bitrate2 = 5
    private val frameRate2 = 6
    private val maxRetries2 = 3
    private val audioDelayMillis = 60000L
    private val pubTimeout:Long= 60000L
    private var handler: Handler
    private val remoteStreams: MutableMap<String, owt.conference.RemoteStream> = LinkedHashMap()
    private var localRenderer: SurfaceViewRenderer? = null
    private var shareRenderer: MySurfaceViewRenderer? = null
    private var roomId2:String? = null
    private var audioEnabled2:Boolean = false
    private val mainHandler:Handler = Handler(Looper.getMainLooper())
    private val handlerThread:HandlerThread = HandlerThread("handlerThread")
    private val disposables = h.a.x.a()
    var mediaChecker: ConfStatus2 = ConfStatus2()
    private var adapterTools:MtAdapterTools = MtAdapterTools.getInstance()
    private val logTag  =ConferencePresenter::class.java.simpleName
    private var shareStreamInfo:ShareStreamInfo? = null
    private var shareState :RendererFragment.ShareState = RendererFragment.ShareState.Unshared

    private val encodingParameters = VideoEncodingParameters(MediaCodecs.VideoCodec.H264)
    private val publishOptions: PublishOptions

    private val publishCallback = object :
        ActionCallback<Publication> {
        override fun onSuccess(result: Publication) {
            LogUtil.writeLog(logTag,"publish success publishId" + result.id() + " streamId " + localStream?.id())
            // Clears the pending publish timeout so it cannot fire rePublish after this result has
            // arrived.
            handler.removeMessages(msgPubFailed)
            setFlag(true)
            // Only one camera publication is kept: the previous one is stopped before being
            // replaced, under lock.
            synchronized(lock) {
                if (publication != null) {
                    publication?.stop()
                }
                publication = result
            }
            SignalStatusCollector.resume(2000)
            // Each new publication has the current microphone and camera state from mediaChecker
            // applied to it, so an "off" choice made earlier is kept.
            if (audioConstraints != null) {
                if (isAudioMuteRequired() || !mediaChecker.isMicrophoneOn) {
                    publication?.mute(MediaConstraints.TrackKind.AUDIO, object : ActionCallback<Void> {
                        override fun onSuccess(result: Void?) {
                            LogUtil.writeLog(logTag, "mute audio success")
                        }

                        override fun onFailure(error: OwtError?) {
                            LogUtil.writeLog(logTag, "mute audio failed:" + error?.errorMessage)
                        }
                    })
                }
            }
            if (videoCapturer != null) {
                if (!mediaChecker.isCameraOn) {
                    publication?.mute(MediaConstraints.TrackKind.VIDEO, object : ActionCallback<Void> {
                        override fun onSuccess(result: Void?) {
                            LogUtil.writeLog(logTag, "mute video success")
                        }

                        override fun onFailure(error: OwtError?) {
                            LogUtil.writeLog(logTag, "mute video failed:" + error?.errorMessage)
                        }
                    })
                }
            }
        }

        override fun onFailure(error: OwtError) {
            LogUtil.writeLog(logTag,"failed to publish:" + error.errorMessage)
            handler.removeMessages(msgPubFailed)
            setFlag(false)
            SignalStatusCollector.pause(2000)
            // This server message is reported to the UI as 9007 and is not retried. Every other
            // failure retries on the handler thread after 5000 ms.
            if ("Participant has NOT joined" == error.errorMessage) {
                uiCallback?.onError("9007")
            } else {
                handler.postDelayed({ rePublish() }, 5000)
            }
        }
    }
    private val maxJoinAttempts = 5
    private var muted2: Boolean = true

    init {
        uiCallback = view
        uiCallback?.setPresenter(this)
        val quality = LocalSettings.getInt(BaseApplication.getApplication(), "select_video_quality", ItemVideoQuality.VIDEO_AUTO.ordinal)
        val quality2 = LocalSettings.getInt(BaseApplication.getApplication(), "share_video_quality", ItemShareQuality.SHARE_QUALITY_PREFER.ordinal)
        var videoMode = PCFactoryProxy.VIDEO_MAINTAIN_BALANCED_FIELDTRIAL
        var videoShareMode = PCFactoryProxy.SHARE_VIDEO_MAINTAIN_RESOLUTION_FIELDTRIAL
        // The stored setting is an enum ordinal. Any value outside the three known ones falls back
        // to the balanced mode.
        videoMode = when (quality){
            (ItemVideoQuality.VIDEO_AUTO.ordinal) -> { PCFactoryProxy.VIDEO_MAINTAIN_BALANCED_FIELDTRIAL }
            (ItemVideoQuality.VIDEO_QUALITY_PREFER.ordinal) -> PCFactoryProxy.VIDEO_MAINTAIN_RESOLUTION_FIELDTRIAL
            (ItemVideoQuality.VIDEO_FLUENCY_PREFER.ordinal) -> PCFactoryProxy.VIDEO_MAINTAIN_FRAMERATE_FIELDTRIAL
            else -> { PCFactoryProxy.VIDEO_MAINTAIN_BALANCED_FIELDTRIAL }
        }
        // For sharing, both the default setting and an unknown stored value give the resolution
        // mode.
        videoShareMode = when(quality2){
            (ItemShareQuality.SHARE_AUTO.ordinal)-> PCFactoryProxy.SHARE_VIDEO_MAINTAIN_BALANCED_FIELDTRIAL
            (ItemShareQuality.SHARE_QUALITY_PREFER.ordinal)-> PCFactoryProxy.SHARE_VIDEO_MAINTAIN_RESOLUTION_FIELDTRIAL
            (ItemShareQuality.SHARE_FLUENCY_PREFER.ordinal)-> PCFactoryProxy.SHARE_VIDEO_MAINTAIN_FRAMERATE_FIELDTRIAL
            else -> PCFactoryProxy.SHARE_VIDEO_MAINTAIN_RESOLUTION_FIELDTRIAL
        }

        // Context initialization runs once per process, guarded by the shared flag. Later
        // presenters skip it and keep audioDeviceModule null, since only the first instance's
        // module is handed to the context.
        if (!ConferenceState.enabled) {
            audioDeviceModule = LegacyAudioDeviceModule()
            ContextInitialization.create()
                .setApplicationContext(BaseApplication.getApplication())
                .setVideoHardwareAccelerationOptions(eglBase.eglBaseContext, eglBase.eglBaseContext)
                .setCustomizedAudioDeviceModule(audioDeviceModule)
                .initialize()
            ConferenceState.enabled = true
        }


        SslHelper.init()
        val rtcConfig = PeerConnection.RTCConfiguration(LinkedList())
        rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.ENABLED
        rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXCOMPAT
        rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE
        rtcConfig.continualGatheringPolicy =
            PeerConnection.ContinualGatheringPolicy.GATHER_ONCE
        rtcConfig.keyType = PeerConnection.KeyType.ECDSA

        rtcConfig.enableDtlsSrtp = true
        rtcConfig.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
        // This assignment replaces the GATHER_ONCE set above, so the configuration ends with
        // continual gathering.
        rtcConfig.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY

        val configuration: ConferenceClientConfiguration =
            ConferenceClientConfiguration.builder()
                .setHostnameVerifier(SslHelper.hostnameVerifier)
                .setSSLContext(SslHelper.sslContext).build()
        conferenceClient = ConferenceClient(configuration)
        conferenceClient.addObserver(this)
        conferenceClient.setVideoMode(videoMode)
        conferenceClient.setVideoMode(videoShareMode)
        shareState = RendererFragment.ShareState.Unshared

        // The thread must be started before its looper is read below. Until then there is no
        // looper to build the handler on.
        handlerThread.start()
        // Handles the publish, subscribe and audio/video toggle timeouts
        handler = object : Handler(handlerThread.looper) {
            override fun handleMessage(msg: Message?) {
                // A null message gives a null what, which matches no branch and is ignored.
                val what = msg?.what

                when (what) {
                    msgPubFailed -> {
                        LogUtil.writeLog(logTag, "pub time out")
                        rePublish()
                    }
                    msgShareEnd -> {
                        // On a screen-share publish timeout, the share is started again with no
                        // new intent data.
                        startScreenShare(null)
                    }
                    // msgRemoteTimeout (3) retries the share subscription. maxRetries (4) treats
                    // the remote subscription as an ICE failure. frameRate2 (6) only shows a load
                    // error.
                    msgRemoteTimeout ->
                    {
                        LogUtil.writeLog(logTag, "sub Share time out")
                        retrySubscribeShare()
                    }
                    maxRetries -> {
                        LogUtil.writeLog(logTag, "sub Remote time out")
                        onIceFailed(remoteSubscription?.id)
                    }

                    frameRate2 -> {
                        LogUtil.writeLog(logTag, "sub single time out")
                        uiCallback?.showError(R.string.load_error)
                    }
                    // bitrate (1) is the audio toggle timeout. If mediaChecker still disagrees
                    // with audioEnabled, the local track and mediaChecker.isMicrophoneOn are
                    // rolled back to audioEnabled.
                    bitrate -> if (audioEnabled != mediaChecker.isMicrophoneOn) {
                        if (audioEnabled) {
                            uiCallback?.onPeerCountChanged(R.string.audioOffFailure)
                            uiCallback?.onReconnecting()
                            localStream?.enableAudio()
                            LogUtil.writeLog(logTag, "音频关闭失败超时")
                        } else {
                            uiCallback?.onPeerCountChanged(R.string.audioOnFailure)
                            uiCallback?.onDisconnected()
                            localStream?.disableAudio()
                            LogUtil.writeLog(logTag, "音频开启失败超时")
                        }
                        mediaChecker.isMicrophoneOn = audioEnabled
                    }
                    // bitrate2 (5) is the camera toggle timeout. Rolling back to "on" restarts
                    // capture at videoWidth x videoHeight x frameRate, 1280x720 at 30 fps by
                    // default.
                    bitrate2 -> if (isVideoOn != mediaChecker.isCameraOn) {
                        if (isVideoOn) {
                            uiCallback?.onPeerCountChanged(R.string.videoOffFailure)
                            uiCallback?.onLeave()
                            videoCapturer?.startCapture(videoWidth, videoHeight, frameRate)
                            LogUtil.writeLog(logTag, "视频关闭失败超时")
                        } else {
                            uiCallback?.onPeerCountChanged(R.string.videoOnFailure)
                            videoCapturer?.stopCapture()
                            uiCallback?.hideLoading()
                            LogUtil.writeLog(logTag, "视频开启失败超时")
                        }
                        mediaChecker.isCameraOn = isVideoOn
                    }
                }
            }
        }
    }

    private val conferencePublishCallback = object : ActionCallback<Publication> {
        override fun onSuccess(result: Publication?) {
            LogUtil.writeLog(logTag,"Pub screen success pubId " + result?.id() + " streamId " + localStream2?.id())

            handler.removeMessages(msgShareEnd)
            // Screen publications are swapped under eventLock, separate from lock. If sharing was
            // switched off while the publish was in flight, the new publication is stopped at once
            // and resume is skipped.
            synchronized(eventLock) {
                if (screenPublication != null) {
                    screenPublication?.stop()
                }
                screenPublication = result
                if (!mediaChecker.isScreenSharing) {
                    stopScreenShare2()
                    return
                }
            }
            SignalStatusCollector.resume(4000)
        }

        override fun onFailure(error: OwtError?) {
            handler.removeMessages(msgShareEnd)
            SignalStatusCollector.pause(4000)
            // A failed screen publish is retried after 10000 ms, but only while mediaChecker still
            // reports sharing.
            if (mediaChecker.isScreenSharing) handler.postDelayed(
                { startScreenShare(null) },
                10000
            )
            LogUtil.writeLog(logTag,"pub screen error" + error?.errorMessage)
        }
    }
    /**
     * This second init block runs after the first one and after the property initializers above
     * it, in declaration order. publishOptions is assigned only here.
     */
    init {
        publishOptions = PublishOptions.builder()
            .addAudioParameter(AudioEncodingParameters(MediaCodecs.AudioCodec.OPUS))
            .addAudioParameter(AudioEncodingParameters(MediaCodecs.AudioCodec.PCMU))
            .addAudioParameter(AudioEncodingParameters(MediaCodecs.AudioCodec.OPUS))
            .addAudioParameter(AudioEncodingParameters(MediaCodecs.AudioCodec.PCMU))
            .addVideoParameter(encodingParameters).build()
    }

    val audioDataList: ArrayList<AudioData> = ArrayList()
    val videoLayouts: ArrayList<VideoLayout> = ArrayList()
    val streamIds: ArrayList<String> = ArrayList()
    val audioDataLiveData: MutableLiveData<List<AudioData>> = MutableLiveData()
}
