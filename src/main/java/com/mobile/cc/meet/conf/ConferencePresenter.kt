package com.mobile.cc.meet.conf

import android.os.Handler
import android.os.HandlerThread
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.cc.baselibrary.bean.InputAppData
import com.cc.baselibrary.bean.WillParticipant
import com.google.gson.Gson
import com.jalritec.adapter.mtsdk.VoiceLayout
import com.mobile.cc.meet.bean.AudioData
import com.mobile.cc.meet.bean.ShareStreamInfo
import com.mobile.cc.meet.bean.VideoLayout
import com.mobile.cc.meet.conf.renderer.RendererFragment
import com.mobile.cc.meet.util.MtAdapterTools
import conference.ui.ConfStatus as ConfStatus2
import conference.ui.EglHolder
import conference.ui.ShareConfView
import app.signal.EventSignalInfo
import java.util.ArrayList
import java.util.Timer
import kotlin.jvm.JvmField
import org.webrtc.EglBase
import org.webrtc.SurfaceViewRenderer
import org.webrtc.audio.LegacyAudioDeviceModule
import owt.base.LocalStream
import owt.base.MediaConstraints
import owt.base.RemoteStream
import owt.base.VideoEncodingParameters
import owt.conference.ConferenceClient
import owt.conference.Publication
import owt.conference.PublishOptions
import owt.conference.Subscription
import owt.sample.utils.OwtScreenCapturer
import owt.sample.utils.OwtVideoCapturer

/**
 * The constructor is private, so only code inside this class, such as its companion, can create a
 * presenter.
 */
class ConferencePresenter private constructor() : ConferenceClient.ConferenceClientObserver,
    RemoteStream.StreamObserver, Observer<EventSignalInfo>, LegacyAudioDeviceModule.SamplesReadyCallback {

    companion object {
        /**
         * Holds the single shared presenter; being in the companion, it outlives any caller that
         * drops its reference.
         */
        private var instance: ConferencePresenter? = null
        @JvmField
        val eglBase: EglBase = EglHolder.eglBase
        private val roomStatusChangedTag = "tagRoomStatusChanged"
        /**
         * The fields from here to the end of the companion are shared by all instances and are
         * kept if a new presenter replaces the old one.
         */
        private var uiCallback: ShareConfView? = null
        private var willParticipant: WillParticipant? = null
        private var publication: Publication? = null
        private var screenPublication: Publication? = null

        private var remoteSubscription: Subscription? = null

        private var remoteSubscription2: Subscription? = null

        private var singleSubscription: Subscription? = null

        private val TAG = "tag_notice_start_or_stop_record"

    }

    private var localStream: LocalStream? = null

    /**
     * Readable from outside, but the private setter means only this class can change it.
     */
    var audioEnabled = false
        private set

    var isVideoOn = false
        private set

    private var isSharing = false

    var inputAppData: InputAppData? = null

    private var audioRequested = false

    var cameraOn = false

    private var recording: Boolean = false

    private var isConnecting = false

    var isLocked = false

    private var isAudioPending = false

    private var isVideoPending = false

    var voiceLayouts: List<VoiceLayout>? = null

    var gifState = 0

    //当前会议房间号
    var roomId: String? = null

    //本地视频
    private var localRenderer: SurfaceViewRenderer? = null

    //远端视频
    private var remoteRenderer: SurfaceViewRenderer? = null

    //共享视频
    private var shareRenderer: MySurfaceViewRenderer? = null

    //预览用的视频
    private var previewRenderer: SurfaceViewRenderer? = null

    /**
     * Written as owt.conference.RemoteStream because the plain name RemoteStream here means the
     * imported owt.base.RemoteStream, whose StreamObserver this class implements.
     */
    private var remoteStream: owt.conference.RemoteStream? = null


    private var shareStream: owt.conference.RemoteStream? = null

    //预览时候使用的本地流
    private var localStream2: LocalStream? = null

    //预览时候使用的远端流
    private var shareRemoteStream: owt.conference.RemoteStream? = null

    //摄像头
    private var videoCapturer: OwtVideoCapturer? = null

    private var screenCapturer: OwtScreenCapturer? = null

    private var audioConstraints: MediaConstraints.AudioTrackConstraints? = null

    /**
     * The default capture size is 1280 x 720, a 16:9 frame (1280 / 720 = 16 / 9).
     */
    private var videoWidth = 1280
    private var videoHeight = 720
    /**
     * This second size starts equal to the first, but the two are separate fields and can be
     * changed independently.
     */
    private var videoWidth2 = 1280
    private var videoHeight2 = 720

    private val frameRate: Int

    private val bitrate: Int

    private var frameCount = 0
    private var pendingStreamId: String? = null
    private val lock: Any
    private val eventLock: Any
    private var gifTimer: Timer? = null
    private val msgShareEnd: Int
    private val msgRemoteTimeout: Int
    private var audioSynced = false
    private var isPublishing = false
    private val maxRetries: Int

    private var retryCount: Int = 0

    private var shareStreamInfo: ShareStreamInfo? = null

    //自己的ptid
    var myPtid: String? = null

    private var roomId2: String? = null
    private var publicationSource: String? = null
    private var isJoined = false
    private var publicationId: String? = null
    private val bitrate2: Int
    private val frameRate2: Int
    private val audioDelayMillis: Long
    private val lastUpdateMillis: Long
    private val maxRetries2: Int
    private val remoteStreams: MutableMap<String, owt.conference.RemoteStream>
    private val mainHandler: Handler
    private val handlerThread: HandlerThread
    private val disposables: h.a.x.a

    /**
     * lateinit: reading any of these before it is assigned throws
     * UninitializedPropertyAccessException instead of yielding null.
     */
    private lateinit var connectionState: ConfStatus2
    private lateinit var adapterTools: MtAdapterTools
    private val logTag: String
    private lateinit var shareState: RendererFragment.ShareState
    private var audioDeviceModule: LegacyAudioDeviceModule? = null
    private lateinit var conferenceClient: ConferenceClient
    private lateinit var handler: Handler
    private lateinit var currentStreamId: String
    private val gson: Gson
    private val encodingParameters: VideoEncodingParameters
    private val publishOptions: PublishOptions
    private val publishCallback: PublishCallback
    private var hasVideo = false
    private var hasAudio = false
    private val conferenceObserver: ConferenceObserver
    private var isSubscribing = false
    private val maxJoinAttempts: Int
    private var currentStreamIndex = 0
    private var audioRxData: IntArray? = null
    private var audioTxData: IntArray? = null
    private val audioDataList: ArrayList<AudioData>
    private val videoLayoutList: ArrayList<VideoLayout>
    private val participantIds: ArrayList<String>
    private val audioDataLiveData: MutableLiveData<List<AudioData>>
}
