package com.mobile.cc.meet.conf

import android.os.Handler
import android.os.HandlerThread
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.cc.baselibrary.bean.InputAppData
import com.cc.baselibrary.bean.WillParticipant
import com.jalritec.adapter.mtsdk.VoiceLayout
import com.mobile.cc.meet.R
import com.mobile.cc.meet.bean.AudioData
import com.mobile.cc.meet.bean.ShareStreamInfo
import com.mobile.cc.meet.conf.data.TaskOperating
import com.mobile.cc.meet.util.IMServiceTools
import com.mobile.cc.meet.util.MtAdapterTools
import app.im.util.OperatingTask
import app.meet.core.conference.ui.ConferenceModel
import conference.ui.ConferenceState
import conference.ui.ShareConfView
import app.meet.core.conference.ui.event.ConferenceEvent
import app.conference.participant.ParticipantRepository
import org.webrtc.SurfaceViewRenderer
import org.webrtc.audio.LegacyAudioDeviceModule
import owt.base.LocalStream
import owt.base.MediaConstraints
import owt.base.RemoteStream
import owt.base.VideoEncodingParameters
import owt.conference.ConferenceClient
import owt.conference.Publication
import owt.conference.RecordingStatus
import owt.conference.Subscription
import owt.sample.utils.OwtScreenCapturer
import owt.sample.utils.OwtVideoCapturer

/**
 * Acts as the conference client observer, remote stream observer, LiveData observer for conference
 * events and audio sample callback, so all of these arrive at one object.
 */
class ConferencePresenter : ConferenceClient.ConferenceClientObserver, RemoteStream.StreamObserver,
    Observer<ConferenceEvent>, LegacyAudioDeviceModule.SamplesReadyCallback {

    companion object {
        val TAG: String = "ConferencePresenter"

        val logTag: String = "ConfPresenter"

        /**
         * Publications and subscriptions live in the companion, so they are shared by every
         * instance and outlive any single presenter.
         */
        var publication: Publication? = null

        var screenPublication: Publication? = null

        var singleSubscription: Subscription? = null

        var remoteSubscription: Subscription? = null
        var remoteSubscription2: Subscription? = null
        var uiCallback: ShareConfView? = null
        var instance: ConferencePresenter? = null

        var willParticipant: WillParticipant? = null
    }

    /**
     * Only this class can replace the local stream; others may only read it.
     */
    var localStream: LocalStream? = null
        private set

    // Writes are ignored.
    var isSharing: Boolean = false
        set(value) {}

    var isCameraOn: Boolean = false

    var isMicOn: Boolean = false

    var inputAppData: InputAppData? = null

    var isSpeakerOn: Boolean = false

    var isFrontCamera: Boolean = false

    var isJoined: Boolean = false
        private set

    var groupEventsSubscribed: Boolean = false
        private set

    private var isReconnected: Boolean = false

    private var isConnected: Boolean = false

    var voiceLayouts: List<VoiceLayout>? = null

    var layoutMode: Int = 0

    private var localRenderer: SurfaceViewRenderer? = null

    private var remoteRenderer: SurfaceViewRenderer? = null

    private var shareRenderer: MySurfaceViewRenderer? = null

    private var smallRenderer: SurfaceViewRenderer? = null

    private var remoteStream: owt.conference.RemoteStream? = null

    var shareStream: owt.conference.RemoteStream? = null
    var localStream2: LocalStream? = null

    private var shareRemoteStream: owt.conference.RemoteStream? = null

    private var videoCapturer: OwtVideoCapturer? = null

    private var audioConstraints: MediaConstraints.AudioTrackConstraints? = null

    private var frameRate: Int = 0

    private var audioPublished: Boolean = false

    private var videoPublished: Boolean = false

    var streamIndex: Int = 0

    var shareStreamInfo: ShareStreamInfo? = null
        private set

    var roomId: String? = null
        private set

    var roomName: String? = null
        private set

    var shareUserId: String? = null
        private set

    var isRecording: Boolean = false
        private set

    var speakerId: String? = null

    private var screenCapturer: OwtScreenCapturer? = null

    private var shareWidth: Int = 1280

    /**
     * The capture size defaults to 1280x720, a 16:9 frame.
     */
    private var captureWidth: Int = 1280

    private var captureHeight: Int = 720

    private val msgJoin: Int

    val streamLock: Any

    val rendererLock: Any

    private val msgPublish: Int

    private val msgSubscribe: Int

    private val msgUnpublish: Int

    private val msgLeave: Int

    private val msgReconnect: Int

    private val msgRefresh: Int

    val msgShare: Int

    val remoteStreams: Map<String, owt.conference.RemoteStream>

    var isMinimized: Boolean = false

    val mainHandler: Handler

    private val handlerThread: HandlerThread

    private val disposables: io.reactivex.disposables.CompositeDisposable

    private lateinit var conferenceModel: ConferenceModel

    private lateinit var mtAdapterTools: MtAdapterTools

    private val clientId: String

    private lateinit var conferenceClient: ConferenceClient

    private lateinit var workHandler: Handler

    private val videoEncodingParameters: VideoEncodingParameters

    private var screenPublishing: Boolean = false

    private var shareSubscribed: Boolean = false

    private val audioDataLive: MutableLiveData<List<AudioData>>

    // Has no effect.
    fun updateLayoutCount(count: Int) {
    }

    /**
     * The END check runs for every user, hosts included, before the host check below.
     */
    override fun onRecording(status: RecordingStatus) {
        if (status == RecordingStatus.END) {
            // postValue is used rather than setValue, so this callback may arrive on any thread.
            ConferenceState.nameLiveData.postValue("")
        }
        // Only non-hosts are told when recording starts or ends.
        if (!ConferenceState.videoEnabled) {
            // Any status other than START, END included, shows the "end" message.
            if (status == RecordingStatus.START) {
                uiCallback?.onStreamIndexChanged(R.string.NotHostToastStartRecordingStart)
            } else {
                uiCallback?.onStreamIndexChanged(R.string.NotHostToastStartRecordingEnd)
            }
        }
    }

    /**
     * Does nothing when no video capturer exists.
     */
    fun switchCamera() {
        videoCapturer?.switchCamera()
    }

    /**
     * Does nothing when no UI callback is registered.
     */
    fun refreshUi() {
        uiCallback?.refreshView()
    }

    fun startConferenceTask() {
        // Runs as one task, so the database load, the group event subscription and the group
        // resume happen in this order.
        submitTask(object : OperatingTask(TaskOperating.updateGroupDetailsFormDB) {
            override fun run() {
                ParticipantRepository.loadFromDb()
                // Subscribes only when not already subscribed, so a repeated start does not add a
                // second subscription.
                if (!groupEventsSubscribed) {
                    subscribeGroupEvents()
                }
                IMServiceTools.getInstance()
                    .resumeGroup(
                        ConferenceState.sipUri,
                        ConferenceState.remoteName
                    )
            }

        })
    }
}
