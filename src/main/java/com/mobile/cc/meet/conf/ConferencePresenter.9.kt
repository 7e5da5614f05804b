package com.mobile.cc.meet.conf

import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.util.Base64
import android.util.Log
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ImageUtils
import app.core.util.JsonUtils
import app.core.util.LocalSettings
import conference.ui.ConfStatus as ConfStatus2
import conference.ui.ConferenceState
import conference.ui.ShareConfView
import conference.ui.pickResolution
import app.signal.EventSignalInfo
import conference.state.ConferenceFileState
import conference.state.VirtualPicDrawables
import app.permission.PermissionUtil
import conference.state2.ConferenceState as ConfStatusManager
import app.im.util.YuvConverter
import com.cc.baselibrary.BaseApplication
import com.cc.baselibrary.bean.OwtParticipantUserInfoBean
import com.cc.baselibrary.bean.WillParticipant
import com.cc.baselibrary.bean.owtParticipantBean
import com.cc.baselibrary.util.LogUtil
import com.google.gson.Gson
import com.mobile.cc.meet.R
import com.mobile.cc.meet.bean.VideoLayout
import com.mobile.cc.meet.util.IMServiceTools
import com.mobile.cc.meet.variable.ConfStatus
import java.util.Timer
import java.util.TimerTask
import org.webrtc.Camera1Session
import org.webrtc.audio.LegacyAudioDeviceModule
import owt.base.ActionCallback
import owt.base.LocalStream
import owt.base.MediaConstraints
import owt.base.OwtError
import owt.base.RemoteStream
import owt.conference.ConferenceClient
import owt.conference.Participant
import owt.conference.Publication
import owt.conference.PublishOptions
import owt.sample.utils.OwtVideoCapturer
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifIOException
import app.messages.Layer

class ConferencePresenter :
    ConferenceClient.ConferenceClientObserver,
    RemoteStream.StreamObserver,
    Observer<EventSignalInfo>,
    LegacyAudioDeviceModule.SamplesReadyCallback {
    companion object {
        val TAG: String = ConferencePresenter::class.java.simpleName

        /**
         * Companion values are shared by every presenter instance. publishCallback overwrites this
         * one.
         */
        var publication: Publication? = null

        var screenPublication: Publication? = null

        var uiCallback: ShareConfView? = null

        var willParticipant: WillParticipant? = null
    }

    private val logTag = javaClass.simpleName
    private var hasAudio = false
    private var hasVideo = false
    var isAudioPending = false
    var audioRequested = false

    /**
     * The Connection state.默认为都关闭
     */
    private var connectionState = ConfStatus2().apply {
        microphoneOn = false
        cameraOn = false
    }

    /**
     * The Video capturer.
     */
    private var videoCapturer: OwtVideoCapturer? = null
    private var audioConstraints: MediaConstraints.AudioTrackConstraints? = null
    private var localStream2: LocalStream? = null

    /**
     * 是否设置过头像
     */
    var gifState = 0

    /**
     * callback
     */
    private val publishCallback =
        object : ActionCallback<Publication> {

            override fun onSuccess(publication: Publication?) {
                ConferencePresenter.publication = publication
                if (PermissionUtil.hasPermission(Manifest.permission.RECORD_AUDIO)) {
                    // The microphone flag is overwritten with the stream's actual audio state. A
                    // null stream or null audioEnable returns before the log line.
                    if (connectionState.microphoneOn != (localStream2?.audioEnable ?: return)) {
                        connectionState.microphoneOn = (localStream2?.audioEnable ?: return)
                        uiCallback?.onReconnecting()
                    }
                }
                LogUtil.writeLog(logTag, "publish success: ${connectionState.microphoneOn}")
            }

            override fun onFailure(error: OwtError?) {
                LogUtil.d(logTag, "publish failure: $error")
            }
        }

    private lateinit var conferenceClient: ConferenceClient
    fun startPublish() {
        // Publishes only while CONNECTED. Any earlier publication is stopped first so that at most
        // one stays live.
        if (ConfStatusManager.status != ConfStatus.CONNECTED){
            return
        }
        publication?.stop()
        LogUtil.writeLog(logTag, "publish start")
        if (PermissionUtil.hasPermission(Manifest.permission.RECORD_AUDIO)) {
            audioConstraints = MediaConstraints.AudioTrackConstraints()
        }
        if (PermissionUtil.hasPermission(Manifest.permission.CAMERA)) {
            videoCapturer = OwtVideoCapturer.create(videoWidth, publishHeight, frameRate, true)
        }
        hasAudio = audioConstraints != null
        hasVideo = videoCapturer != null
        // With neither permission granted, nothing is created or published.
        if (audioConstraints != null || videoCapturer != null) {
            localStream2 = LocalStream(videoCapturer, audioConstraints)
            if (videoCapturer!= null){
                applyResolution()
            }
            onLocalStreamCreated()
            // Removing first leaves a single pending REQPWSTATE.
            handler.removeMessages(REQPWSTATE)
            handler.sendEmptyMessageDelayed(REQPWSTATE, lastUpdateMillis)
            // A stream with the camera off is published muted.
            localStream2?.isMuted = !connectionState.cameraOn
            conferenceClient.publish(localStream2, publishOptions, publishCallback)
            refreshVirtualPic()
        }
    }

    /**
     * 应用分辨率
     */
    fun applyResolution() {
        val array = BaseApplication.application.resources.getStringArray(R.array.resolution_config)
        val roomResolutionIndex = pickResolution()
        // Index 0 is adaptive: a title of "360p" gives 320x180, anything else gives 640x360.
        if (roomResolutionIndex == 0){//自适应
            if (ConferenceState.title == "360p"){
                videoWidth = 320
                publishHeight = 180
            }else{
                videoWidth = 640
                publishHeight = 360
            }
        }else{
            // Entries are "W*H", so "1280*720" yields width 1280 and height 720. The index must
            // lie within the array.
            val s = array[roomResolutionIndex]
            val split = s.split("*")
            videoWidth = split[0].toInt()
            publishHeight = split[1].toInt()
        }
        setOutputSize(videoWidth, publishHeight)
    }

    /**
     * 重新推流
     */
    fun rePublish() {
        // The publication is stopped before the status check, so a DISCONNECTED call still stops
        // it. Only DISCONNECTED returns early.
        publication?.stop()
        LogUtil.writeLog(logTag, "rePublish start")
        if (ConfStatusManager.status == ConfStatus.DISCONNECTED) {
            return
        }
        handler.removeMessages(REQPWSTATE)
        handler.sendEmptyMessageDelayed(REQPWSTATE, lastUpdateMillis)
        // Republishes only when a local stream already exists.
        localStream2?.let {
            it.isMuted = !getMediaChecker().cameraOn
            conferenceClient.publish(getLocalStream(), publishOptions, publishCallback)
        }
        refreshVirtualPic()
    }

    private val videoLayoutList = arrayListOf<VideoLayout>()

    private val publishOptions: PublishOptions
    private lateinit var handler: Handler

    private val maxRetries: Int

    private val videoTaskMessage: Int

    private var REQPWSTATE: Int

    private val lastUpdateMillis: Long

    private var recording = false

    private class TrackOnCallback(private val trackKind: MediaConstraints.TrackKind, private val presenter: ConferencePresenter) : ActionCallback<Void> {

        override fun onSuccess(result: Void?) {
            presenter.syncTrackStates(trackKind, true)
        }

        /**
         * A failed unmute reports the track as still off. TrackOffCallback mirrors this, reporting
         * a failed mute as still on.
         */
        override fun onFailure(err: OwtError?) {
            presenter.syncTrackStates(trackKind, false)
        }
    }

    private class TrackOffCallback(private val trackKind: MediaConstraints.TrackKind, private val presenter: ConferencePresenter) : ActionCallback<Void> {

        override fun onSuccess(result: Void?) {
            presenter.syncTrackStates(trackKind, false)
        }

        override fun onFailure(err: OwtError?) {
            presenter.syncTrackStates(trackKind, true)
        }
    }

    var gifTimer: Timer? = null

    /**
     * 刷新虚拟形象
     */
    fun refreshVirtualPic() {
        // Cancels the previous GIF timer first so that only one loop ever feeds frames to the
        // camera.
        gifTimer?.cancel()
        gifTimer = null
        val json = LocalSettings.getString(BaseApplication.application, "VIRTUAL_PIC")
        val targetFile =
            JsonUtils.fromJson<ConferenceFileState>(json, ConferenceFileState::class.java)
        if (targetFile != null && targetFile.isOpened) {
            if (connectionState.cameraOn) {
                if (targetFile.isLoading) {
                    if (targetFile.isFinished) {
                        val resources = BaseApplication.application.resources
                        // selectedIndex must be a key of drawableByIndex, or !! throws. isFinished
                        // chooses the animated drawable, otherwise the same resource is decoded as
                        // a still bitmap.
                        val gifDrawable = GifDrawable(resources, VirtualPicDrawables.drawableByIndex[targetFile.selectedIndex]!!)
                        playGifAvatar(gifDrawable)
                    } else {
                        val decodeResource = BitmapFactory.decodeResource(BaseApplication.application.resources, VirtualPicDrawables.drawableByIndex[targetFile.selectedIndex]!!, createDecodeOptions())
                        setAvatarBitmap(decodeResource)
                    }
                } else {
                    if (targetFile.currentFileName.endsWith(".gif", true)) {
                        try {
                            val gifDrawable = GifDrawable(targetFile.currentFileName)
                            playGifAvatar(gifDrawable)
                        } catch (e: GifIOException) {
                            val decodeResource = BitmapFactory.decodeFile(targetFile.currentFileName)
                            if (decodeResource != null) {
                                setAvatarBitmap(decodeResource)
                            }
                        }
                    } else {
                        val decodeResource = BitmapFactory.decodeFile(targetFile.currentFileName, createDecodeOptions())
                        Log.d(logTag, "setVirtualPic: ${targetFile.currentFileName}")
                        if (decodeResource != null){
                            setAvatarBitmap(decodeResource)
                        }

                    }
                }
            }
        } else {
            // Without an avatar, capture restarts at the full capture size and the resolution is
            // reapplied, undoing the size set by setAvatarBitmap.
            if (connectionState.cameraOn) {
                videoCapturer?.stopCapture()
                Camera1Session.unsetAvatar()
                videoCapturer?.startCapture(CAPTURE_WIDTH, CAPTURE_HEIGHT, frameRate)
                applyResolution()
            } else {
                Camera1Session.unsetAvatar()
            }
            // 0,0 reports that no avatar size is in effect.
            uiCallback?.onBitrateChanged(0,0)
        }
    }

    fun playGifAvatar(gifDrawable: GifDrawable) {
        gifState = 1
        val numberOfFrames = gifDrawable.numberOfFrames
        var index = 0
        gifTimer = Timer()
        gifTimer!!.schedule(object : TimerTask() {
            override fun run() {
                synchronized(gifState) {
                    // Frames advance only while gifState is 1. When index passes the last frame it
                    // resets to 0 and the loop repeats.
                    if (gifState == 1) {//1 表示播放中
                        if (index < numberOfFrames) {
                            val seekToFrameAndGet = gifDrawable.seekToFrameAndGet(index++)
                            Log.d(logTag, "gif: numberOfFrames" + numberOfFrames + " index" + index)
                            setAvatarBitmap(seekToFrameAndGet)
                        } else {
                            index = 0
                            val bitmap = gifDrawable.seekToFrameAndGet(index)
                            setAvatarBitmap(bitmap)
                        }
                    }
                }
            }
        }, 0L, (gifDrawable.getDuration() / numberOfFrames).toLong())
    }

    /**
     * Fits the avatar inside videoWidth by publishHeight at its own aspect ratio. Narrower than
     * 16:9 fits the height, so 1000x1000 with publishHeight 360 gives 360x360. Wider fits the
     * width, so 1920x800 with videoWidth 640 gives 640x266 after integer division.
     */
    fun setAvatarBitmap(decodeResource: Bitmap) {
        if (!connectionState.cameraOn) {//避免定时器发出下一次消息的时候外面已经在关闭了
            return
        }
        var width = 0
        var height = 0
        if (decodeResource.width.toFloat() / decodeResource.height < (16.0f / 9.0f)) {
            height = publishHeight
            width = decodeResource.width * publishHeight / decodeResource.height
        } else {
            width = videoWidth
            height = decodeResource.height * videoWidth / decodeResource.width
        }
        val scaleBitmap = ImageUtils.scale(decodeResource, width, height)
        val nv21 = YuvConverter.bitmapToNv21(scaleBitmap, scaleBitmap.width, scaleBitmap.height)
        Log.d(logTag, "setAvatar: ${scaleBitmap.width}${scaleBitmap.height}")
        Camera1Session.setAvatar(scaleBitmap.width, scaleBitmap.height, nv21)
        // The output size follows the scaled avatar, so refreshVirtualPic calls applyResolution
        // again when it removes the avatar.
        setOutputSize(scaleBitmap.width, scaleBitmap.height)
        uiCallback?.onBitrateChanged(scaleBitmap.width, scaleBitmap.height)
    }

    /**
     * 开启音频或者视频
     */
    fun unmuteTrack(trackKind: MediaConstraints.TrackKind) {
        when (trackKind) {
            MediaConstraints.TrackKind.VIDEO -> {
                LogUtil.d(logTag, "开启视频")
                // The delayed message marks a toggle in flight. toggleVideo checks for it with
                // hasMessages to coalesce rapid taps.
                handler.sendEmptyMessageDelayed(videoTaskMessage, audioDelayMillis)
                recording = false
            }
            MediaConstraints.TrackKind.AUDIO -> {
                LogUtil.d(logTag, "开启音频")
                // maxRetries is used as the message id for the audio in-flight marker. toggleAudio
                // checks it the same way.
                handler.sendEmptyMessageDelayed(maxRetries, audioDelayMillis)
                audioSynced = false
            }
            else -> {}
        }
        publication?.unmute(trackKind, TrackOnCallback(trackKind, this))
    }

    /**
     * 关闭音频或者视频
     */
    fun muteTrack(trackKind: MediaConstraints.TrackKind) {
        when (trackKind) {
            MediaConstraints.TrackKind.VIDEO -> {
                LogUtil.d(logTag, "关闭视频")
                handler.sendEmptyMessageDelayed(videoTaskMessage, audioDelayMillis)
                recording = false
            }
            MediaConstraints.TrackKind.AUDIO -> {
                LogUtil.d(logTag, "关闭音频")
                handler.sendEmptyMessageDelayed(maxRetries, audioDelayMillis)
                audioSynced = false
            }
            else -> {}
        }
        publication?.mute(trackKind, TrackOffCallback(trackKind, this))
    }

    /**
     * 同步设备状态
     */
    fun syncDeviceState() {
        // 同步本地开关
        if (PermissionUtil.hasPermission(Manifest.permission.RECORD_AUDIO)) {
            if (!connectionState.microphoneOn) {
                uiCallback?.onDisconnected()
                localStream2?.disableAudio()
            } else {
                uiCallback?.onReconnecting()
                localStream2?.enableAudio()
            }
        }

        if (PermissionUtil.hasPermission(Manifest.permission.CAMERA)) {
            if (!connectionState.cameraOn) {
                videoCapturer?.stopCapture()
                uiCallback?.hideLoading()
            } else {
                uiCallback?.onLeave()
                videoCapturer?.startCapture(CAPTURE_WIDTH, CAPTURE_HEIGHT, frameRate)
            }
        }
    }

    fun onLeave() {
        isAudioPending = true
        uiCallback?.onShareClosed()
        leaveRoom2()
    }

    /***
     * SDK 参数列表
     */
    private var CAPTURE_WIDTH = 1280
    /**
     * CAPTURE_* is the camera capture size. videoWidth and publishHeight are the output size,
     * rewritten by applyResolution and used as the avatar bounding box.
     */
    private var videoWidth = 1280
    private var publishHeight  = 720
    private var CAPTURE_HEIGHT = 720

    fun createDecodeOptions(): BitmapFactory.Options {
        val options = BitmapFactory.Options()
        // inScaled false keeps the decoded bitmap at its pixel size, regardless of screen density.
        options.inScaled = false
        return options
    }

    private val frameRate: Int

    private val lock = Any()

    private val audioDelayMillis: Long
    private var audioSynced = false

    /**
     * The publication is cleared before the capturer and stream are disposed. Later mute or unmute
     * calls then do nothing because publication is null.
     */
    fun stopPublish() {
        publication?.stop()
        publication = null
        videoCapturer?.stopCapture()
        videoCapturer?.dispose()
        videoCapturer = null
        localStream2?.dispose()
        localStream2 = null
        stopTimerAndResetCamera()
    }

    fun toggleAudio() {
        // In this state the microphone stays off and only onShareHeartbeat is signalled.
        if (!ConferenceState.videoEnabled && !connectionState.microphoneOn && audioRequested) {
            uiCallback?.onShareHeartbeat()
            return
        }
        if (connectionState.microphoneOn) {
            connectionState.microphoneOn = false
            uiCallback?.onDisconnected()
            localStream2?.disableAudio()
        } else {
            connectionState.microphoneOn = true
            uiCallback?.onReconnecting()
            localStream2?.enableAudio()
            // A stream published without microphone permission has no audio track, so enabling
            // audio republishes instead of unmuting.
            if (audioConstraints == null) {
                startPublish()
                return
            }
        }
        // While an audio toggle is pending, only audioSynced is set and no new mute or unmute is
        // sent.
        if (handler.hasMessages(maxRetries)) {
            LogUtil.d(logTag, "有在执行的音频任务")
            audioSynced = true
        } else {
            handler.sendEmptyMessageDelayed(maxRetries, audioDelayMillis)
            if (connectionState.microphoneOn) {
                unmuteTrack(MediaConstraints.TrackKind.AUDIO)
            } else {
                muteTrack(MediaConstraints.TrackKind.AUDIO)
            }
        }
    }

    fun toggleVideo() {
        if (connectionState.cameraOn) {
            connectionState.cameraOn = false
            videoCapturer?.stopCapture()
            uiCallback?.hideLoading()
        } else {
            connectionState.cameraOn = true
            uiCallback?.onLeave()
            // With no capturer the earlier publish had no video, so a new publish is needed to add
            // it.
            if (videoCapturer == null) {
                startPublish()
                return
            } else {
                videoCapturer?.startCapture(CAPTURE_WIDTH, CAPTURE_HEIGHT, frameRate)
            }
        }
        if (handler.hasMessages(videoTaskMessage)) {
            LogUtil.d(logTag, "有在执行的视频任务")
            recording = true
        } else {
            recording = false
            if (connectionState.cameraOn) {
                unmuteTrack(MediaConstraints.TrackKind.VIDEO)
            } else {
                muteTrack(MediaConstraints.TrackKind.VIDEO)
            }
        }
    }

    private fun syncTrackStates(trackKind: MediaConstraints.TrackKind, b: Boolean) {
        when (trackKind) {
            MediaConstraints.TrackKind.VIDEO -> if (b) {
                uiCallback?.onLeave()
            } else {
                uiCallback?.hideLoading()
            }
            MediaConstraints.TrackKind.AUDIO -> if (b) {
                uiCallback?.onReconnecting()
            } else {
                uiCallback?.onDisconnected()
            }
            else -> {}
        }
        //更新布局状态
        handler.sendEmptyMessageDelayed(REQPWSTATE, lastUpdateMillis)
    }

    /**
     * Flips only the flag and the UI. The stream itself is left untouched, as in toggleVideoMute.
     */
    fun toggleAudioMute() {
        connectionState.microphoneOn = !connectionState.microphoneOn
        if (connectionState.microphoneOn) {
            uiCallback?.onReconnecting()
        } else {
            uiCallback?.onDisconnected()
        }
    }

    fun toggleVideoMute() {
        connectionState.cameraOn = !connectionState.cameraOn
        if (connectionState.cameraOn) {
            uiCallback?.onLeave()
        } else {
            uiCallback?.hideLoading()
        }
    }

    private val gson = Gson()

    fun toWillParticipant(participant: Participant): WillParticipant? {
        // participantInfo holds JSON whose user field is Base64 (NO_WRAP) of UTF-8 JSON. Input
        // that fails to decode yields null.
        val owtParBean = gson.fromJson(participant.participantInfo.toString(), owtParticipantBean::class.java)
        val decode: ByteArray
        try {
            decode = Base64.decode(owtParBean.user, Base64.NO_WRAP)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        val participantUserInfoBean = gson.fromJson(
            String(decode, Charsets.UTF_8),
            OwtParticipantUserInfoBean::class.java
        )
        // This runs before the filters below, so myPtid and mediaToken are set even for a
        // participant that returns null.
        if (participant.id == ConferenceState.roomPassword){
            myPtid = owtParBean.ptid
            mediaToken = participantUserInfoBean.uid
        }
        val compereUid = getRoomStatus().compere_uid
        //创建参入对象
        val willParticipant = WillParticipant(
            participant.id,
            participantUserInfoBean.name,
            participantUserInfoBean.uid == compereUid,
            participantUserInfoBean.uid,
            owtParBean.platform,
            ptid = owtParBean.ptid,
        )
        //过滤掉服务端控制者
        if (isWebControl(owtParBean)) {
            return null
        }else if (isSipProtocol(participantUserInfoBean.cid) || isSipProtocol(participantUserInfoBean.uid)){
            roomId2 = willParticipant.potionId
            return null
        }
        willParticipant.cId = participantUserInfoBean.cid
        if (participantUserInfoBean.uid == IMServiceTools.instance.userInfo.uid) {
            willParticipant.isMe = true
        }
        // A "pexip" participant is also stored in the shared companion field.
        if (willParticipant.platform == "pexip") {
            Companion.willParticipant = willParticipant

        }
        willParticipant.callTime = System.currentTimeMillis()
        return willParticipant
    }

    var myPtid: String? = null//我的ptid
    var mediaToken: String? = null//我的id
    var roomId2: String? = null

    override fun onMessageReceived(message: String, from: String, to: String) {
        // The message is Base64 text. Input that is not valid Base64 throws from Base64.decode
        // here.
        val decode = Base64.decode(message.encodeToByteArray(), Base64.NO_WRAP)
        val manager2 = Layer.parseMessage(decode)
        uiCallback?.onStatusChanged(manager2.getPayload().getContent())
        LogUtil.writeLog(logTag, "onMessageReceived : $manager2.toString()")
    }
}
