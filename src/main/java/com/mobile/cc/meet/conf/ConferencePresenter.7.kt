package com.mobile.cc.meet.conf

import android.Manifest
import android.os.Handler
import androidx.lifecycle.Observer
import app.core.executor.ExecutorHolder
import app.core.util.LocalSettings
import app.core.util.RxBus
import app.core.util.UserSettings
import conference.ui.ConferenceState
import conference.ui.EglHolder
import conference.ui.ConfStatus as LocalMediaState
import conference.ui.ShareConfView
import app.conference.participant.ParticipantRepository
import app.signal.EventSignalInfo
import app.meet.event.ParPowerChange
import app.permission.PermissionUtil
import conference.state2.ConferenceState as ConfStatusManager
import app.im.util.OperatingTask
import com.cc.baselibrary.BaseApplication
import com.cc.baselibrary.bean.owtParticipantBean
import com.cc.baselibrary.util.LogUtil
import com.google.gson.Gson
import com.mobile.cc.meet.R
import com.mobile.cc.meet.bean.AudioData
import com.mobile.cc.meet.bean.ShareStreamInfo
import com.mobile.cc.meet.bean.VideoLayout
import com.mobile.cc.meet.bean.VideoLayoutLiveData
import com.mobile.cc.meet.bean.WillStreamInfoBean
import com.mobile.cc.meet.conf.adapter.MeetTipsListAdapter
import com.mobile.cc.meet.conf.data.TaskOperating
import com.mobile.cc.meet.conf.renderer.RendererFragment
import com.mobile.cc.meet.util.IMServiceTools
import com.mobile.cc.meet.util.MtAdapterTools
import com.mobile.cc.meet.variable.ConfStatus
import org.webrtc.EglBase
import org.webrtc.SurfaceViewRenderer
import org.webrtc.audio.LegacyAudioDeviceModule
import owt.base.ActionCallback
import owt.base.AudioCodecParameters
import owt.base.LocalStream
import owt.base.MediaCodecs
import owt.base.MediaConstraints
import owt.base.OwtError
import owt.base.PCFactoryProxy
import owt.base.RemoteStream
import owt.base.VideoCodecParameters
import owt.conference.ConferenceClient
import owt.conference.Participant
import owt.conference.Publication
import owt.conference.SubscribeOptions
import owt.conference.Subscription
import owt.sample.utils.OwtVideoCapturer

/**
 * Receives conference events, remote stream updates, event signals and recorded audio samples, and
 * keeps renderers, subscriptions and participant lists in step with them.
 */
class ConferencePresenter : ConferenceClient.ConferenceClientObserver, RemoteStream.StreamObserver, Observer<EventSignalInfo>,
    LegacyAudioDeviceModule.SamplesReadyCallback {

    private var cameraOn = false
    private var roomId: String? = null
    private var localRenderer: SurfaceViewRenderer? = null
    private var remoteRenderer: SurfaceViewRenderer? = null
    private var shareRenderer: MySurfaceViewRenderer? = null
    private var previewRenderer: SurfaceViewRenderer? = null
    private var remoteStream: owt.conference.RemoteStream? = null
    private var shareStream: owt.conference.RemoteStream? = null
    var localStream: LocalStream? = null
    private var singleStream: owt.conference.RemoteStream? = null
    var videoCapturer: OwtVideoCapturer? = null
    var audioConstraints: MediaConstraints.AudioTrackConstraints? = null
    var targetStreamId: String? = null
    private var shareStreamInfo: ShareStreamInfo? = null
    private var trackedPtid: String? = null
    private var hasVideo = false
    private var videoWidth = 1280 //宽
    private var captureWidth = 1280 //宽
    private var videoHeight = 720 //高
    private val frameRate: Int
    private val lock: Any
    private val msgRemoteTimeout: Int
    private val msgShareTimeout: Int
    private val msgSingleTimeout: Int
    private val msgStreamMonitor: Int
    private val msgShareFrameRate: Int
    private val subscribeTimeoutMillis: Long
    private val mainHandler: Handler
    lateinit var connectionState: LocalMediaState
    lateinit var adapterTools: MtAdapterTools
    private val logTag: String
    lateinit var shareState: RendererFragment.ShareState
    private var audioDeviceModule: LegacyAudioDeviceModule? = null
    private lateinit var conferenceClient: ConferenceClient
    private lateinit var handler: Handler
    private val gson: Gson
    private var audioEnabled = false
    private var videoEnabled = false
    private val maxJoinAttempts: Int
    private val audioDataList: ArrayList<AudioData>
    private val videoLayoutList: ArrayList<VideoLayout>

    /**
     * These members are shared by every presenter instance, so subscriptions and the UI callback
     * outlive any single instance.
     */
    companion object {
        @JvmField
        val eglBase: EglBase = EglHolder.getEglBase()
        val TAG: String
        var screenPublication: Publication? = null
        var remoteSubscription: Subscription? = null
        var shareSubscription: Subscription? = null
        var singleSubscription: Subscription? = null
        var uiCallback: ShareConfView? = null
    }

    fun setRoomId(id: String?) {
        // The server is set up before the room id is stored. A null or empty id is kept locally
        // but leaves ConferenceState unchanged.
        MtAdapterTools.getInstance().setServer()
        roomId = id
        if (!id.isNullOrEmpty()) {
            ConferenceState.setRoomId(roomId!!)
        }
    }

    override fun onUpdated() {}

    public fun bindRenderers(
        localRenderer: SurfaceViewRenderer,
        remoteRenderer: SurfaceViewRenderer,
        shareRenderer: MySurfaceViewRenderer,
    ) {
        LogUtil.writeLog(logTag, "onRenderer")
        // Detach the streams from the old views before replacing them, so no stream keeps drawing
        // into a renderer that is no longer bound.
        localStream?.detach(this@ConferencePresenter.localRenderer)
        remoteStream?.detach(this@ConferencePresenter.remoteRenderer)
        shareStream?.detach(this@ConferencePresenter.shareRenderer)
        this@ConferencePresenter.localRenderer = localRenderer
        this@ConferencePresenter.remoteRenderer = remoteRenderer
        this@ConferencePresenter.shareRenderer = shareRenderer
        refreshRenderers()
    }

    public fun detachRenderers() {
        try {
            // Renderers are detached only while connected; any exception from detaching is logged
            // and ignored so teardown can go on.
            if (ConfStatusManager.status == ConfStatus.CONNECTED) {
                localStream?.detach(localRenderer)
                remoteStream?.detach(remoteRenderer)
                // The share stream is attached only while sharing, so it is detached only in that
                // state.
                if (shareState == RendererFragment.ShareState.Shared) shareStream?.detach(shareRenderer)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    public fun checkMediaState() {
        val conferenceState = ConfStatusManager.status
        if (conferenceState == ConfStatus.CONNECTED) {
           // Capture uses captureWidth, not videoWidth, and restarts only when the camera is
           // switched on.
           if (connectionState.isCameraOn()) videoCapturer?.startCapture(captureWidth, videoHeight, frameRate)
           refreshRenderers()
        }

        // Publishing starts here only if it was not set up earlier: no audio constraints yet while
        // the microphone is now permitted, or no capturer yet while the camera is now permitted.
        // Both checks also require a connected conference.
        if (
            ConfStatusManager.status == ConfStatus.CONNECTED &&
            (
                    (audioConstraints == null && PermissionUtil.hasPermission(Manifest.permission.RECORD_AUDIO))
                            || (videoCapturer == null && PermissionUtil.hasPermission(Manifest.permission.CAMERA))
            )
        ) {
            startPublish()
        }
    }

    enum class SubscribeType {
        SHARE, REMOTE,Single
    }

    override fun onParticipantJoined(participant: Participant) {
        LogUtil.d(logTag, "参会人入会:info{${participant.participantInfo}},id:${participant.userId}")
        // When the participant leaves, it is removed from the joined lists and the UI.
        participant.addObserver {
            deleteParticipantFromList(participant)
            participant.removeObserver { }
        }
        val confParticipant = toWillParticipant(participant)
        if (confParticipant!=null) {
            ParticipantRepository.addJoined(confParticipant)
            uiCallback?.showNotice(
                confParticipant.name,
                MeetTipsListAdapter.TipsType.TIPS_IN_MEET.ordinal, confParticipant.userId
            )
            mainHandler.post {
                val videoLayoutList: List<VideoLayout>? = VideoLayoutLiveData.value
                if (videoLayoutList != null) {
                    run loop@{
                        videoLayoutList.forEach {
                            // Only the first fixed layout slot for this user is marked as in the
                            // meeting; the loop label stops the scan after one refresh.
                            if (it.fixed && it.user?.uid==confParticipant.userId) {
                                it.inMeet = true
                                VideoLayoutLiveData.refreshData(VideoLayoutLiveData.value!!)
                                return@loop
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * 参会人离会回调
     *
     * @param participant 离开参会的参会人信息
     */
    fun deleteParticipantFromList(participant: Participant) {
        // 界面中刷新离开会议的与会人，改变未参会状态
        val rawOwtParBean = gson.fromJson(participant.participantInfo.toString(), owtParticipantBean::class.java)
        // If the leaving participant is the tracked one, the tracked id is reset to an empty
        // string.
        if (rawOwtParBean.ptid == trackedPtid) trackedPtid = ""
        val par = ParticipantRepository.findById(participant.id)
        LogUtil.d(logTag, "参会人离会: ${par?.platform}  |${par?.name} | ${par?.id}" )
        if (par != null) {
            LogUtil.d(par.mTag, "${par.name} 离开会议")
            RxBus.getInstance().post(ParPowerChange(null, par.userId))
            // Participants on these two platforms are dropped from the joined list without being
            // added back as not joined.
            if (par.platform != "Web_lianmai" && par.platform != "pexip") {
                ParticipantRepository.addNotJoined(listOf(par), 6)
            }
            ParticipantRepository.getJoinedParticipants()?.remove(par)
            ParticipantRepository.notifyJoinedChanged()
            uiCallback?.showNotice(par.name, MeetTipsListAdapter.TipsType.TIPS_OUT_MEET.ordinal, par.userId)
        }
        // The layout update is posted even when the participant was not found in the repository.
        mainHandler.post {
            val videoLayoutList: List<VideoLayout>? = VideoLayoutLiveData.value
            if (videoLayoutList != null) {
                for (i in videoLayoutList.indices) {
                    val videoLayout = videoLayoutList[i]
                    val user = videoLayout.user
                    if (user?.uid == par?.userId) {
                        videoLayout.inMeet = false
                        videoLayout.audioAvailable = null
                        VideoLayoutLiveData.refreshData(VideoLayoutLiveData.value!!)
                        break
                    }
                }
            }
        }

    }

    fun subscribeWithType(
        stream: owt.conference.RemoteStream,
        renderer: SurfaceViewRenderer?,
        type: SubscribeType,
    ) {
        // Nothing is subscribed once the conference is disconnected.
        if (ConfStatusManager.status == ConfStatus.DISCONNECTED) return
        val videoOperationBulder = SubscribeOptions.VideoSubscriptionConstraints.builder()
        if (type == SubscribeType.REMOTE) {
            // Only the remote stream is restricted to H264; share and single subscriptions accept
            // any video codec.
            videoOperationBulder.addCodec(VideoCodecParameters(MediaCodecs.VideoCodec.H264)) //仅远端流指定 H264
        }
        val videoOperation = videoOperationBulder.build()
        val audioOperation =
            SubscribeOptions.AudioSubscriptionConstraints.builder()
                .addCodec(AudioCodecParameters(MediaCodecs.AudioCodec.OPUS))
                .addCodec(AudioCodecParameters(MediaCodecs.AudioCodec.PCMU)).build()
        val builder = when (type) {
            SubscribeType.SHARE -> {
                val streamInfo = gson.fromJson(stream.streamSourceInfoJsonFormat.toString(),
                    WillStreamInfoBean::class.java)
                // Each subscribe type posts its own timeout message, so a timeout tells which
                // subscription stalled.
                handler.sendEmptyMessageDelayed(msgShareTimeout, subscribeTimeoutMillis)
                // Share audio is requested only when the stream source info lists audio; otherwise
                // the share is video only.
                if (streamInfo.media.audio != null) {
                    SubscribeOptions.builder(true, true).setAudioOption(audioOperation)
                } else {
                    SubscribeOptions.builder(false, true)
                }
            }
            SubscribeType.Single -> {
                handler.sendEmptyMessageDelayed(msgSingleTimeout, subscribeTimeoutMillis)
                // A single-user subscription is always video only.
                SubscribeOptions.builder(false, true)
            }
            SubscribeType.REMOTE -> {
                handler.sendEmptyMessageDelayed(msgRemoteTimeout, subscribeTimeoutMillis)
                SubscribeOptions.builder(true, true).setAudioOption(audioOperation)
            }
        }


        val subOption = builder?.setVideoOption(videoOperation)?.build()
        conferenceClient.subscribe(
            stream,
            subOption,
            object : ActionCallback<Subscription> {
                override fun onSuccess(res: Subscription) {
                    LogUtil.d(logTag, "subscribe ${type.name} 中 remoteStreamId: ${stream.id()}")
                }

                override fun onFailure(t: OwtError) {
                    LogUtil.d(logTag, "subscribe ${type.name}error $t")
                    // Failure handling differs by type: a single-user subscription only reports an
                    // error; a failed remote subscription retries the targeted user if one is set,
                    // otherwise resubscribes remote and share; a failed share subscription
                    // resubscribes both.
                    when (type) {
                        SubscribeType.Single ->{
                            uiCallback?.onStreamIndexChanged(R.string.load_error)
                        }
                        SubscribeType.REMOTE -> {
                            if (targetStreamId != null) {
                                subscribeSingle(targetStreamId, remoteRenderer)
                            } else {
                                subscribeStream()
                            }
                        }
                        SubscribeType.SHARE -> {
                            subscribeStream()
                        }
                    }

                }
            }
        )
    }

    /**
     * Runs on a background executor. The user id is mapped to a stream id through the joined
     * participants; if no match is found, an error is shown and nothing is subscribed.
     */
    public fun subscribeSingle(userId_uid: String?, renderer: SurfaceViewRenderer?) {
        ExecutorHolder.getInstance().execute {
            LogUtil.writeLog(logTag, "sub single start userId"+userId_uid)
            setSingleUserId(userId_uid)
            var rtId = ""
            for (par in ParticipantRepository.getJoinedParticipants().orEmpty()) {
                if (userId_uid == par.userId) {
                    rtId = par.streamId
                    break
                }
            }
            if (rtId.isEmpty()) {
                uiCallback?.onStreamIndexChanged(R.string.load_error)
                return@execute
            }
            singleStream = getRemoteStreams()[rtId]
            renderer?.clearImage()
            previewRenderer = renderer
            LogUtil.writeLog(logTag, "sub single start mSingleStreamId" + singleStream?.id())
            subscribeWithType(singleStream!!, renderer, SubscribeType.Single)
        }
    }

    public fun subscribeStream() {
        LogUtil.d(logTag, "subscribeStream")
        subscribeRemoteAndShare(true, true)
    }

    fun clearUiCallback() {
        uiCallback = null
    }

    /**
     * Each quality choice maps to one video mode field trial; any other value leaves the current
     * mode unchanged.
     */
    public fun setVideoQualityMode(mode: ItemVideoQuality) {
        when (mode) {
            ItemVideoQuality.VIDEO_AUTO -> conferenceClient.setVideoMode(PCFactoryProxy.VIDEO_MAINTAIN_BALANCED_FIELDTRIAL);
            ItemVideoQuality.VIDEO_QUALITY_PREFER -> conferenceClient.setVideoMode(PCFactoryProxy.VIDEO_MAINTAIN_RESOLUTION_FIELDTRIAL);
            ItemVideoQuality.VIDEO_FLUENCY_PREFER -> conferenceClient.setVideoMode(PCFactoryProxy.VIDEO_MAINTAIN_FRAMERATE_FIELDTRIAL);
            else -> {}
        }
    }

    public fun setShareQualityMode(mode: ItemShareQuality) {
        when (mode) {
            ItemShareQuality.SHARE_AUTO -> conferenceClient.setVideoMode(PCFactoryProxy.SHARE_VIDEO_MAINTAIN_BALANCED_FIELDTRIAL);
            ItemShareQuality.SHARE_QUALITY_PREFER -> conferenceClient.setVideoMode(PCFactoryProxy.SHARE_VIDEO_MAINTAIN_RESOLUTION_FIELDTRIAL);
            ItemShareQuality.SHARE_FLUENCY_PREFER -> conferenceClient.setVideoMode(PCFactoryProxy.SHARE_VIDEO_MAINTAIN_FRAMERATE_FIELDTRIAL);
            else -> {}
        }
    }
    public fun startAuthTask() = runTask(object : OperatingTask(TaskOperating.AuthBeforeJoinRoom) {
        override fun run() {
            setResult(adapterTools.initUserInfoAndAuthAccessToken())
        }
    })

    public fun startCreateRoomTask() = runTask(object : OperatingTask(TaskOperating.Create_Room) {
        override fun run() {
            val hostName = IMServiceTools.getInstance().getUserName()
            setResult(adapterTools.createRoom(hostName + BaseApplication.getApplication().getString(R.string.ofRoom)))
        }
    })

    /**
     * Passes force through to joinRoom together with the room id and input app data.
     */
    public fun startJoinRoomTask(force: Boolean = false) = runTask(object : OperatingTask(TaskOperating.Join_Room) {
        override fun run() {
            setResult(adapterTools.joinRoom(null, getJoinRoomId(), force, getInputAppData()))
        }
    })

    public fun connectRoom() {
        // Without group meeting details, a stored resolution choice is dropped when the last
        // joined conference id differs from this room, so one room's choice is not carried into
        // another.
        if (ConferenceState.getGroupMeetDetail()==null) {
            val joinedConfID = LocalSettings.getStringOr(BaseApplication.getApplication(),"joined_conf_id_key","")
            if (joinedConfID!=roomId) UserSettings.remove(
                BaseApplication.getApplication(),
                "ROOM_RESOLUTION_SELECT")
        }
        // Status goes to CONNECTING before the auth task starts; joining begins with
        // authentication.
        ConfStatusManager.status = ConfStatus.CONNECTING
        startAuthTask()

    }

}
