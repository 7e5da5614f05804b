package com.mobile.cc.meet.conf

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.Observer
import com.cc.baselibrary.BaseApplication
import com.cc.baselibrary.bean.GroupAction
import com.cc.baselibrary.bean.GroupPowerApplyDown
import com.cc.baselibrary.bean.SingleGroupInfoDownloadedEvent
import com.cc.baselibrary.util.LogUtil
import com.google.gson.Gson
import com.jalritec.adapter.mtsdk.VoiceLayout
import com.mobile.cc.meet.R
import com.mobile.cc.meet.bean.GroupInfo
import com.mobile.cc.meet.conf.data.TaskOperating
import com.mobile.cc.meet.conf.renderer.RendererFragment
import com.mobile.cc.meet.util.IMServiceTools
import app.core.util.JsonUtils
import app.core.util.RxBus
import app.core.util.LocalSettings
import conference.ui.ConferenceState
import app.conference.participant.ParticipantRepository
import app.im.util.OperatingTask
import app.im.util.getGroupInfo
import app.meet.event.RoomEvents
import app.signal.EventSignalInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import org.webrtc.SurfaceViewRenderer
import org.webrtc.audio.LegacyAudioDeviceModule
import owt.base.RemoteStream
import owt.base.VideoEncodingParameters
import owt.conference.ConferenceClient
import owt.sample.utils.OwtVideoCapturer

class ConferencePresenter : ConferenceClient.ConferenceClientObserver, RemoteStream.StreamObserver, Observer<EventSignalInfo>, LegacyAudioDeviceModule.SamplesReadyCallback {
    var joined = false
    var voiceLayouts: List<VoiceLayout>? = null
    var localRenderer: SurfaceViewRenderer? = null
    var remoteRenderer: SurfaceViewRenderer? = null
    var remoteStream: owt.conference.RemoteStream? = null
    var videoCapturer: OwtVideoCapturer? = null
    var teamId: String? = null
    var screenSharing = false
    var videoWidth = 1280
    var videoHeight = 720
    val frameRate: Int
    val lock: Any
    val maxBitrate: Int
    val minBitrate: Int
    val audioBitrate: Int
    val keyFrameInterval: Int
    var localVideoEnabled = false
    val disposables = CompositeDisposable()
    var shareState = RendererFragment.ShareState.SCREEN_SHARE
    lateinit var conferenceClient: ConferenceClient
    val gson: Gson
    val encodingParameters: VideoEncodingParameters
    var videoForbidden = false
    var audioForbidden = false
    val maxReconnectCount: Int

    /**
     * This custom getter builds a new observer on every read, so each subscription gets its own
     * DisposableObserver and disposing one leaves the others running.
     */
    val createTaskObserver: DisposableObserver<OperatingTask>
        get() = object : DisposableObserver<OperatingTask>() {
            override fun onNext(uiTask: OperatingTask) {
                LogUtil.info(TAG, "appServer Result:$uiTask")
                // A task with no result returns here with no view callback at all, neither success
                // nor error.
                uiTask.result ?: return
                val resultCode = uiTask.result!!.code
                // Only code 200 counts as success. Any other code goes to the failure branch,
                // which is chosen by the same operating value.
                if (resultCode == 200) {
                    when (uiTask.operating) {

                        TaskOperating.STOP_RECORDING -> {
                            ConferenceState.nameLiveData.postValue("")
                            RxBus.instance.post(guestTag)
                            view?.onStreamIndexChanged(R.string.recordStopSuccess)
                        }
                        TaskOperating.MUTE -> {
                            view?.onShareEnded()
                            if (uiTask.isSucceeded) {
                                view?.onStreamIndexChanged(R.string.audioOpen)
                            } else {
                                view?.onStreamIndexChanged(R.string.audioClose)
                            }
                        }
                        TaskOperating.REMOVE_PARTICIPANT -> {
                            view?.onShareEnded()
                        }

                        // The join callback holds this presenter, so its results come back to the
                        // same instance.
                        TaskOperating.Join_Room -> conferenceClient.join(
                            adapterTools.roomToken, JoinCallback(
                                this@ConferencePresenter
                        )
                        )
                        TaskOperating.getRoomStatus -> {
                            var compereUid = roomStatus.compere_uid
                            view?.onShareResult(false, ConferenceState.sipUri, ConferenceState.remoteName)
                            RxBus.instance.post(RoomEvents())
                            startConferenceTask()

                            //设置当前Host
                            ParticipantRepository.setHost(compereUid)
                            //订阅参会人相关事件
                            ParticipantRepository.subscribeEvents()

                            // The own-audio check runs only while video is disabled. A disabled
                            // mic forbids audio outright. Otherwise the group's per-user audio
                            // flag decides.
                            if (!ConferenceState.videoEnabled) {
                                val isOpenAudio = ConferenceState.micEnabled
                                if (!isOpenAudio) {
                                    mediaChecker.setAudioEnabled(false)
                                    view?.onDisconnected()
                                    audioForbidden = true
                                } else {
                                    val groupInfo = getGroupInfo()
                                    // These fields count as true only when equal to 1; any other
                                    // value gives false.
                                    val auth = groupInfo.baseInfo.auth == 1
                                    val allowModifyName = groupInfo.baseInfo.allowModifyName == 1
                                    ConferenceState.connectLiveData.postValue(auth)
                                    ConferenceState.autoStart = allowModifyName
                                    Log.d(TAG, "WillRoomStatus.auth1" + ConferenceState.connectLiveData + " ")
                                    Log.d(TAG, "WillRoomStatus.allowModifyName1" + ConferenceState.autoStart + " ")
                                    val list = groupInfo.userInfos
                                    //检查自己的音频权限
                                    if (null != list) {
                                        // The loop stops at the first entry matching the own uid.
                                        // A null list skips the check and leaves audio as it is.
                                        for (information in list) {
                                            if (information.userId == IMServiceTools.instance.userInfo.uid) {
                                                if (information.audio != 1) {
                                                    mediaChecker.setAudioEnabled(false)
                                                    view?.onDisconnected()
                                                    audioForbidden = true
                                                }
                                                break
                                            }
                                        }
                                    }
                                }
                            }

                            //检查是否在录制中。
                            if (!ConferenceState.videoEnabled && ConferenceState.nameLiveData.value != null && ConferenceState.nameLiveData.value != "") {
                                view?.onStreamIndexChanged(R.string.onRecordingStatus)
                            }
                        }
                        TaskOperating.AuthBeforeJoinRoom -> {
                            // An empty or null roomId means a room is created first. Create_Room
                            // success stores adapterTools.roomId and then also calls refreshRoom.
                            if (TextUtils.isEmpty(roomId)) {
                                createRoom()
                            } else {
                                refreshRoom()
                            }
                        }
                        TaskOperating.AuthBeforeDeleteRoom -> {
                            // joined is set before deleteRoom runs. A final delete failure sets it
                            // back to false.
                            joined = true
                            deleteRoom()
                        }
                        TaskOperating.Create_Room -> {
                            // Resetting here gives later delete or create failures the full retry
                            // budget.
                            retryCount = 0
                            roomId = adapterTools.roomId
                            refreshRoom()
                        }
                        TaskOperating.delete_room -> {
                            retryCount = 0
                            // The saved joined-conference id is removed before onLeave runs.
                            LocalSettings.remove(BaseApplication.instance, "joined_conf_id_key")
                            onLeave()

                            view?.onShareEnded()
                        }
                        else -> {}
                    }
                } else {
                    when (uiTask.operating) {
                        TaskOperating.getRoomStatus -> {
                            view?.onShareEnded()
                            view?.onError("9001")
                        }

                        TaskOperating.delete_room -> {
                            // A delete that fails with errorCode "1121" is retried while
                            // retryCount is below maxRetryCount. The counter is shared with
                            // Create_Room and reset to 0 when either succeeds.
                            if (uiTask.result!!.errorCode == "1121" && retryCount < maxRetryCount) {
                                ++retryCount
                                retryDeleteRoom()
                            } else {
                                joined = false
                                view?.onShareEnded()

                                view?.onError("9003")
                            }
                        }

                        TaskOperating.Create_Room -> {
                            // Create_Room retries only when reason is non-empty as well as
                            // errorCode being "1121". Otherwise it ends the share and reports
                            // 9001.
                            if (uiTask.result!!.reason.isNotEmpty() && uiTask.result!!.errorCode == "1121" && retryCount < maxRetryCount) {
                                ++retryCount
                                retryJoinRoom()
                            } else {
                                view?.onShareEnded()
                                view?.onError("9001")
                            }
                        }
                        TaskOperating.Join_Room -> {
                            if (uiTask.result!!.errorCode == "1121") {
                                retryJoinRoom()
                            } else if (uiTask.result!!.reason == "1200" || uiTask.result!!.reason == "1303") {
                                view?.onShareEnded()
                                view?.onError("1301")
                            } else if (uiTask.result!!.reason == "1305") {
                                //房间锁定
                                val groupInfo = JsonUtils.fromJson(uiTask.result!!.errorCode, GroupInfo::class.java)
                                if (null != groupInfo) {
                                    ConferenceState.remoteName = groupInfo.groupid
                                    ConferenceState.sipUri = groupInfo.cid
                                    ConferenceState.displayName = groupInfo.topic
                                    view?.onShareResult(true, groupInfo.cid, groupInfo.groupid)
                                }
                                LogUtil.error(TAG, "join room room locked error ,group id is :" + ConferenceState.remoteName)
                            } else if (uiTask.result!!.reason == "1409") {
                                view?.onShareEnded()
                                view?.onShareRestarted()
                                LogUtil.d(TAG, "current user has joined other room")
                            } else if (uiTask.result!!.reason == "1410") {
                                view?.onShareEnded()
                                view?.onError("1410")
                            } else if (uiTask.result!!.reason == "1411") {
                                view?.onShareEnded()
                                view?.onError("1411")
                            } else if (uiTask.result!!.reason == "1412") {
                                view?.onShareEnded()
                                view?.onError("1412")
                            } else if (uiTask.result!!.reason == "1301") {
                                view?.onShareEnded()
                                view?.onError("1301")
                            } else {
                                view?.onShareEnded()
                                view?.onError("9001")
                            }
                        }
                        // Unlike the other failures, this one reports 9001 without calling
                        // onShareEnded.
                        TaskOperating.AuthBeforeJoinRoom -> view?.onError("9001")
                        TaskOperating.MUTE_ALL -> {
                            view?.onShareEnded()
                            onMuteAllFailed()
                        }
                        else -> {
                            view?.onShareEnded()
                            view?.onError("9004")
                        }
                    }
                    // This log runs after every failure branch, including the retry paths.
                    LogUtil.info(TAG, uiTask.operating.toString() + "失败:" + uiTask.result)
                }
            }
            // A stream error only ends the share; no error code reaches the view.
            override fun onError(e: Throwable) {
                e.printStackTrace()
                view?.onShareEnded()
            }

            override fun onComplete() {
                LogUtil.info(TAG, "appServer Complete")
            }
        }

    /**
     * Every subscription is added to disposables, so clearing that container stops all three.
     */
    fun subscribeGroupEvents() {
        // The handler is moved to the main thread after filtering, so events for other rooms never
        // leave the posting thread.
        RxBus.instance.toObservable(GroupPowerApplyDown::class.java)
            .filter { matchesGroupPowerApply(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { handleGroupPowerApply(it) }
            .also { disposables.add(it) }


        // This value is read once, at subscribe time. If IMServiceTools later holds a different
        // userInfo, both handlers below keep using this one.
        var myUserInfo = IMServiceTools.instance.userInfo
        // With no observeOn here, handleGroupAction runs on whichever thread posted the
        // GroupAction.
        RxBus.instance.toObservable(GroupAction::class.java)
            .filter { matchesGroupAction(it) }
            .subscribe { handleGroupAction(this, myUserInfo, it) }
            .also { disposables.add(it) }

        RxBus.instance.toObservable(SingleGroupInfoDownloadedEvent::class.java)
            .filter { isSingleGroupMatch(it) }
            .observeOn(Schedulers.io())
            .subscribe { onSingleGroupDownloaded(this, myUserInfo, it) }.also { disposables.add(it) }

    }

    /**
     * ConferenceState.remoteName is read on each event, so a room change takes effect without
     * resubscribing.
     */
    private fun matchesGroupPowerApply(it: GroupPowerApplyDown): Boolean {
        //房间ID 比对是否相等
        return it.gid == ConferenceState.remoteName
    }

    private fun handleGroupPowerApply(it: GroupPowerApplyDown) {
        val type = it.type
        // Only "audio" and "share" types update roomStateLive. postValue lets this be set from any
        // thread.
        if (type == "audio" || type == "share") {
            ParticipantRepository.roomStateLive.postValue(true)
        }
    }

    private fun matchesGroupAction(it: GroupAction): Boolean {
        //房间ID 比对是否相等
        return it.gid == ConferenceState.remoteName
    }
}
