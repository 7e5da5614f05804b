package com.mobile.cc.meet.conf

import android.util.Log
import androidx.lifecycle.Observer
import com.cc.baselibrary.bean.LinkStateChange
import com.cc.baselibrary.bean.WillParticipant
import com.cc.baselibrary.util.LogUtil
import com.google.gson.Gson
import com.jalritec.adapter.mtsdk.GetRoomStatusRes
import com.jalritec.adapter.mtsdk.VoiceLayout
import com.mobile.cc.meet.R
import com.mobile.cc.meet.bean.AudioData
import com.mobile.cc.meet.bean.ShareStreamInfo
import com.mobile.cc.meet.bean.VideoLayout
import com.mobile.cc.meet.bean.VideoLayoutLiveData
import com.mobile.cc.meet.bean.WillRoomStatusBean
import com.mobile.cc.meet.conf.adapter.MeetTipsListAdapter
import com.mobile.cc.meet.conf.data.TaskOperating
import com.mobile.cc.meet.conf.renderer.RendererFragment
import com.mobile.cc.meet.util.MtAdapterTools
import com.mobile.cc.meet.util.SignalLiveData
import app.core.util.RxBus
import app.core.event.ResolutionChangedEvent
import conference.ui.ConferenceState
import conference.ui.ConfStatus as ConfStatus2
import conference.ui.ShareConfView
import conference.state.StreamDataHolder
import app.conference.participant.ParticipantRepository
import app.signal.EventSignalInfo
import app.meet.event.ActionTask
import app.meet.event.ParPowerChange
import app.meet.event.ParticipantTypeEvent
import app.im.util.OperatingTask
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.webrtc.SurfaceViewRenderer
import org.webrtc.audio.LegacyAudioDeviceModule
import owt.base.ActionCallback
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

//会议存储&业务处理
class ConferencePresenter constructor() : ConferenceClient.ConferenceClientObserver, RemoteStream.StreamObserver,
    Observer<EventSignalInfo>, LegacyAudioDeviceModule.SamplesReadyCallback {
    /**
     * Reading any lateinit property before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var disposables: CompositeDisposable
    var localRenderer: SurfaceViewRenderer? = null
    var remoteRenderer: SurfaceViewRenderer? = null
    var shareRenderer: MySurfaceViewRenderer? = null
    var remoteStream: owt.conference.RemoteStream? = null
    var shareStream: owt.conference.RemoteStream? = null
    var localStream: LocalStream? = null
    var shareRemoteStream: owt.conference.RemoteStream? = null
    var isVideoOn: Boolean = false
    var cameraOn: Boolean = false
    var videoCapturer: OwtVideoCapturer? = null
    var audioConstraints: MediaConstraints.AudioTrackConstraints? = null
    lateinit var encodingParameters: VideoEncodingParameters
    lateinit var publishOptions: PublishOptions
    val gson = Gson()
    var pendingStreamId: String? = null
    var shareStreamInfo: ShareStreamInfo? = null
    var audioMode = false
    var roomId2: String? = ""
    var audioEnabled2 = true
    var layoutSizes: IntArray? = null
    lateinit var conferenceClient: ConferenceClient
    var screenCapturer: OwtScreenCapturer? = null
    /**
     * The default capture size is 1280x720.
     */
    var videoWidth = 1280
    var videoHeight = 720
    lateinit var logTag: String
    lateinit var shareState: RendererFragment.ShareState
    lateinit var adapterTools: MtAdapterTools
    lateinit var connectionState: ConfStatus2
    lateinit var lock: Any
    lateinit var audioDataList: ArrayList<AudioData>
    lateinit var videoLayoutList: ArrayList<VideoLayout>
    var isAudioPending: Boolean = false
    var audioRequested = false
    var voiceLayouts: List<VoiceLayout>? = null
    var cachedText: String? = null

    var hasVideo = false
    var hasAudio = false

    /**
     * The task runs on the scheduler given to subscribeOn, and createTaskObserver() receives the
     * finished task, with its result filled in, on the Android main thread.
     */
    fun submitTask(atask: OperatingTask) {
        disposables.b(createTaskObservable(atask).subscribeOn(Schedulers.b()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(createTaskObserver()))
    }

    /**
     * defer delays atask.run() until subscription, so building the Observable does no work. Each
     * subscription runs the task again. An exception thrown by run() reaches the subscriber as an
     * error instead of escaping here.
     */
    fun createTaskObservable(atask: OperatingTask): Observable<OperatingTask> {
        return Observable.defer {
            atask.run()
            Observable.just(atask)
        }
    }

    fun authBeforeDeleteRoom() {
        val atask = object : OperatingTask(TaskOperating.AuthBeforeDeleteRoom) {
            override fun run() {
                result = adapterTools.authAccessToken()
            }
        }
        submitTask(atask)
    }

    /**
     * The first refresh fires after one hour, not at start. With no scheduler given, interval
     * emits on RxJava's computation scheduler.
     */
    fun startSessionRefreshTimer() {
        disposables.b(Observable.interval(1, TimeUnit.HOURS).subscribe {
            adapterTools.refreshSessionToken()
        })
    }

    fun startDeleteRoomTask() {
        val atask = object : OperatingTask(TaskOperating.delete_room) {
            override fun run() {
                result = adapterTools.deleteRoom()
            }
        }
        submitTask(atask)
    }

    /**
     * The roomInfo value is discarded; only its getter is called, before the layouts and status
     * are read. voiceLayouts is assigned off the main thread.
     */
    fun startRoomStatusTask() {
        val atask = object : OperatingTask(TaskOperating.getRoomStatus) {
            override fun run() {
                adapterTools.roomInfo
                voiceLayouts = adapterTools.roomVideoLayout
                result = adapterTools.getRoomStatus()
            }
        }
        submitTask(atask)
    }

    /**
     * This runs on a plain thread, so the post to RxBus happens off the main thread. A null share
     * info posts nothing.
     */
    fun checkDocShare() {
        Thread {
            kotlin.run {
                val docShareInfo = adapterTools.shareDocInfo
                if (docShareInfo != null) {
                    // A status of 1 counts only when data is present.
                    Log.d(logTag, "has doc share : ${docShareInfo.data != null && docShareInfo.data.status == 1}")
                    RxBus.getInstance().post(docShareInfo)
                }
            }
        }.start()
    }

    fun authenticate() {
        authBeforeDeleteRoom()
    }

    /**
     * A data value of "will destroy" raises error 9009. Otherwise the message is parsed as a room
     * status. A destroy is ignored while isAudioPending is set, and deleteReason "30003"
     * suppresses error 9008.
     */
    override fun onRoomStatusChanged(message: JSONObject?) {
        LogUtil.writeLog(logTag, "OWT onRoomStatusChanged: $message")
        if (message?.has("data") == true && message.getString("data") == "will destroy") {
            uiCallback?.onError("9009")
        } else {
            val willRoomBean = gson.fromJson("$message", WillRoomStatusBean::class.java)
            if (willRoomBean.status == "destroy" && !isAudioPending) {
                if (willRoomBean.deleteReason != "30003") {
                    uiCallback?.onError("9008")
                }
            } else if (willRoomBean.status == "update") {
                // Only the exact value "active" enables the microphone; any other value mutes it.
                ConferenceState.micEnabled = willRoomBean.data == "active"
                applyRoomMuteState()
            }
        }
    }

    /**
     * There are four outcomes from micEnabled and videoEnabled. A forced mute, with micEnabled and
     * videoEnabled both false, also turns the mic off and sets audioRequested. An unmute with
     * videoEnabled false clears audioRequested. Every path ends by showing the chosen string and
     * posting roomStatusChangedTag.
     */
    fun applyRoomMuteState() {
        val stringID = if (ConferenceState.micEnabled) {
            RxBus.getInstance().post(ParPowerChange(MeetTipsListAdapter.TipsType.TIPS_APPLY_SPEAK, null))
            if (ConferenceState.videoEnabled) R.string.roomNoMute else {
                audioRequested = false
                RxBus.getInstance().post(ParticipantTypeEvent(100))
                R.string.hostMakeRoomNoMute
            }
        } else {
            if (ConferenceState.videoEnabled) R.string.roomMute else {
                audioRequested = true
                connectionState.microphoneOn = false
                uiCallback?.onDisconnected()
                R.string.hostMakeRoomMute
            }
        }
        uiCallback?.onPeerCountChanged(stringID)
        RxBus.getInstance().post(roomStatusChangedTag)
    }

    /**
     * Only "audio.status" and "video.status" are handled; other fields are ignored. getString
     * throws JSONException if "field" or "value" is absent.
     */
    override fun onStreamUpdate(targetStreamId: String?, updateInfo: JSONObject, origin: String) {
        val field = updateInfo.getString("field")
        if (field == "audio.status") {
            LogUtil.d(logTag, "targetStreamId:$targetStreamId\nupdateInfo:$updateInfo origin:$origin")
            val status = updateInfo.getString("value")
            val audioStatus = status == "active"
            ParticipantRepository.getJoinedParticipants()?.find { it.streamId == targetStreamId }?.let { participant ->
                if (audioStatus) {
                    participant.audioStatue = WillParticipant.AVState.AVAILABLE
                    participant.isShowAppliedAudio = false
                } else {
                    participant.audioStatue = WillParticipant.AVState.UNAVAILABLE
                }
                // VideoLayoutLiveData is read on the main thread, and its value must already be
                // set or the !! throws.
                mainHandler.post {
                    VideoLayoutLiveData.value!!.find { it.user?.uid == participant.userId }?.audioAvailable = audioStatus
                    audioDataLiveData.postValue(audioDataList)
                }
                // Only the participant whose id equals ConferenceState.roomPassword changes the
                // local mic. Comparing against mediaChecker.microphoneOn makes a repeated state a
                // no-op. A non-empty origin marks a host action and adds the host notice.
                if (participant.id == ConferenceState.roomPassword) {
                    if (audioStatus != mediaChecker.microphoneOn) {
                        if (audioStatus) {
                            if (origin.isNotEmpty()) {
                                audioRequested = false
                                RxBus.getInstance().post(ParticipantTypeEvent(100))
                                uiCallback?.onStreamIndexChanged(R.string.hostLetSomeone)
                            }
                            mediaChecker.microphoneOn = true
                            uiCallback?.onReconnecting()
                            localStream?.enableAudio()
                        } else {
                            if (origin.isNotEmpty()) {
                                audioRequested = true
                                uiCallback?.onStreamIndexChanged(R.string.hostForbidSomeone)
                            }
                            mediaChecker.microphoneOn = false
                            uiCallback?.onDisconnected()
                            localStream?.disableAudio()
                        }
                    }
                }
                LogUtil.writeLog(logTag, "参会人:${participant.name}" + "audio.status is: " + participant.audioStatue)
            }
            ParticipantRepository.notifyJoinedChanged()
            // This mirrors the new audio state onto the stream held in StreamDataHolder's empty
            // data when the ids match.
            if (targetStreamId == StreamDataHolder.getEmptyData().getOrNull()?.id()) {
                StreamDataHolder.getEmptyData().getOrNull()?.audioState = audioStatus
            }
        } else if (field == "video.status") {
            LogUtil.d(logTag, "targetStreamId:$targetStreamId\nupdateInfo:$updateInfo")
            ParticipantRepository.getJoinedList()?.find { it.streamId == targetStreamId }?.apply {
                videoStatus = if (updateInfo.getString("value") == "active") {
                    WillParticipant.AVState.AVAILABLE
                } else {
                    WillParticipant.AVState.UNAVAILABLE
                }
                // Only the local user gets the video-status notice; other participants are just
                // updated and logged.
                if (userId == localUserId) {
                    uiCallback?.showNotice(videoStatus.toString(), MeetTipsListAdapter.TipsType.TIPS_STREAM_UPDATE.ordinal, userId)
                }
                LogUtil.writeLog(logTag, "参会人${name}" + "video.status is: " + videoStatus)
            }
            ParticipantRepository.notifyJoinedChanged()
        }
    }

    fun roomStatusFromCache(): GetRoomStatusRes {
        return adapterTools.roomStatusFromCache
    }

    /**
     * The message goes to pendingStreamId; success or failure is reported through callback.
     */
    fun sendMessage(message: String, callback: ActionCallback<Void>) {
        conferenceClient.send(pendingStreamId, message, callback)
    }

    companion object {
        lateinit var TAG: String
        lateinit var roomStatusChangedTag: String
        var uiCallback: ShareConfView? = null
        /**
         * The error is discarded.
         */
        fun ignoreError(error: Throwable?) {}
        var remoteSubscription: Subscription? = null
        var remoteSubscription2: Subscription? = null
        var screenPublication: Publication? = null

        /**
         * A code of 200 is success. Recording start stores the returned data in nameLiveData and
         * stop clears it to "". TAG is posted on success and failure alike, so listeners refresh
         * either way. postValue lets this run off the main thread.
         */
        fun onWillTaskEvent(conferencePresenter: ConferencePresenter, willTaskEvent: ActionTask) {
            val task = willTaskEvent.task
            LogUtil.writeLog(conferencePresenter.logTag, "WillTaskEvent:" + task.operating.toString() + " task.result: " + task.result)
            if (task.result.code == 200) {
                when (task.operating) {
                    TaskOperating.stop_record -> {
                        ConferenceState.nameLiveData.postValue("")
                        RxBus.getInstance().post(TAG)
                        uiCallback?.onStreamIndexChanged(R.string.recordStopSuccess)
                    }
                    TaskOperating.start_record -> {
                        ConferenceState.nameLiveData.postValue((task.result.data))
                        RxBus.getInstance().post(TAG)
                        uiCallback?.onStreamIndexChanged(R.string.recordStartSuccess)
                    }
                    else -> {
                    }
                }
            } else {
                when (task.operating) {
                    TaskOperating.stop_record -> {
                        RxBus.getInstance().post(TAG)
                        uiCallback?.onStreamIndexChanged(R.string.recordStopFail)
                    }
                    TaskOperating.start_record -> {
                        RxBus.getInstance().post(TAG)
                        // Error code "1503" shows the no-space dialog and "1501" the no-permission
                        // dialog. Any other code gets the generic failure notice.
                        if (task.result.errorCode == "1503") {
                            uiCallback?.onVideoSizeChanged(R.string.recordNoSpace, R.string.ok)
                        } else if (task.result.errorCode == "1501") {
                            uiCallback?.onVideoSizeChanged(R.string.noRecordPermission, R.string.ok)
                        } else {
                            uiCallback?.onStreamIndexChanged(R.string.recordStartFail)
                        }
                    }
                    else -> {
                    }
                }
            }
        }

        /**
         * Null or unlisted values leave shareQualityMode unchanged.
         */
        fun onShareQualityChanged(conferencePresenter: ConferencePresenter, qualityMode: ItemShareQuality?) {
            when (qualityMode) {
                ItemShareQuality.SHARE_AUTO -> {
                    Log.d(conferencePresenter.logTag, "set share video mode video_auto")
                    conferencePresenter.shareQualityMode = ItemShareQuality.SHARE_AUTO
                }
                ItemShareQuality.SHARE_QUALITY_PREFER -> {
                    Log.d(conferencePresenter.logTag, "set share video mode video_quality_prefer")
                    conferencePresenter.shareQualityMode = ItemShareQuality.SHARE_QUALITY_PREFER
                }
                ItemShareQuality.SHARE_FLUENCY_PREFER -> {
                    Log.d(conferencePresenter.logTag, "set share video mode video_fluency_prefer")
                    conferencePresenter.shareQualityMode = ItemShareQuality.SHARE_FLUENCY_PREFER
                }
                else -> {
                }
            }
        }

        /**
         * Null or unlisted values leave videoQualityMode unchanged.
         */
        fun onVideoQualityChanged(conferencePresenter: ConferencePresenter, qualityMode: ItemVideoQuality?) {
            when (qualityMode) {
                ItemVideoQuality.VIDEO_AUTO -> {
                    Log.d(conferencePresenter.logTag, "set video mode video_auto")
                    conferencePresenter.videoQualityMode = ItemVideoQuality.VIDEO_AUTO
                }
                ItemVideoQuality.VIDEO_QUALITY_PREFER -> {
                    Log.d(conferencePresenter.logTag, "set video mode video_quality_prefer")
                    conferencePresenter.videoQualityMode = ItemVideoQuality.VIDEO_QUALITY_PREFER
                }
                ItemVideoQuality.VIDEO_FLUENCY_PREFER -> {
                    Log.d(conferencePresenter.logTag, "set video mode video_fluency_prefer")
                    conferencePresenter.videoQualityMode = ItemVideoQuality.VIDEO_FLUENCY_PREFER
                }
                else -> {
                }
            }
        }


        /**
         * Any settings change reapplies resolution and then the virtual picture; the event's
         * content is not read.
         */
        fun onStateChanged(conferencePresenter: ConferencePresenter, it: ResolutionChangedEvent) {
            conferencePresenter.applyResolution()
            conferencePresenter.refreshVirtualPic()
        }

        /**
         * A null state or a false ccState does nothing.
         */
        fun onLinkStateChanged(presenter: ConferencePresenter, linkState: LinkStateChange?) {
            if (linkState?.ccState == true) {
                presenter.checkDocShare()
            }
        }

        fun onSignalError(presenter: ConferencePresenter, it: Throwable) {
            it.printStackTrace()
            LogUtil.writeLog(presenter.logTag, it.message)
        }

        /**
         * observeForever has no lifecycle owner, so the presenter stays registered and receives
         * every signal until removeObserver is called.
         */
        fun observeSignal(it: ConferencePresenter) {
            SignalLiveData.observeForever(it)
        }
    }

    /**
     * Shared attaches all three renderers, and Unshared skips the share renderer. Other states
     * attach nothing. Reading shareState before assignment throws.
     */
    fun refreshShareState() {
        when (shareState) {
            RendererFragment.ShareState.Shared -> {
                attachLocalRenderer()
                attachRemoteRenderer()
                attachShareRenderer()
            }
            RendererFragment.ShareState.Unshared -> {
                attachLocalRenderer()
                attachRemoteRenderer()
            }
            else -> {
            }
        }
    }

    /**
     * Nothing happens unless both the renderer and the stream are non-null.
     */
    fun attachRemoteRenderer() {
        remoteRenderer?.let {
            remoteStream?.attach(it)
        }
    }

    fun attachLocalRenderer() {
        localRenderer?.let {
            localStream?.attach(it)
        }
    }

    fun attachShareRenderer() {
        shareRenderer?.let {
            shareStream?.attach(it)
        }
    }

}
