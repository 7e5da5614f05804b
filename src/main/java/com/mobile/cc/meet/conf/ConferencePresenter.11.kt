package com.mobile.cc.meet.conf

import android.os.Handler
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.core.util.StringUtils
import app.im.util.SignalStatusCollector
import conference.ui.ConfStatus as ConfStatus2
import conference.ui.ConferenceState
import app.conference.participant.ParticipantRepository
import app.signal.EventSignalInfo
import com.cc.baselibrary.BaseApplication
import com.cc.baselibrary.bean.WillParticipant
import com.cc.baselibrary.bean.owtParticipantBean
import com.cc.baselibrary.util.LogUtil
import com.mobile.cc.meet.R
import com.mobile.cc.meet.bean.Area
import com.mobile.cc.meet.bean.AudioData
import com.mobile.cc.meet.bean.Region
import com.mobile.cc.meet.bean.ShareStreamInfo
import com.mobile.cc.meet.bean.UserInfo
import com.mobile.cc.meet.bean.VideoLayout
import com.mobile.cc.meet.bean.VideoLayoutLiveData
import com.mobile.cc.meet.conf.signal.EventSignalInfoType
import com.mobile.cc.meet.service.AudioCaptureService
import com.mobile.cc.meet.util.MtAdapterTools
import org.webrtc.audio.LegacyAudioDeviceModule
import owt.base.LocalStream
import owt.base.RemoteStream
import owt.conference.ConferenceClient
import owt.sample.utils.OwtScreenCapturer

/**
 * Receives signalling events, WebRTC stream callbacks and microphone sample requests, and turns
 * mixed-stream CSRC words into layout and speaker data.
 */
class ConferencePresenter : ConferenceClient.ConferenceClientObserver, RemoteStream.StreamObserver, Observer<EventSignalInfo>,
    LegacyAudioDeviceModule.SamplesReadyCallback {
    val audioDataLiveData = MutableLiveData<List<AudioData>>()

    lateinit var connectionState: ConfStatus2

    var currentStreamIndex = 0

    var shareRenderer: MySurfaceViewRenderer? = null;
    lateinit var logTag: String
    var localStream2: LocalStream? = null

    var shareStreamInfo: ShareStreamInfo? = null


    lateinit var conferenceClient: ConferenceClient


    var videoSizes: IntArray? = null
    val audioDataList: ArrayList<AudioData> = ArrayList<AudioData>()

    val videoLayoutList: ArrayList<VideoLayout> = ArrayList<VideoLayout>()
    var layoutSizes: IntArray? = null

    var screenCapturer: OwtScreenCapturer? = null

    var videoWidth = 1280
    var videoHeight = 720
    var frameRate = 0
    var bitrate = 0

    var cameraOn = false

    val maxJoinAttempts = 0

    val maxRetries = 0
    val frameRate2 = 0
    lateinit var mainHandler: Handler

    val participantIds: ArrayList<String> = ArrayList<String>() // 会议中视频流的用户id集合
    var isConnecting = false
    override fun onChanged(t: EventSignalInfo?) {
        when (t?.type) {
            EventSignalInfoType.publish -> {

                // 麦克风开启时检查音频码率，码率正常则重置重试计数
                if (connectionState.microphoneOn) {
                    val audioBitRate = t.signalInfo?.audioInfo?.bitRate

                    // A bit rate that is present but 0 counts as a failed check, the same as a
                    // missing one.
                    if (audioBitRate != null && (t.signalInfo?.audioInfo?.bitRate!!.toLong() > 0)) {
                        currentStreamIndex = maxRetries
                    } else {
                        currentStreamIndex--
                    }
                } else {
                    currentStreamIndex = maxRetries // 如果不需要麦克风，则不需要检查音频码率
                }

                // A republish fires only when the counter lands exactly on 0. A value already
                // below zero keeps falling and never fires again.
                if (currentStreamIndex == 0) {
                    LogUtil.log("pub 异常断开,重新pub")
                    SignalStatusCollector.pause(2000)
                    rePublish()
                }
            }

            else -> {}
        }
    }

    /**
     * All CSRC handling runs as posted work on mainHandler, so layout and audio updates to the
     * shared lists never interleave.
     */
    override fun onCsrcChanged(data: IntArray, video: Boolean) {
        // 在主线程中更新 LiveData
        mainHandler.post {
            dispatchCsrcChange(video, data, this)

        }

    }

    fun String.isSipProtocol(): Boolean = this == "sip"
    fun owtParticipantBean.isWebControl(): Boolean = this.platform == "Web_control"
    /**
     * Set output size of LocalStream, this can be used to scale output.
     *
     * @param width:     Frame width.
     * @param height:    Frame height.
     */
    fun setOutputSize(width: Int, height: Int) {
        localStream2?.setOutputFormat(width, height, frameRate)
    }

    override fun onWebRtcAudioRecordSamplesReady(samples: LegacyAudioDeviceModule.AudioSamples) {
        var audioData: ByteArray? = null
        // poll takes one queued buffer per callback, so each captured chunk is handed to WebRTC
        // only once.
        val mAudioData = AudioCaptureService.audioDataQueue?.poll()
        if (mAudioData?.mData != null) {
            audioData = mAudioData?.mData
        }
        if (audioData != null && samples.data != null) {
            var index = 0
            // Bytes are written starting at samples.offset.
            for (b in mAudioData!!.mData) {
                samples.data[samples.offset + index++] = b.toInt().toByte()
            }
        } else {
            // 没有采集到数据时，填充静音数据
            if (samples.data != null) {
                var index = 0
                // The silence path zeroes the whole samples.data array starting at index 0.
                for (b in samples.data) {
                    samples.data[index++] = 0
                }
            }


        }
    }

    companion object {
        var willParticipant: WillParticipant? = null

        fun dispatchCsrcChange(
            video: Boolean,
            data: IntArray,
            presenter: ConferencePresenter
        ) = when (video) {
            // 视频 csrcs 改变
            true -> handleCsrcChanged(data, presenter)
            else -> handleAudioCsrcChanged(data, presenter)
        }

        private fun handleAudioCsrcChanged(data: IntArray, presenter: ConferencePresenter) {
            // contentEquals against a null videoSizes is false, so the first update is always
            // processed. Repeated identical words are ignored.
            if (!data.contentEquals(presenter.videoSizes)) {
                presenter.videoSizes = data
                presenter.audioDataList.clear()
                // Volumes of all non-local tiles are reset first, so a tile missing from this
                // update shows 0.
                VideoLayoutLiveData.value?.forEach { videoLayout ->
                    val user = videoLayout.user
                    if (user?.uid != presenter.getLocalUserId()) {
                        videoLayout.volume = 0
                    }
                }
                // Word 0 is skipped and zero words carry no speaker. In each remaining word, the
                // first 16 characters of the 32-bit string give the volume and the last 16 give
                // the potionId.
                presenter.videoSizes?.drop(1)?.filter { it != 0 }?.forEach {
                    val volume =
                        StringUtils.binaryToDecimal(StringUtils.to32BitBinary(it).subSequence(0, 16).toString())
                            .toInt()

                    val potionId = StringUtils.binaryToDecimal(StringUtils.to32BitBinary(it).subSequence(16, 32).toString())

                    Log.d(presenter.logTag, "potionId：$potionId volume：$volume")
                    // The local speaker never appears in the audio list or the tile volumes.
                    if (potionId == presenter.getLocalPotionId()) {
                        return@forEach
                    }
                    val audioName =
                        ParticipantRepository.getJoinedParticipants()?.find { potionId == it.potionId }?.name
                            ?: if (!TextUtils.isEmpty(presenter.getTelephoneNumber())) {
                                BaseApplication.getSessionId().getString(R.string.telephone_participant)
                            } else {
                                ""
                            }
                    var isInVideoList = false
                    VideoLayoutLiveData.value?.find { potionId == it.region.potionId }?.let {
                        it.volume = volume
                        isInVideoList = true
                    }
                    // Speakers already shown as a tile only update that tile's volume. Everyone
                    // else goes to the separate audio list.
                    if (!isInVideoList) {
                        // 名称为空或者音量不大于默认值 1 时不显示。
                        if (!TextUtils.isEmpty(audioName) && volume > 1) {
                            presenter.audioDataList.add(AudioData(potionId, volume, audioName))


                        }
                    }


                }
                presenter.audioDataLiveData.postValue(presenter.audioDataList)

            }
        }


        private fun handleCsrcChanged(data: IntArray, presenter: ConferencePresenter) {
            if (!data.contentEquals(presenter.layoutSizes)) {
                presenter.participantIds.clear()
                presenter.videoLayoutList.clear()
                presenter.layoutSizes = data
                // data[0]存布局id信息
                // 将整数转换为32位二进制字符串
                val binaryString: String = StringUtils.to32BitBinary(data.get(0))
                // The layout id comes from the last 16 characters of word 0's 32-bit string. It
                // must match an id from getVoiceLayouts for tiles to be built.
                val layoutId = StringUtils.binaryToDecimal(binaryString.subSequence(16, 32).toString())
                ConferenceState.screenName = layoutId
                LogUtil.d(presenter.logTag, "layoutId$layoutId")
                val regionInfo =
                    presenter.getVoiceLayouts()?.find { it.id == layoutId }?.region

                // The lists were cleared above, so observers get an empty layout when the id is
                // unknown.
                if (regionInfo == null) {
                    // 如果regionInfo是null，直接返回空的视频布局列表
                    VideoLayoutLiveData.refreshData(presenter.videoLayoutList)
                    return
                }
                val tempContainer = StringBuilder()
                val components = StringBuilder()
                presenter.layoutSizes?.drop(1)?.forEach {
                    tempContainer.clear()
                    // Each word's 32-character string is reversed before it is appended. The slot
                    // bits therefore run in reversed order within each word, and words keep their
                    // array order.
                    tempContainer.append(StringUtils.to32BitBinary(it))
                    components.append(tempContainer.reverse())
                }
                // 按照12位二进制表示一个用户来存起来
                var remainingComponents = components.toString()
                // Each slot takes 12 bits, and trailing bits short of 12 are dropped. For example,
                // 2 words give 64 bits, which makes 5 slots, with 4 bits left over.
                while (remainingComponents.length >= 12) {
                    val n = remainingComponents.subSequence(0, 12)
                    presenter.participantIds.add(n.toString())
                    remainingComponents = remainingComponents.subSequence(12, remainingComponents.length).toString()
                }

                // One tile per region. Regions beyond the decoded slots get a null potionId and no
                // user.
                for (i in 0..regionInfo.size - 1) {
                    var potionId: String? = null
                    var searchUserInfo: UserInfo? = null
                    var fixed = false
                    var isMicroOpen: Boolean? = null
                    var inMeet = false
                    var videoAvailable = false
                    if (presenter.participantIds.size > i) {
                        val userInfoStr = presenter.participantIds.get(i)
                        // In a slot, characters 0–9 hold the potionId, character 10 the fixed flag
                        // and character 11 video availability.
                        potionId =
                            StringUtils.binaryToDecimal(userInfoStr.subSequence(0, 10).trim().toString())
                        fixed = userInfoStr.get(10).toString() == "1"
                        videoAvailable = userInfoStr.get(11).toString() == "1"
                        // 先从已加入列表找
                        ParticipantRepository.getJoinedParticipants()?.find { it.potionId == potionId }?.let {
                            // isMicroOpen stays null when the audio state is neither OPEN nor
                            // CLOSED.
                            it.audioStatue?.let { state ->
                                when (state) {
                                    WillParticipant.AVState.OPEN -> isMicroOpen = true
                                    WillParticipant.AVState.CLOSED -> isMicroOpen = false
                                    else -> {}
                                }
                            }
                            inMeet = true

                            searchUserInfo = UserInfo(it.name, it.cId, it.userId)
                        }
                        // 再从预期列表找
                        if (searchUserInfo == null) {
                            // 获取预期列表中未加入列表的参与者
                            val visibleNotJoinedParticipants =
                                ParticipantRepository.getVisibleNotJoined()
                            searchUserInfo = visibleNotJoinedParticipants.find { it.potionId == potionId }
                                ?.let { UserInfo(it.name, it.cId, it.userId) }
                        }

                        // 再从自己找
                        if (searchUserInfo == null && willParticipant?.potionId == potionId) {
                            searchUserInfo = UserInfo(
                                willParticipant?.name,
                                willParticipant?.cId,
                                willParticipant?.userId
                            )
                        }
                        if (searchUserInfo == null) { // 从缓存中临时找
                            val roomStatusFromCache =
                                MtAdapterTools.get().roomStatusFromCache
                            val mixInfoForGetList = roomStatusFromCache.mixInfos
                            val mixinfo = mixInfoForGetList.firstOrNull()
                            mixinfo?.curLayout?.find { layout -> layout.ptid == potionId }?.let { layout ->
                                searchUserInfo = if (layout.uid == "pexip") {
                                    UserInfo(layout.name, layout.cid, layout.uid)
                                } else {
                                    UserInfo(layout.name, layout.cid, layout.uid)
                                }
                            }
                        }
                    }


                    // Region geometry is kept as "num/den" fraction strings, for example "1/2".
                    val height = regionInfo.get(i).height_num.toString() + "/" + regionInfo.get(i).height_den
                    val width = regionInfo.get(i).width_num.toString() + "/" + regionInfo.get(i).width_den
                    val left = regionInfo.get(i).left_num.toString() + "/" + regionInfo.get(i).left_den
                    val top = regionInfo.get(i).top_num.toString() + "/" + regionInfo.get(i).top_den
                    val id = regionInfo.get(i).id

                    val videoLayout =
                        VideoLayout(
                            Region(
                                Area(
                                    height,
                                    left,
                                    top,
                                    width
                                ), id, potionId = potionId
                            ),
                            searchUserInfo,
                            null,
                            videoAvailable,
                            isMicroOpen,
                            fixed,
                            inMeet
                        )
                    presenter.videoLayoutList.add(videoLayout)
                    Log.d(
                        presenter.logTag,
                        i.toString() + "用户ptid" + potionId + " fixed: " + fixed + " videoAvailable:" + videoAvailable
                    )
                }
                // 通过LiveData通知布局变化
                VideoLayoutLiveData.refreshData(presenter.videoLayoutList)
            }
        }


    }
}
