package com.mobile.cc.meet.conf

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.core.util.LocalSettings
import conference.state2.ConferenceState as ConfStatusStore
import conference.ui.ConferenceState
import conference.ui.EglHolder
import conference.ui.ShareConfView
import app.conference.participant.ParticipantRepository
import app.signal.EventSignalInfo
import app.im.util.SignalStatusCollector
import app.meet.core.conference.util.SslConfig
import com.cc.baselibrary.BaseApplication
import com.cc.baselibrary.bean.InputAppData
import com.cc.baselibrary.bean.meetgroup.GroupMeetDetail
import com.mobile.cc.meet.bean.AudioData
import com.mobile.cc.meet.bean.ShareStreamInfo
import com.mobile.cc.meet.bean.VideoLayout
import com.mobile.cc.meet.bean.VideoLayoutLiveData
import com.mobile.cc.meet.util.IMServiceTools
import com.mobile.cc.meet.util.MtAdapterTools
import com.mobile.cc.meet.util.SignalLiveData
import com.mobile.cc.meet.variable.ConfStatus
import java.util.LinkedList
import java.util.Timer
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmField
import org.webrtc.Camera1Session
import org.webrtc.EglBase
import org.webrtc.PeerConnection
import org.webrtc.SurfaceViewRenderer
import org.webrtc.audio.LegacyAudioDeviceModule
import org.webrtc.audio.LegacyAudioDeviceModule.SamplesReadyCallback
import owt.base.ContextInitialization
import owt.base.LocalStream
import owt.base.PCFactoryProxy
import owt.base.RemoteStream.StreamObserver
import owt.conference.ConferenceClient
import owt.conference.ConferenceClient.ConferenceClientObserver
import owt.conference.ConferenceClientConfiguration
import owt.conference.Publication
import owt.conference.RemoteStream
import owt.conference.Subscription
import owt.sample.utils.OwtScreenCapturer

/**
 * Single shared presenter. Instances come only from obtain(), and it receives conference, stream,
 * signal and audio-sample callbacks itself.
 */
class ConferencePresenter private constructor(_view: ShareConfView?) :
    ConferenceClientObserver,
    StreamObserver,
    Observer<EventSignalInfo>,
    SamplesReadyCallback {
    var localRenderer: SurfaceViewRenderer? = null

    var remoteRenderer: SurfaceViewRenderer? = null

    var shareRenderer: MySurfaceViewRenderer? = null

    var previewRenderer: SurfaceViewRenderer? = null

    var remoteStream: RemoteStream? = null

    private var shareStream: RemoteStream? = null

    var localStream2: LocalStream? = null

    var shareRemoteStream: RemoteStream? = null

    var localStream: LocalStream? = null

    var shareStreamInfo: ShareStreamInfo? = null

    private var roomId: String? = null

    var audioEnabled: Boolean = false

    var videoSizes: IntArray? = null

    var layoutSizes: IntArray? = null

    var screenCapturer: OwtScreenCapturer? = null

    var inputAppData: InputAppData? = null

    var localVideoShown: Boolean = false

    var cameraOn: Boolean = false

    var isConnecting: Boolean = false

    /**
     * Default capture size is 1280x720, a 16:9 frame.
     */
    private var videoWidth = 1280

    private var videoHeight = 720

    private val lock: Any = Any()

    /**
     * A concurrent map, so entries can be added and removed from different threads without holding
     * lock.
     */
    val remoteStreams: MutableMap<String, RemoteStream> = ConcurrentHashMap<String, RemoteStream>()

    private val mainHandler = Handler(Looper.getMainLooper())

    private val LOG_TAG = "ConferencePresenter"

    private var audioDeviceModule: LegacyAudioDeviceModule? = null

    private var conferenceClient: ConferenceClient

    private var currentStreamId: String

    private var gifTimer: Timer? = null

    private val audioDataList = ArrayList<AudioData>()

    val audioDataLiveData = MutableLiveData<List<AudioData>>()

    /**
     * True when video is enabled in ConferenceState, or when the local preview is not shown.
     */
    fun isLocalOnly(): Boolean {
        return ConferenceState.getVideoEnabled() || !localVideoShown
    }

    /**
     * Tears down the current session. joinRoom2 also calls it before every join.
     */
    fun leaveRoom() {
        onEnded(currentStreamId)

        // leave Conference room
        conferenceClient.removeObserver(this)
        conferenceClient.leave()
        conferenceClient.onRoomDisconnected()

        // Detach UI callback interface
        localStream2?.detach(localRenderer)

        // Renderers are detached here, while the stream references still exist. Further down they
        // are set to null.
        remoteStream?.detach(remoteRenderer)

        shareStream?.detach(shareRenderer)

        shareRemoteStream?.detach(previewRenderer)

        // Posted to the main looper so the observer is removed on the main thread, whichever
        // thread calls leaveRoom.
        mainHandler.post { SignalLiveData.removeObserver(this@ConferencePresenter) }

        stopPublish()

        screenCapturer?.let { sc ->
            sc.stopCapture()
        }
        screenCapturer = null

        // The local stream reference is only dropped here. Nothing is called on it.
        localStream?.let { ls ->
            localStream = null
        }

        remoteSubscription?.let { rs ->
            rs.stop()
            remoteSubscription = null
        }

        remoteSubscription2?.let { rs ->
            rs.stop()
            remoteSubscription2 = null
        }

        shareStream?.let { ss ->
            ss.removeObserver(this)
            shareStream = null
        }
        remoteStream?.let { rs ->
            rs.removeObserver(this)
            remoteStream = null
        }

        ParticipantRepository.clearAll()
        IMServiceTools.getInstance().clearSession()
        SignalStatusCollector.reset()
        ConfStatusStore.status = ConfStatus.DISCONNECTED


        // Clearing the flag makes the next initClient() build a new audio module and initialize
        // the global context again.
        ConfStatusStore.enabled = false
        ContextInitialization.create().unInitialize()

        Log.d(LOG_TAG, "leaveRoom: ")
    }


    /**
     * Stored quality settings are enum ordinals, so reordering ItemVideoQuality or
     * ItemShareQuality changes what saved values mean.
     */
    fun initClient() {

        val mode = LocalSettings.getInt(BaseApplication.Companion.getApplication(), "select_video_quality", ItemVideoQuality.VIDEO_AUTO.ordinal)
        val modeShare = LocalSettings.getInt(BaseApplication.Companion.getApplication(), "share_video_quality", ItemShareQuality.SHARE_QUALITY_PREFER.ordinal)
        var videoMode = PCFactoryProxy.VIDEO_MAINTAIN_BALANCED_FIELDTRIAL
        var videoModeShare = PCFactoryProxy.SHARE_VIDEO_MAINTAIN_RESOLUTION_FIELDTRIAL
        // An unrecognised stored value keeps the defaults: balanced for camera video,
        // maintain-resolution for sharing.
        if (mode == ItemVideoQuality.VIDEO_AUTO.ordinal) {
            videoMode = PCFactoryProxy.VIDEO_MAINTAIN_BALANCED_FIELDTRIAL
        } else if (mode == ItemVideoQuality.VIDEO_QUALITY_PREFER.ordinal) {
            videoMode = PCFactoryProxy.VIDEO_MAINTAIN_RESOLUTION_FIELDTRIAL
        } else if (mode == ItemVideoQuality.VIDEO_FLUENCY_PREFER.ordinal) {
            videoMode = PCFactoryProxy.VIDEO_MAINTAIN_FRAMERATE_FIELDTRIAL
        }

        if (modeShare == ItemShareQuality.SHARE_AUTO.ordinal) {
            videoModeShare = PCFactoryProxy.SHARE_VIDEO_MAINTAIN_BALANCED_FIELDTRIAL
        } else if (modeShare == ItemShareQuality.SHARE_QUALITY_PREFER.ordinal) {
            videoModeShare = PCFactoryProxy.SHARE_VIDEO_MAINTAIN_RESOLUTION_FIELDTRIAL
        } else if (modeShare == ItemShareQuality.SHARE_FLUENCY_PREFER.ordinal) {
            videoModeShare = PCFactoryProxy.SHARE_VIDEO_MAINTAIN_FRAMERATE_FIELDTRIAL
        }


        // Initialize
        if (!ConfStatusStore.enabled) {
            audioDeviceModule = LegacyAudioDeviceModule()
            // Initialize the global context and input options.
            ContextInitialization.create()
                .setApplicationContext(BaseApplication.Companion.getApplication())
                .setVideoHardwareAccelerationOptions(
                    eglBase.getEglBaseContext(),
                    eglBase.getEglBaseContext()
                )
                .setCustomizedAudioDeviceModule(audioDeviceModule)
                .initialize()

            ConfStatusStore.enabled = true
        }

        // Config ConferenceClient Configuration.
        SslConfig.prepare()

        val iceServers = LinkedList<PeerConnection.IceServer>()
        val rtcconf = PeerConnection.RTCConfiguration(iceServers)
        rtcconf.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.ENABLED
        rtcconf.bundlePolicy = PeerConnection.BundlePolicy.MAXCOMPAT
        rtcconf.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE
        rtcconf.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_ONCE
        rtcconf.keyType = PeerConnection.KeyType.ECDSA
        rtcconf.enableDtlsSrtp = true
        rtcconf.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
        rtcconf.continualGatheringPolicy =
            PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY
        val conferenceConfiguration =
            ConferenceClientConfiguration.builder()
                .setHostnameVerifier(SslConfig.hostnameVerifier)
                .setSSLContext(SslConfig.sslContext)
                .build()

        // Every call replaces the client. The previous client had this observer removed in
        // leaveRoom().
        conferenceClient = ConferenceClient(conferenceConfiguration)
        conferenceClient.addObserver(this)
        conferenceClient.setVideoMode(videoMode)
        conferenceClient.setVideoMode(videoModeShare)
    }


    /**
     * The room id is given; tid defaults to empty. The group meeting detail is built from
     * ConferenceState when absent.
     */
    fun joinRoom2(roomId: String, tid: String = "") {
        leaveRoom()
        if (ConferenceState.getGroupMeetDetail() == null) {
            val roomId0 = ConferenceState.getUserId()
            val roomName = ConferenceState.getDisplayName()
            val gid = ConferenceState.getRemoteName()
            ConferenceState.setGroupMeetDetail(GroupMeetDetail())
            ConferenceState.getGroupMeetDetail()!!.setRoomId(roomId0)
            ConferenceState.getGroupMeetDetail()!!
                .setInitiatorName(ConferenceState.getShareId())
            ConferenceState.getGroupMeetDetail()!!.setGid(gid)
            ConferenceState.getGroupMeetDetail()!!.setName(roomName)
            ConferenceState.getGroupMeetDetail()!!.setCreatedTime(ConferenceState.getStartTime())
            ConferenceState.getGroupMeetDetail()!!.setSipHostURL(ConferenceState.getVideoSource())
            ConferenceState.getGroupMeetDetail()!!
                .setSipAccessNumber(
                    MtAdapterTools.getInstance().getRoomInfoFromCache().sipAccessNumber
                )
            ConferenceState.getGroupMeetDetail()!!
                .setSipPassCode(
                    MtAdapterTools.getInstance().getRoomInfoFromCache().sipPassCode
                )
            ConferenceState.getGroupMeetDetail()!!.setTid(tid)
            ConferenceState.getGroupMeetDetail()!!.setShortlink(ConferenceState.getRoomShortCode())
            ConferenceState.getGroupMeetDetail()!!.setHostshortlink(ConferenceState.getRoomCode())
        } else {
            // If the detail exists and already has this room id, it is cleared and left null.
            // Otherwise only its tid is updated.
            if (roomId == ConferenceState.getGroupMeetDetail()?.getRoomId()) {
                ConferenceState.setGroupMeetDetail(null)
            } else {
                ConferenceState.getGroupMeetDetail()!!.setTid(tid)
            }
        }
        // Audio and layout lists are emptied and published so observers drop data from the
        // previous room before the new join.
        audioDataList.clear()
        videoLayoutList.clear()
        layoutSizes = null
        videoSizes = null
        VideoLayoutLiveData.refreshData(videoLayoutList)
        audioDataLiveData.postValue(audioDataList)

        setRoomId(roomId)
        // Must come before startJoinRoomTask, because it creates the conferenceClient the join
        // uses.
        initClient()

        startJoinRoomTask(true)

        // The flags are set after the join task is started.
        cameraOn = true
        isConnecting = true
    }

    /**
     * Stops the timer and clears the camera avatar. It can be called more than once, because
     * gifTimer is nulled.
     */
    fun cleanup() {
        gifTimer?.cancel()
        gifTimer = null
        Camera1Session.unsetAvatar()
    }

    companion object {
        @JvmField
        val eglBase: EglBase = EglHolder.getEglBase()

        private var mConferencePresenter: ConferencePresenter? = null

        val hostTag: String = "host"

        val guestTag: String = "guest"

        var publication: Publication? = null
            get() {
                return field
            }
            set(value) {
                field = value
            }


        var sharePublication: Publication? = null
            get() {
                return field
            }
            set(value) {
                field = value
            }


        var subscription: Subscription? = null
            get() {
                return field
            }
            set(value) {
                field = value
            }

        var extraSubscription: Subscription? = null

        @JvmField
        var remoteSubscription: Subscription? = null

        var shareSubscription: Subscription? = null
            get() {
                return field
            }
            set(value) {
                field = value
            }

        @JvmField
        var remoteSubscription2: Subscription? = null

        var view: ShareConfView? = null


        /**
         * The first call creates the presenter with _view. Later non-null views replace the
         * companion view, and a null argument keeps the current one.
         */
        fun obtain(_view: ShareConfView?): ConferencePresenter {
            if (null == mConferencePresenter) {
                mConferencePresenter = ConferencePresenter(_view)
            } else if (null != _view) {
                view = _view
            }
            return mConferencePresenter!!
        }
    }

    private val videoLayoutList: ArrayList<VideoLayout> = ArrayList<VideoLayout>()

    /**
     * SHARE, REMOTE and Single are the kinds of subscription this presenter tells apart.
     */
    enum class SubscribeType {
        SHARE,
        REMOTE,
        Single
    }
}
