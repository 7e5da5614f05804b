package com.mobile.cc.meet.conf

import android.os.Handler
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.Observer
import conference.ui.ConfStatus as ConfStatus2
import conference.ui.ShareConfView
import app.conference.participant.ParticipantRepository
import app.signal.EventSignalInfo
import conference.state.StreamDataHolder
import app.im.util.SignalStatusCollector
import com.cc.baselibrary.bean.WillParticipant
import com.cc.baselibrary.util.LogUtil
import com.google.gson.Gson
import com.mobile.cc.meet.bean.AudioData
import com.mobile.cc.meet.bean.ShareStreamInfo
import com.mobile.cc.meet.bean.StreamType
import com.mobile.cc.meet.bean.VideoLayout
import com.mobile.cc.meet.bean.VideoLayoutLiveData
import com.mobile.cc.meet.bean.WillStreamInfoBean
import com.mobile.cc.meet.conf.adapter.MeetTipsListAdapter
import com.mobile.cc.meet.conf.renderer.RendererFragment
import com.mobile.cc.meet.util.IMServiceTools
import java.util.Locale
import org.webrtc.SurfaceViewRenderer
import org.webrtc.audio.LegacyAudioDeviceModule
import owt.base.RemoteStream.StreamObserver
import owt.base.Stream
import owt.conference.ConferenceClient
import owt.conference.Participant
import owt.conference.Publication
import owt.conference.RemoteStream
import owt.conference.Subscription
import owt.sample.utils.OwtScreenCapturer

// This file holds one section of the ConferencePresenter class. The section covers stream
// subscription, forwarding and share-stream handling, and the participant list. Members it
// relies on from other sections:
//   fun getSelfUserId(): String
//   fun getMainHandler(): Handler
//   fun subscribeWithType(stream: owt.conference.RemoteStream, renderer: SurfaceViewRenderer?, type: SubscribeType)
//   fun handleParticipantLeft(participant: Participant)
//   fun toWillParticipant(participant: Participant): WillParticipant?
//   fun getAudioDataLiveData(): MutableLiveData<List<AudioData>>
//   fun onIceFailed(key: String?)
class ConferencePresenter : ConferenceClient.ConferenceClientObserver, StreamObserver,
    Observer<EventSignalInfo>, LegacyAudioDeviceModule.SamplesReadyCallback {

    enum class SubscribeType {
        SHARE, REMOTE, Single
    }

    companion object {
        @JvmField
        var publication: Publication? = null
        @JvmField
        var remoteSubscription: Subscription? = null
        @JvmField
        var remoteSubscription2: Subscription? = null
        @JvmField
        var uiCallback: ShareConfView? = null
    }

    lateinit var conferenceClient: ConferenceClient
    val logTag: String = ConferencePresenter::class.java.simpleName
    val gson = Gson()
    lateinit var connectionState: ConfStatus2
    lateinit var shareState: RendererFragment.ShareState
    lateinit var handler: Handler
    lateinit var currentStreamId: String
    var remoteStream: RemoteStream? = null
    var shareStream: RemoteStream? = null
    var remoteRenderer: SurfaceViewRenderer? = null
    var shareRenderer: MySurfaceViewRenderer? = null
    var shareStreamInfo: ShareStreamInfo? = null
    var audioEnabled2 = false
    var isReleased = false
    var hasAudio = false
    var hasVideo = false
    var roomId: String? = null
    var token: String? = null
    var screenSize: IntArray? = null
    var screenCapturer: OwtScreenCapturer? = null
    var videoWidth = 1280
    var videoHeight = 720
    val msgRefreshLayout: Int
    val msgShareEnd: Int
    val msgCheckAudio: Int
    val msgStatsTimer: Int
    val msgReconnect: Int
    val audioDataList = ArrayList<AudioData>()
    val videoLayoutList = arrayListOf<VideoLayout>()
    val remoteStreams = mutableMapOf<String, RemoteStream>()


    fun subscribeStreams(up: Boolean, down: Boolean) {
        if (conferenceClient.info() == null) {
            return
        }
        val remoteStreams: List<RemoteStream> = conferenceClient.info().getRemoteStreams()
        // Iteration holds the lock of the list returned by info(), so the whole pass runs under
        // one monitor.
        synchronized(remoteStreams) {
            for (i in remoteStreams.indices) {
                val remoteStream = remoteStreams[i]
                // Only a mixed stream whose id contains "common" becomes the main remote view.
                // When up is false it is skipped and the current main stream is left unchanged.
                if (remoteStream.streamSourceInfo.videoSourceInfo == Stream.StreamSourceInfo.VideoSourceInfo.MIXED && remoteStream.id().contains("common")) {
                    if (!up) {//什么不需要管
                        continue
                    }
                    this.remoteStream = remoteStream
                    val stream = StreamDataHolder.getEmptyData().getRemoteStream()
                    Log.e("StreamDataProvider", ((stream?.hashCode() ?: 0) == remoteStream.hashCode()).toString())
                    StreamDataHolder.getEmptyData().setRemoteStream(remoteStream)
                    subscribeWithType(remoteStream, remoteRenderer, SubscribeType.REMOTE)
                    remoteStream?.addObserver(this)

                } else if (remoteStream.streamSourceInfo.videoSourceInfo == Stream.StreamSourceInfo.VideoSourceInfo.SCREEN_CAST) {
                    if (!down) {
                        continue
                    }
                    remoteStream?.let { handleShareStream(it) }
                } else {
                    // Every stream that is neither the main mixed stream nor a screen cast ends up
                    // here, including mixed streams without "common" in the id.
                    updateForwardStream(remoteStream)
                }
            }
        }
    }

    fun updateForwardStream(remoteStream: RemoteStream) {
        // The stream is stored by id before its source info is parsed, whatever its type turns out
        // to be.
        this.remoteStreams[remoteStream.id()] = remoteStream
        val stremJson = remoteStream.streamSourceInfoJsonFormat.toString() //其中type为forward 的是视频转发流
        val bean: WillStreamInfoBean = gson.fromJson(stremJson, WillStreamInfoBean::class.java)
        // Only "forward" streams change participant state. Any other type is stored but changes
        // nothing else.
        if (bean.type == "forward") {
            ParticipantRepository.getJoinedParticipants()?.forEach { par ->
                if (par.id == bean.info.owner) {
                    val status: String? = bean.media?.video?.status
                    // A status other than "active" or "inactive", or a missing one, leaves the
                    // previous video state as it was. Audio below follows the same rule.
                    if (status == "active") {
                        par.videoStatus = WillParticipant.AVState.AVAILABLE
                    } else if (status == "inactive") {
                        par.videoStatus = WillParticipant.AVState.UNAVAILABLE
                    }
                    val status2: String? = bean.media?.audio?.status
                    if (status2 == "active") {
                        par.audioStatue = WillParticipant.AVState.AVAILABLE
                    } else if (status2 == "inactive") {
                        par.audioStatue = WillParticipant.AVState.UNAVAILABLE
                    }
                    par.streamId = bean.id
                    if (par.userId == getSelfUserId()) {
                        uiCallback?.showNotice(
                            par.videoStatus.toString(),
                            MeetTipsListAdapter.TipsType.TIPS_STREAM_UPDATE.ordinal,
                            par.userId
                        )
                    }

                    // The layout lookup and the audio list post run later on the main handler. By
                    // then the participant may have changed again.
                    getMainHandler().post {
                        VideoLayoutLiveData.value!!.find { layout -> layout.user?.uid == par.userId }?.let { layout ->
                            var uiAv =
                                when (par.audioStatue) {
                                    WillParticipant.AVState.AVAILABLE -> true
                                    WillParticipant.AVState.UNAVAILABLE -> false
                                    else -> {
                                        // Any state other than AVAILABLE or UNAVAILABLE is shown
                                        // as unknown (null).
                                        null
                                    }
                                }
                            layout.audioAvailable = uiAv
                        }
                        getAudioDataLiveData().postValue(audioDataList)
                    }
                }
            }
            // Listeners are told once, after all matching participants have been updated.
            ParticipantRepository.notifyJoinedChanged()
        }
    }

    fun addParticipants(firstAdd: Boolean = false) {
        if (conferenceClient.info() == null) {
            return
        }
        val pps = conferenceClient.info().participants
        val newList = ArrayList<WillParticipant>(pps.size)
        // The joined list is rebuilt from scratch. Participants for which toWillParticipant
        // returns null are left out of it.
        ParticipantRepository.getJoinedList()?.clear()
        for (index in pps.indices) {
            val pp = pps[index]
            pp.addObserver {
                // Each participant gets its own observer, which hands that participant to
                // handleParticipantLeft.
                handleParticipantLeft(pp)
                pp.removeObserver { }
            }
            val willParticipant = toWillParticipant(pp)
            willParticipant?.let { newList.add(it) }
        }
        LogUtil.d(logTag, "入会参会人数" + newList.size)
        ParticipantRepository.addJoinedList(newList)
        uiCallback?.showLoading()
    }


    //shareId
    fun getSharedStreamId(): String {
        return currentStreamId
    }

    /**
     * Screen casts go to share handling. Every other stream gets the forward update, which does
     * not subscribe it.
     */
    override fun onStreamAdded(stream: RemoteStream) {
        var isShareStream =
            stream.streamSourceInfo.videoSourceInfo == Stream.StreamSourceInfo.VideoSourceInfo.SCREEN_CAST
        if (!isShareStream) {
            updateForwardStream(stream)
            return
        }
        handleShareStream(stream)
    }

    @Synchronized
    override fun onEnded(streamId: String) {
        // An empty id means no share is active. The check keeps an empty streamId from matching
        // that state.
        if (currentStreamId.isNotEmpty() && currentStreamId == streamId) {
            // The stream is kept in a local so it can still be detached and unobserved after the
            // fields are cleared.
            val endedStream = shareStream
            currentStreamId = ""
            shareStream = null
            shareStreamInfo = null
            LogUtil.writeLog(logTag, "共享流结束onEnded streamId" + streamId)
            SignalStatusCollector.pause(1000)
            shareState = RendererFragment.ShareState.Unshared
            endedStream?.detach(shareRenderer)
            remoteSubscription?.stop()
            remoteSubscription = null
            shareRenderer?.clearImage()
            uiCallback?.onJoinSuccess()
            endedStream?.removeObserver(this)
            // A share-end message still queued would act on a share that is already gone.
            handler.removeMessages(msgShareEnd)
        } else if (streamId == remoteStream?.id()) {
            onIceFailed(remoteSubscription2?.id)
        }
    }


    /**
     * This uses the same lock as onEnded, and it calls onEnded while holding it. That works
     * because monitors are reentrant.
     */
    @Synchronized
    fun handleShareStream(remoteStream: RemoteStream) {
        val json = remoteStream.streamSourceInfoJsonFormat
        val streamInfBean = gson.fromJson(json.toString(), WillStreamInfoBean::class.java)
        val bean = streamInfBean.shareInfo
        val user_local = IMServiceTools.getInstance().userInfo
        val user = bean.user ?: return
        // The local user's own share is ignored unless it is an inserted "streaming" stream. For
        // that case the local share UI is reset.
        if (user.uid == user_local.uid && streamInfBean.info.type != "streaming") {
            return
        }
        if (user.uid == user_local.uid && streamInfBean.info.type == "streaming") {
            uiCallback?.onShareReset()
        }
        val userName = user.name
        val participantByUserId =
            ParticipantRepository.getJoinedList()!!
                .find { it.userId == user.uid }
        // If the user is not in the joined list, the text before the first ':' is used, e.g.
        // "host:42" gives "host".
        val name = participantByUserId?.name ?: userName.split(":")[0]
        val shareStreamInfo = ShareStreamInfo()
        shareStreamInfo.userInfo = bean.user
        shareStreamInfo.userInfo?.name = name
        // 上层已有共享
        if ((this.shareStreamInfo != null && this.shareStreamInfo?.userInfo?.uid == user_local.uid && this.shareStreamInfo?.userInfo?.uid != user.uid)
            || connectionState.isScreenSharing
        ) {
            uiCallback?.onShareStreamAdded(0, shareStreamInfo)
        }
        // The previous share is ended first so that its subscription, renderer image and observer
        // are released before it is replaced.
        if (!TextUtils.isEmpty(currentStreamId)) {
            onEnded(currentStreamId)
        }
        uiCallback?.onShareMessage(name)
        this.shareStreamInfo = ShareStreamInfo()
        this.shareStreamInfo?.userInfo = bean.user
        if (streamInfBean.info.type == "streaming") this.shareStreamInfo?.type =
            StreamType.INSERT_STREAM
        if (streamInfBean.media?.video?.status == "active") this.shareStreamInfo?.videoState = true
        else this.shareStreamInfo?.videoState = false
        if (streamInfBean.media?.audio?.status == "active") this.shareStreamInfo?.audioState = true
        else this.shareStreamInfo?.audioState = false
        // The holder is given the stream and then read back, so the audio flag is set on the
        // instance the holder now returns.
        StreamDataHolder.getEmptyData().setShareStream(remoteStream)
        val stream = StreamDataHolder.getEmptyData().getShareStream()!!
        stream.audioState = streamInfBean.media?.audio?.status == "active"
        this.shareStreamInfo?.userInfo?.name = name
        shareStream = remoteStream
        // The id must be set before subscribing so that onEnded can match this share if it ends.
        currentStreamId = remoteStream.id()
        shareStream?.addObserver(this)
        var audioEnabled = false
        // Audio is enabled only for a non-"streaming" share whose platform is "windows", compared
        // in lower case.
        if (streamInfBean.info.type != "streaming")
            audioEnabled = bean.platform.lowercase(Locale.getDefault()) == "windows"
        audioEnabled2 = audioEnabled
        subscribeWithType(remoteStream, shareRenderer, SubscribeType.SHARE)
        LogUtil.writeLog(logTag, "订阅共享流id：" + currentStreamId + " 共享人:" + userName)
    }

}
