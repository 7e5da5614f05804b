/*
 * Holds the live state of a conference screen. It covers two areas: shared file playback, and the
 * meeting's discussion group. Playback calls run on background coroutines through
 * FilePlayController, and each success updates filePlaying, filePlayMode or fileProgress. Between
 * server queries, a FileCountDown timer keeps fileProgress moving: its onTick turns remaining time
 * into elapsed time using playInfo's duration. That makes queryCurrentPlayFile the usual first
 * call, because it fills playInfo and starts or pauses the timer. For the group area,
 * getMeetGroupStatus fills meetGroup, and every other group request returns early until meetGroup
 * has a non-empty mgid.
 */
package com.mobile.cc.meet.conf

import android.graphics.Point
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.util.JsonUtils
import app.core.util.ToastUtil
import conference.ui.ConferenceState
import conference.fileplayback.FilePlayController
import conference.state.ConferenceConfig
import conference.state.StatusBar
import app.im.util.FileCountDown
import com.cc.baselibrary.BaseApplication
import com.cc.baselibrary.bean.PlayInfo
import com.cc.baselibrary.bean.Record
import com.cc.baselibrary.bean.WillParticipant
import com.cc.baselibrary.bean.WillUserInfo
import com.cc.baselibrary.bean.meetgroup.GroupDetail
import com.cc.baselibrary.util.LogUtil
import com.cc.baselibrary.util.request
import com.mobile.cc.meet.R
import com.mobile.cc.meet.bean.FilePlayMode
import com.mobile.cc.meet.bean.FileProgress
import com.mobile.cc.meet.bean.ShareStreamInfo
import com.mobile.cc.meet.net.EndGroupMeet
import com.mobile.cc.meet.net.FeedbackInviteHost
import com.mobile.cc.meet.net.InviteHost
import com.mobile.cc.meet.net.MeetGroupApi
import com.mobile.cc.meet.net.RequestMeetGroup
import com.mobile.cc.meet.net.RequestMeetGroupDetail
import com.mobile.cc.meet.net.SendMsgToAllGroup
import com.mobile.cc.meet.util.IMServiceTools
import com.mobile.cc.meet.util.MtAdapterTools
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

class ConferenceViewModel : ViewModel() {
    val fileRepository = FilePlayController()


    // 会议状态
    val uiState = MutableLiveData<ConferenceConfig>()


    val meetGroupState = MutableLiveData<StatusBar>()

    val isLoading = MutableLiveData<Boolean>()
    val isShareRequesting = MutableLiveData<Boolean>()

    // 当前页码
    val pageIndex = MutableLiveData<Int>()

    // 是否共享屏幕
    val isSharing = MutableLiveData<Boolean>()

    // 观看人数
    val viewerCount = MutableLiveData<Int>(0)


    // 共享屏幕信息
    val shareStreamInfo = MutableLiveData<ShareStreamInfo>()

    // 是否入会
    val isInGroup = MutableLiveData<Boolean>()

    val participant = MutableLiveData<WillParticipant>()

    // 是否开启录制
    val isRecording = MutableLiveData<Boolean>()

    // 是否全屏
    val isFullscreen = MutableLiveData<Boolean>()

    // 是否开启摄像头
    val isCameraOn = MutableLiveData<Boolean>()
    /**
     * Read once when the view model is built; its sid goes into every discussion-group request
     * body, and its uid and cid identify the local user in membership checks and invite feedback.
     */
    val currentUser: WillUserInfo = IMServiceTools.getInstance().userInfo

    /**
     * True means playing. It starts true, so the first playFile call sends true to
     * pauseOrResumeFile, and the flag flips only after the controller reports success.
     */
    val filePlaying = MutableLiveData(true)


    // 播放进度
    val fileProgress = MutableLiveData<FileProgress>()

    // 是否暂停/播放
    val isFilePaused = MutableLiveData(true)


    // 播放列表模式 -- 默认单一播放模式
    val filePlayMode = MutableLiveData(FilePlayMode.SINGLE.ordinal)

    /**
     * Set only by queryCurrentPlayFile. While it is null, every progress calculation below is
     * skipped without error, so no progress is shown.
     */
    val playInfo  = MutableLiveData<PlayInfo>()

    val isReady = MutableLiveData<Boolean>()


    val errorMessage = MutableLiveData<String>()


    val screenSize = MutableLiveData<Point>()

    val meetGroupDetail = MutableLiveData<GroupDetail>()

    val meetGroup = MutableLiveData<GroupDetail>()

    val isInvited = MutableLiveData<Boolean>()

    // The meeting's document view: shown, loading, toolbar shown, full screen, and the panel the
    // page asked for ("thumbs", "brush", "more" or null).
    val fileShowing = MutableLiveData(false)
    val fileLoading = MutableLiveData(false)
    val fileToolbarVisible = MutableLiveData(false)
    val fileFullScreen = MutableLiveData(false)
    val filePanel = MutableLiveData<String?>()

    // The local microphone level (0..100) and the size of the virtual picture in the published
    // video.
    val micVolume = MutableLiveData(0)
    val virtualPicSize = MutableLiveData<Pair<Int, Int>>()

    val tag = "ConferenceViewModel"


    /**
     * Gives uiState a default ConferenceConfig at once, so observers never see it empty.
     */
    init {
        uiState.value = ConferenceConfig()
    }

    /**
     * Toggles playback. The timer is paused or resumed and the flag is flipped together on the
     * main thread, and only on success, so local progress stays in step with the playing state; a
     * failed call changes nothing.
     */
    fun playFile() {
        viewModelScope.launch(Dispatchers.IO) {
            val result = fileRepository.pauseOrResumeFile(filePlaying.value!!)
            withContext(Dispatchers.Main) {
                if (result.success) {
                    if (filePlaying.value!!) {
                        countDownTimer?.pause()
                    } else {
                        countDownTimer?.resume()
                    }
                    filePlaying.value = !filePlaying.value!!
                }
            }
        }
    }


    /**
     * Created lazily by startCountDown and never replaced afterwards. Until then it is null, so
     * every countDownTimer?. call here does nothing.
     */
    var countDownTimer: FileCountDown? = null
        private set

    /**
     * Success marks the file as playing. A failure with httpCode 1 is treated as already being on
     * the first file and shows a toast on the main thread; any other failure is silent.
     */
    fun playPreFile() {
        viewModelScope.launch(Dispatchers.IO) {
            val result = fileRepository.playPreviousFile(filePlayMode.value!!)
            if (result.success) {
                filePlaying.postValue(true)
            }else if (result.httpCode == 1) {
                withContext(Dispatchers.Main) {
                    ToastUtil.getInstance(BaseApplication.application).showResource(R.string.current_play_first)
                }
            }

        }
    }

    /**
     * Mirrors playPreFile: httpCode 1 here means the last file is already playing.
     */
    fun playNextFile() {
        viewModelScope.launch(Dispatchers.IO) {
            val result = fileRepository.playNextFile(filePlayMode.value!!)
            if (result.success) {
                filePlaying.postValue(true)
            } else {

                if (result.httpCode == 1) {
                    withContext(Dispatchers.Main) {
                        ToastUtil.getInstance(BaseApplication.application).showResource(R.string.current_play_last)
                    }
                }


            }

        }
    }

    fun modifyPlayMode() {
        viewModelScope.launch(Dispatchers.Default) {
            // Cycles the mode 0 → 1 → 2 → 0. For example, mode 2 becomes 3, which wraps to 0.
            val value = filePlayMode.value!! + 1
            var targetValue = value
            if (value > 2) {
                targetValue = 0
            }
            // The local mode and its toast change only if the controller accepts the new mode. The
            // toast for 0, 1 or 2 names single, single-loop or list-loop play.
            val result = fileRepository.playFileWithMode(targetValue)
            if (result.success) {
                filePlayMode.postValue(targetValue)
                withContext(Dispatchers.Main) {
                    if (targetValue == 0) {
                        ToastUtil.getInstance(BaseApplication.application)
                            .showResource(R.string.play_single)
                    } else if (targetValue == 1) {
                        ToastUtil.getInstance(BaseApplication.application)
                            .showResource(R.string.play_single_loop)
                    } else if (targetValue == 2) {
                        ToastUtil.getInstance(BaseApplication.application)
                            .showResource(R.string.play_list_loop)
                    }
                }
            }

        }
    }

    /**
     * On success the mode returns to single and filePlaying to true, so the next share starts from
     * defaults.
     */
    fun stopFileShare() {
        viewModelScope.launch(Dispatchers.IO) {
            val result = fileRepository.stopFileShare()
            if (result.success) {
                resetPlayState()
            }
        }
    }


    /**
     * progress is a percentage of the duration. The bar first jumps to an estimate; for example,
     * duration 200000 and progress 25 give 50000. The seek result then replaces it.
     */
    fun modifyFileProgress(progress: Long) {
        playInfo.value?.let {
            val target = it.duration * progress / 100
            fileProgress.postValue(
                FileProgress(target, it.duration)
            )
        }
        viewModelScope.launch(Dispatchers.IO) {
            val result = fileRepository.seekFile(progress)
            withContext(Dispatchers.Main) {
                // isFilePaused receives the seek's success flag.
                isFilePaused.value = result.success
                if (result.success) {
                    playInfo.value?.let {
                        // resultInfo must parse as a Long position. With duration 200000 and
                        // position 50000, the timer is reset to 150000 remaining, and it resumes
                        // only while the file is marked playing.
                        countDownTimer?.setTotalTime(it.duration - result.resultInfo.toLong())
                        fileProgress.postValue(FileProgress(result.resultInfo.toLong(), it.duration))
                    }

                    if (filePlaying.value!!) {
                        countDownTimer?.resume()
                    }
                } else {

                    // On a failed seek, the bar is set back to the same percentage estimate shown
                    // before the request.
                    playInfo.value?.let {
                        val target = it.duration * progress / 100
                        fileProgress.postValue(
                            FileProgress(target, it.duration)
                        )
                    }
                }
            }

        }
    }

    /**
     * Builds the timer on the first call and reuses it afterwards. Each call resets the remaining
     * time and resumes, so calling it again restarts counting from the new value.
     */
    fun startCountDown(totalTime: Long) {

        if (countDownTimer == null) {
            countDownTimer = FileCountDown(
                object : FileCountDown.CountDownListener {
                    // Converts remaining time to elapsed time; for example, duration 200000 and
                    // remaining 150000 post progress 50000.
                    override fun onTick(remainTime: Long) {
                        playInfo.value?.let {
                            fileProgress.postValue(
                                FileProgress(it.duration - remainTime, it.duration)
                            )
                        }
                    }

                    override fun onFinish() {

                    }

                }
            )
        }

        countDownTimer!!.setTotalTime(totalTime)
        countDownTimer!!.resume()
    }

    fun queryCurrentPlayFile() {
        viewModelScope.launch(Dispatchers.IO) {
            val playfile = MtAdapterTools.getInstance().queryRoomFile()
            // The query is ignored when the room reports no files or a duration of 0 or less,
            // leaving the previous playInfo and timer untouched.
            if (playfile.infos.isNotEmpty() && playfile.duration > 0) {
                val record = mutableListOf<Record>()
                // Null entries are skipped. An exception is swallowed, so the Record list keeps
                // whatever was added before it.
                try {
                    playfile.infos.forEach {
                        if (it != null) {

                            record.add(Record(
                                it.fileId,it.name,it.url
                            ))
                        }
                    }

                } catch (e: java.lang.Exception) {

                }

                playInfo.postValue(
                    PlayInfo(
                        playfile.duration, playfile.havevedio, playfile.looporder,
                        playfile.nowplayseq, playfile.ownercid, playfile.owneruid,
                        record, playfile.status, playfile.timestamp, playfile.totalloopnum
                    )
                )




                // Status 2 starts the timer from duration minus timestamp (200000 − 30000 =
                // 170000) and marks the file playing. Status 3 sets the same remaining time but
                // leaves the timer paused. Any other status leaves the timer and flag alone.
                if (playfile.status == 2) {
                    startCountDown(playfile.duration - playfile.timestamp)
                    filePlaying.postValue(true)
                } else if (playfile.status == 3) {
                    countDownTimer?.pause()
                    countDownTimer?.setTotalTime(
                        playfile.duration - playfile.timestamp
                    )
                    filePlaying.postValue(
                        false
                    )
                }


                // totalloopnum maps to the mode: -1 is single loop, -2 is list, and any other
                // value is single.
                when (playfile.totalloopnum) {
                    -1 -> {
                        filePlayMode.postValue(FilePlayMode.SINGLE_LOOP.ordinal)
                    }

                    -2 -> {
                        // 播放列表
                        filePlayMode.postValue(FilePlayMode.LIST.ordinal)
                    }

                    else -> {
                        filePlayMode.postValue(FilePlayMode.SINGLE.ordinal)
                    }

                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the timer so its ticks do not keep posting progress after the view model is gone.
        countDownTimer?.cancel()
    }

    /**
     * Uses postValue, so it is safe to call from the IO coroutine in stopFileShare.
     */
    fun resetPlayState() {
        filePlayMode.postValue(FilePlayMode.SINGLE.ordinal)
        filePlaying.postValue(true)
    }

    fun refreshFileInsertList() {
        viewModelScope.launch(
            Dispatchers.IO
        ) {
            // Only the controller's last error code and message are logged; nothing else reads the
            // result.
            val result = fileRepository.playAllFiles()


    LogUtil.log("refreshFileInsertList" + result.lastErrorCode + result.lastErrorMessage)
        }
    }

    /**
     * Uses the room of ConferenceState.groupMeetDetail when one is set, otherwise
     * ConferenceState.roomId. Only the first group in the response is used, and nothing is posted
     * unless the status is 200 and the permission is 1.
     */
    fun getMeetGroupStatus() {

        request {
            val targetRoomID = if (ConferenceState.groupMeetDetail==null){
                ConferenceState.roomId
            }else{
                ConferenceState.groupMeetDetail!!.roomId
            }
            val sid = currentUser.sid

            val requestBody = JsonUtils.gson.toJson(RequestMeetGroup(sid,targetRoomID)).
            toRequestBody("application/json; charset=utf-8".toMediaType())
            val api = MeetGroupApi.getMeetGroupApi()
            val meetGroupData = api.getMeetGroup(requestBody)
            LogUtil.d(tag, "meetGroupData: ${JsonUtils.gson.toJson(meetGroupData)}")

            if (meetGroupData.status == 200 && meetGroupData.permission == 1) {
                // An empty group list posts null on both branches, which clears meetGroup.
                if (ConferenceState.isHost) {
                    // 视频会议状态下，直接显示讨论组
                    meetGroup.postValue(meetGroupData.data.firstOrNull())
                } else {
                    if (meetGroupData.data.firstOrNull()?.status == 1) {
                        // 非视频会议状态下，先判断是否有权进入
                        // 请求讨论组状态详情

                        val detailRequestBody = JsonUtils.gson.toJson(RequestMeetGroupDetail(sid,meetGroupData.data.firstOrNull()?.mgid!!)).
                        toRequestBody("application/json; charset=utf-8".toMediaType())
                        val meetGroupDetailData = MeetGroupApi.getMeetGroupApi().getMeetGroupDetail(detailRequestBody)
                        Log.d(tag, "meetGroupData detail: ${JsonUtils.gson.toJson(meetGroupDetailData)}")
                        // 判断是否在队伍中
                        val isInGroup =
                            meetGroupDetailData.data.teams?.filter { it.tid != "0" }?.any {
                                it.users.any { user -> user.uid == currentUser.uid }
                            } ?: false
                        // 如果在队伍中 或 mode_join 为真，则可以进入讨论组
                        if (isInGroup || meetGroupDetailData.data.mode_join) {
                            meetGroup.postValue(meetGroupData.data.firstOrNull())
                        } else {
                            // 不在队伍中时，将讨论组状态置为0

                            meetGroupData.data.firstOrNull()?.status = 0

                            meetGroup.postValue(meetGroupData.data.firstOrNull())

                        }
                    } else {
                        meetGroup.postValue(meetGroupData.data.firstOrNull())
                    }
                }
            }

        }

    }


    fun refreshMeetGroupDetail() {
        // The same guard appears in every group call below: without an mgid from
        // getMeetGroupStatus, no request is sent.
        if (meetGroup.value?.mgid.isNullOrEmpty()) return
        request {
            val sid = currentUser.sid
            val detailRequestBody = JsonUtils.gson.toJson(RequestMeetGroupDetail(sid,meetGroup.value?.mgid!!)).
            toRequestBody("application/json; charset=utf-8".toMediaType())
            val api = MeetGroupApi.getMeetGroupApi()
            val meetGroupDetailData = api.getMeetGroupDetail(detailRequestBody)
            Log.d(tag, "meetGroupDetail: ${JsonUtils.gson.toJson(meetGroupDetailData)}")
            // Replaces meetGroupDetail with the server's data on every call;
            // feedbackInviteHostJoin later edits this object in place.
            meetGroupDetail.postValue(meetGroupDetailData.data)

        }
    }


    // 发送消息给所有的讨论组成员
    fun sendMsg2AllGroup(message: String) {
        if (meetGroup.value?.mgid.isNullOrEmpty()) return
        request {
            val sid=currentUser.sid
            val requestBody = JsonUtils.gson.toJson(SendMsgToAllGroup(sid, meetGroup.value?.mgid!!, message)).
            toRequestBody("application/json; charset=utf-8".toMediaType())
            val api = MeetGroupApi.getMeetGroupApi()
            // The send result is only logged; callers get no success or failure signal.
            val result = api.sendMsg(requestBody)
            Log.d(tag, "sendMsg2AllGroup: $result")
        }
    }


    // 邀请讨论人员入组
    fun inviteHostJoin(tid: String) {
        if (meetGroup.value?.mgid.isNullOrEmpty()) return
        request {
            val sid=currentUser.sid
            val requestBody = JsonUtils.gson.toJson(InviteHost(sid, meetGroup.value?.mgid!!, tid)).
            toRequestBody("application/json; charset=utf-8".toMediaType())
            val api = MeetGroupApi.getMeetGroupApi()
            // Only logged, like the other group calls; meetGroupDetail is not refreshed after an
            // invite.
            val result = api.inviteHost(requestBody)
            Log.d(tag, "inviteHostJoin: ${JsonUtils.gson.toJson(result)}")
        }
    }

    // 反馈入组邀请
    fun feedbackInviteHostJoin(status: Int, teamID: String) {
        // status is sent as given along with the local user's cid and uid; its values are defined
        // by the server.
        if (meetGroup.value?.mgid.isNullOrEmpty()) return
        request {
            val sid=currentUser.sid
            val requestBody = JsonUtils.gson.toJson(FeedbackInviteHost(
                sid,meetGroup.value?.mgid!!, teamID, currentUser.cid, currentUser.uid, status
            )).toRequestBody("application/json; charset=utf-8".toMediaType())
            val api = MeetGroupApi.getMeetGroupApi()
            val result = api.inviteHostFeedback(requestBody)
            Log.d(tag, "feedbackInviteHostJoin: ${JsonUtils.gson.toJson(result)}")
            // On success, every user in the matching team gets invite_status 0. The same detail
            // instance is then re-posted, because LiveData notifies observers even when the object
            // is unchanged.
            if (result.status == 200) {
                // 反馈成功后，重置该队伍所有成员的邀请状态
                meetGroupDetail.value?.teams?.firstOrNull { it.tid == teamID }?.users?.forEach {
                    it.invite_status = 0
                }
                Log.d(tag, "meetGroup.value!!: ${JsonUtils.gson.toJson(meetGroupDetail.value)}")
                meetGroupDetail.postValue(meetGroupDetail.value!!)
            }
        }
    }


    // 结束讨论
    fun endGroupMeet(keepOldData: Boolean) {
        // keepOldData is passed straight into the request body. meetGroup is not cleared here, so
        // later group calls still target the same mgid.
        if (meetGroup.value?.mgid.isNullOrEmpty()) return
        request {
            val sid=currentUser.sid
            val requestBody = JsonUtils.gson.toJson(EndGroupMeet(sid, meetGroup.value?.mgid!!, keepOldData)).
            toRequestBody("application/json; charset=utf-8".toMediaType())
            val api = MeetGroupApi.getMeetGroupApi()
            val result = api.endGroupMeet(requestBody)
            Log.d(tag, "endGroupMeet: ${JsonUtils.gson.toJson(result)}")

        }
    }


}
