/*
 * Drives one conference session as a process-wide singleton: obtain hands out the single instance,
 * which owns an OWT ConferenceClient and reports outcomes to the ShareConfView held in the
 * companion. A join is a chain of OperatingTasks. Each task runs on an io thread and its result is
 * handled on the main thread by createTaskObserver: auth, then create or join, then the client
 * join, then room status. Client callbacks publish the camera and microphone, subscribe to the
 * mixed, screen-share and single forwarded streams, and keep participants in ParsRep. Group
 * messages and app events arrive over RxBus, and CSRC arrays from the media path are decoded into
 * VideoLayoutLiveData cells and per-speaker volumes. A background HandlerThread holds 60-second
 * timeouts for publishing, subscribing and mute toggles, and these retry or roll back the state
 * when they fire; leaveAndRelease tears everything down, while leaveRoom plus initClient let
 * switchRoom reuse the presenter.
 */
package com.mobile.cc.meet.conf

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ImageUtils
import com.mobile.cc.meet.conf.participant.data.ParsRep
import app.core.event.ResolutionChangedEvent
import app.core.executor.ExecutorHolder
import app.core.util.JsonUtils
import app.core.util.LocalSettings
import app.core.util.RxBus
import app.core.util.binaryToDecimal
import app.core.util.to32BitBinary
import app.core.util.UserSettings
import app.im.util.OperatingTask
import app.im.util.SignalStatusCollector
import app.im.util.YuvConverter
import app.im.util.getGroupInfo
import app.im.util.setParticipantAgreement
import app.meet.event.ActionTask
import app.meet.event.LockRoomEvent
import app.meet.event.ParPowerChange
import app.meet.event.ParticipantTypeEvent
import app.meet.event.RoomEvents
import app.meet.module.conference.util.SslHelper
import conference.state2.ConferenceState as ConferenceConnection
import app.messages.Layer
import app.permission.PermissionUtil
import app.signal.EventSignalInfo
import com.cc.baselibrary.BaseApplication
import com.cc.baselibrary.bean.GroupAction
import com.cc.baselibrary.bean.GroupPowerApplyDown
import com.cc.baselibrary.bean.InputAppData
import com.cc.baselibrary.bean.LinkStateChange
import com.cc.baselibrary.bean.OwtParticipantUserInfoBean
import com.cc.baselibrary.bean.SingleGroupInfoDownloadedEvent
import com.cc.baselibrary.bean.WillParticipant
import com.cc.baselibrary.bean.WillUserInfo
import com.cc.baselibrary.bean.meetgroup.GroupMeetDetail
import com.cc.baselibrary.bean.owtParticipantBean
import com.cc.baselibrary.util.LogUtil
import com.cc.baselibrary.util.hasVirtualPicConfig
import com.google.gson.Gson
import com.jalritec.adapter.mtsdk.GetRoomStatusRes
import com.jalritec.adapter.mtsdk.VoiceLayout
import com.mobile.cc.meet.R
import com.mobile.cc.meet.bean.Area
import com.mobile.cc.meet.bean.AudioData
import com.mobile.cc.meet.bean.GroupInfo
import com.mobile.cc.meet.bean.Region
import com.mobile.cc.meet.bean.ShareStreamInfo
import com.mobile.cc.meet.bean.StreamType
import com.mobile.cc.meet.bean.UserInfo
import com.mobile.cc.meet.bean.VideoLayout
import com.mobile.cc.meet.bean.VideoLayoutLiveData
import com.mobile.cc.meet.bean.WillRoomStatusBean
import com.mobile.cc.meet.bean.WillStreamInfoBean
import com.mobile.cc.meet.conf.adapter.MeetTipsListAdapter
import com.mobile.cc.meet.conf.data.TaskOperating
import com.mobile.cc.meet.conf.renderer.RendererFragment
import com.mobile.cc.meet.conf.signal.EventSignalInfoType
import com.mobile.cc.meet.service.AudioCaptureService
import com.mobile.cc.meet.util.IMServiceTools
import com.mobile.cc.meet.util.MtAdapterTools
import com.mobile.cc.meet.util.SignalLiveData
import com.mobile.cc.meet.util.WillTaskPerformer
import com.mobile.cc.meet.variable.ConfStatus
import com.mobile.cc.meet.variable.IceType
import conference.state.ConferenceFileState
import conference.state.StreamDataHolder
import conference.state.VirtualPicDrawables
import conference.ui.ConfStatus as MediaState
import conference.ui.ConferenceState
import conference.ui.EglHolder
import conference.ui.pickResolution
import conference.ui.ShareConfView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedList
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmField
import org.json.JSONObject
import org.webrtc.Camera1Session
import org.webrtc.EglBase
import org.webrtc.PeerConnection
import org.webrtc.SurfaceViewRenderer
import org.webrtc.audio.LegacyAudioDeviceModule
import org.webrtc.audio.LegacyAudioDeviceModule.SamplesReadyCallback
import owt.base.ActionCallback
import owt.base.AudioCodecParameters
import owt.base.AudioEncodingParameters
import owt.base.ContextInitialization
import owt.base.LocalStream
import owt.base.MediaCodecs
import owt.base.MediaConstraints
import owt.base.OwtError
import owt.base.PCFactoryProxy
import owt.base.RemoteStream
import owt.base.RemoteStream.StreamObserver
import owt.base.Stream
import owt.base.VideoCodecParameters
import owt.base.VideoEncodingParameters
import owt.conference.ConferenceClient
import owt.conference.ConferenceClient.ConferenceClientObserver
import owt.conference.ConferenceClientConfiguration
import owt.conference.Participant
import owt.conference.Publication
import owt.conference.PublishOptions
import owt.conference.RecordingStatus
import owt.conference.SubscribeOptions
import owt.conference.Subscription
import owt.sample.utils.OwtScreenCapturer
import owt.sample.utils.OwtVideoCapturer
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifIOException

/**
 * UI effects go through the companion's uiCallback with ?. calls, so a null view turns them into
 * no-ops rather than failures. The presenter observes several sources itself: the conference
 * client, the mixed and share RemoteStreams (onUpdated, onEnded), SignalLiveData (onChanged), and
 * the audio module's recorded samples while share audio is on. Kotlin runs property initializers
 * and init blocks from top to bottom, so members declared below the first init block are still
 * unset while that block runs.
 */
class ConferencePresenter private constructor(view: ShareConfView?) : ConferenceClient.ConferenceClientObserver,
    RemoteStream.StreamObserver, Observer<EventSignalInfo>, LegacyAudioDeviceModule.SamplesReadyCallback {
    /**
     * Static state shared by every presenter. Because the publication and subscription slots live
     * here, ICE callbacks compare ids against the same slots whichever presenter filled them.
     */
    companion object {
        /**
         * obtain sets it and leaveAndRelease clears it. leaveRoom keeps it, which lets switchRoom
         * go on using the same presenter.
         */
        private var instance: ConferencePresenter? = null
        /**
         * One EGL context for the process; init and initClient pass its context as both arguments
         * of the hardware acceleration options.
         */
        @JvmField
        val eglBase: EglBase = EglHolder.eglBase
        /**
         * Posted as a plain string event by applyRoomMuteState after each room-wide mute or unmute
         * notice.
         */
        val roomStatusChangedTag = "tagRoomStatusChanged"

        /**
         * Besides naming logs, this string is itself an RxBus event: onWillTaskEvent posts it
         * after each recording start or stop result, success or not. The instance property TAG
         * returns the same value, so createTaskObserver logs under it too.
         */
        val TAG = "tag_notice_start_or_stop_record"





        /**
         * The current screen-share publication. It is replaced under eventLock when a screen
         * publish succeeds and stopped by stopScreenShare; onIceFailed compares its id to decide
         * whether to restart the screen publish.
         */
        var screenPublication: Publication? = null

        /**
         * These three subscription slots match SubscribeType Single, SHARE and REMOTE (the mixed
         * stream). subscribeWithType fills the slot for its type on success. onIceFailed,
         * onIceConnected and onIceDisConnected find which transport an event belongs to by
         * comparing its id with these slots.
         */
        var singleSubscription: Subscription? = null

        var shareSubscription: Subscription? = null
        var mixSubscription: Subscription? = null

        /**
         * Filled by toWillParticipant only for participants of one particular platform value.
         * handleCsrcChanged uses it as the third place to look up a cell's user, after the joined
         * and the visible not-joined lists.
         */
        var willParticipant: WillParticipant? = null
        /**
         * init and obtain set it and clearUiCallback drops it; being static, it is the same view
         * for whichever presenter reports.
         */
        var uiCallback: ShareConfView? = null

        /**
         * Applies a per-member share permission to the local user only; a host, or a change aimed
         * at another member, is ignored. A value of 1 clears shareForbidden and posts
         * ParticipantTypeEvent(200). Any other value sets shareForbidden and, when the share on
         * screen is the local user's or local screen sharing is running, asks the view to end it
         * through onShareForbidden(1). handleGroupAction posts this to mainHandler after it has
         * already read sSet.type, so sSet is non-null by the time it runs.
         */
        @JvmStatic
        fun applyShareGroupSetting(gUser: GroupAction.GroupUser, pres: WillUserInfo, groupAction: GroupAction, conPresenter: ConferencePresenter) {
            if (!ConferenceState.isHost && gUser.uid == pres.uid) {
                if (groupAction.sSet!!.value == 1) {
                    // 允许共享
                    conPresenter.shareForbidden = false
                    uiCallback?.showMessage(R.string.host_allow_share)

                    RxBus.getInstance().post(ParticipantTypeEvent(200))

                } else {
                    // 禁止共享
                    uiCallback?.showMessage(R.string.host_forbid_share)

                    conPresenter.shareForbidden = true
                    if ((conPresenter.getCurrentShareInfo() != null &&
                            conPresenter.getCurrentShareInfo()!!.userInfo?.uid == pres.uid) ||
                        conPresenter.mediaChecker.screenSharing
                    ) {
                        uiCallback?.onShareForbidden(1)
                    }

                }
            }
        }

        /**
         * Runs on the main thread, posted from the 4131 audio branch of handleGroupAction; pres is
         * the local user as captured in subscribeGroupEvents.
         */
        @JvmStatic
        fun applyAudioGroupSetting(pres: WillUserInfo, gUser: GroupAction.GroupUser, groupAction: GroupAction) {

            // Acts only when ConferenceState.isHost is true and the member is someone else.
            // If the member is not in the joined list, or the list is null, nothing happens.
            if (ConferenceState.isHost && pres.uid != gUser.uid) {
                val par = ParsRep.getJoinedList()
                    ?.find { it.userId == gUser.uid }
                    ?: return
                // muteParticipant gets the member's stream id, true exactly when sSet.value is 1,
                // and a key joined with a colon: cId c1 and userId u7 give c1:u7. A ParPowerChange
                // for the speak tip then follows with the member's user id.
                ParsRep.muteParticipant(
                    par.streamId,
                    groupAction.sSet!!.value == 1,
                    "${par.cId}:${par.userId}"
                )
                RxBus.getInstance().post(
                    ParPowerChange(
                        MeetTipsListAdapter.TipsType.TIPS_APPLY_SPEAK,
                        par.userId
                    )
                )
            }
        }

        /**
         * Dispatches on iCmd. Only 4129, 4109, 4107 and 4131 are acted on; any other command is
         * only logged. The GroupAction subscription has no observeOn, so this runs on whatever
         * thread posted the event. For that reason LiveData writes use postValue, and member audio
         * and share changes are handed to mainHandler. pres is the local user's info read once
         * when subscribeGroupEvents ran.
         */
        @JvmStatic
        fun handleGroupAction(conPresenter: ConferencePresenter, pres: WillUserInfo, msg: GroupAction) {
            Log.e(conPresenter.logTag, "收到群消息:$msg")
            when (msg.iCmd) {
                4129 -> {
                    // 修改群属性
                    val set = msg.sSet
                    // A null sSet ends handling. The four type checks below test distinct strings,
                    // so a message changes at most one group setting.
                    if (set != null) {
                        if (set.type == "auth") {
                            // For auth, the lock LiveData becomes true only for value 1. Value 0
                            // clears the updating flag, posts a join-request tip change with no
                            // user and, for hosts, shows the unlock notice. Any other value takes
                            // the else branch, so a host sees the lock notice.
                            ConferenceState.roomLockedLiveData.postValue(set.value == 1)
                            if (set.value == 0) {
                                ParsRep.getUpdatingState().postValue(false)
                                RxBus.getInstance().post(ParPowerChange(MeetTipsListAdapter.TipsType.TIPS_APPLY_JOIN, null))
                                if (ConferenceState.isHost) uiCallback?.showMessage(R.string.room_unlock_success)
                            } else {
                                if (ConferenceState.isHost) uiCallback?.showMessage(R.string.room_lock_success)
                            }
                        }
                        if (set.type == "note") {
                            // For note, only values 0 and 1 show a notice, and nothing is stored
                            // either way.
                            if (set.value == 0) {
                                uiCallback?.showMessage(R.string.forbidShareNote)
                            } else if (set.value == 1) {
                                uiCallback?.showMessage(R.string.allowShareNote)
                            }
                        }
                        if (set.type == "share") {
                            // For share, shareAllowed changes for everyone, host included, while
                            // shareForbidden and the notices change only for non-hosts. Value 1
                            // also posts the share tip change and ParticipantTypeEvent(200), the
                            // same event applyShareGroupSetting posts for a single member.
                            ConferenceState.shareAllowed = msg.sSet!!.value == 1
                            if (msg.sSet!!.value == 1) {
                                RxBus.getInstance().post(ParPowerChange(MeetTipsListAdapter.TipsType.TIPS_APPLY_SHARE, null))

                                RxBus.getInstance().post(ParticipantTypeEvent(200))

                                if (!ConferenceState.isHost) {
                                    conPresenter.shareForbidden = false
                                    uiCallback?.showMessage(R.string.room_allow_share)
                                }
                                Log.e(conPresenter.logTag, "群属性变更：会议允许所有人共享")
                            } else {
                                if (!ConferenceState.isHost) {
                                    conPresenter.shareForbidden = true
                                    uiCallback?.showMessage(R.string.room_forbid_share)
                                    // Same stop rule as applyShareGroupSetting: the share shown
                                    // belongs to the local user, or local screen sharing is
                                    // running.
                                    if ((conPresenter.getCurrentShareInfo() != null &&
                                            conPresenter.getCurrentShareInfo()!!.userInfo?.uid == pres.uid) ||
                                        conPresenter.mediaChecker.screenSharing
                                    ) {
                                        uiCallback?.onShareForbidden(1)
                                    }
                                }
                                Log.e(conPresenter.logTag, "群属性变更：会议禁止所有人共享")
                            }
                        }
                        if (set.type == "cname") {
                            // onSingleGroupDownloaded sets it the same way.
                            ConferenceState.allowModifyName = msg.sSet!!.value == 1
                        }
                    }
                }
                // For 4109, the group cache is dropped and the first listed member leaves the
                // not-joined list, whatever mDetail says. Only the local user with mDetail agree
                // goes on to the join check below.
                4109 -> {
                    val instance = IMServiceTools.getInstance()
                    instance.clearGroupDetailsCache()
                    val par = msg.lgMember?.firstOrNull()
                    par?.let { ParsRep.removeUnjoin(it.uid) }
                    // 如果是自己被邀请就自动加入会议
                    if (msg.lgMember?.firstOrNull()?.uid == IMServiceTools.getInstance().userInfo.uid
                        && "agree" == msg.mDetail) {
                        // Setting CONNECTING before startJoinRoomTask means that a repeated
                        // message, or one arriving while a join is under way, finds a status other
                        // than DISCONNECTED and starts no second join. force is true, so joinRoom
                        // receives its force flag set.
                        if (ConferenceConnection.status == ConfStatus.DISCONNECTED) {
                            ConferenceConnection.status = ConfStatus.CONNECTING
                            conPresenter.startJoinRoomTask(true)
                        }
                    }
                }
                // For 4107, the updating flag is raised before addInviter adds the members carried
                // by the message.
                4107 -> {
                    ParsRep.getUpdatingState().postValue(true)
                    // 添加被邀请的参会人
                    ParsRep.addInviter(msg)
                }
                4131 -> {
                    // 修改群成员属性
                    val gUser = msg.lgMember?.firstOrNull()
                    // For 4131, only the first member of lgMember is handled; an empty or missing
                    // list does nothing.
                    if (gUser != null) {
                        // audio and share are applied later on the main thread through
                        // mainHandler, while sort and vcard are applied at once on the posting
                        // thread.
                        when (msg.sSet!!.type) {
                            "audio" -> {
                                conPresenter.mainHandler.post { applyAudioGroupSetting(pres, gUser, msg) }
                            }
                            "share" -> {
                                // The share flag is stored on the participant before the
                                // permission change is posted. The tip change goes out only when
                                // the member is in the joined list.
                                ParsRep.setParticipantShare(gUser.uid, msg.sSet!!.value)
                                conPresenter.mainHandler.post { applyShareGroupSetting(gUser, pres, msg, conPresenter) }
                                ParsRep.getJoinedList()
                                    ?.find { it.userId == gUser.uid }
                                    ?.let {
                                        RxBus.getInstance().post(
                                            ParPowerChange(MeetTipsListAdapter.TipsType.TIPS_APPLY_SHARE, it.userId)
                                        )
                                    }
                            }
                            "sort" -> {
                                ParsRep.setParticipantSort(gUser.uid, msg.sSet!!.value)
                            }
                            "vcard" -> {
                                // the member's new name in the meeting's group (alias)
                                ParsRep.getJoinedList()?.find { it.userId == gUser.uid }?.name = gUser.name
                                // refreshJoined runs even when no joined participant matched,
                                // because the ?. chain above only skips the rename.
                                ParsRep.refreshJoined()
                            }
                        }
                    }
                }
            }
        }

        /**
         * Filter for downloaded group details. An event passes only when its gid equals
         * ConferenceState.groupId as read when the event arrives, so a room switch needs no
         * resubscription.
         */
        @JvmStatic
        fun isCurrentGroup(event: SingleGroupInfoDownloadedEvent): Boolean {
            return event.gid == ConferenceState.groupId
        }

        /**
         * Runs on an io thread (observeOn(Schedulers.io()) in subscribeGroupEvents), so the lock
         * state goes through postValue. The group cache is cleared before getGroupInfo is read. If
         * the local user is in groupUserInfo, shareForbidden becomes true for any share value
         * other than 1, such as 0 or 2. The first such download after the presenter is built only
         * clears firstJoin; each later one sets audioForbidden from the audio value by the same
         * rule.
         */
        @JvmStatic
        fun onSingleGroupDownloaded(
            presenter: ConferencePresenter,
            pres: WillUserInfo,
            event: SingleGroupInfoDownloadedEvent
        ) {
            IMServiceTools.getInstance().clearGroupDetailsCache()
            val confdetails = getGroupInfo()

            ConferenceState.roomLockedLiveData.postValue(confdetails.solveToBaseInfo.auth == 1)

            // 是否允许自己改名
            ConferenceState.allowModifyName = confdetails.solveToBaseInfo.cname == 1
            Log.d(presenter.logTag, "WillRoomStatus.auth" + ConferenceState.roomLockedLiveData + " ")
            Log.d(presenter.logTag, "WillRoomStatus.allowModifyName" + ConferenceState.allowModifyName + " ")

            confdetails.groupUserInfo?.find { it.uid == pres.uid }?.let {
                presenter.shareForbidden = it.share != 1
                // 初次加入时说话权限
                if (presenter.firstJoin) {
                    if (ConferenceState.allAudioActive && it.audio == 1) {
                        // 说话权限状态暂不处理
                    }
                    presenter.firstJoin = false
                } else {
                    presenter.audioForbidden = it.audio != 1
                }

                ParsRep.updateGroupDetailsFormDB(true)

                // This early return means the second lock post and updateGroupDetailsFormDB(true)
                // below run only when the local user was not found, or groupUserInfo was null. In
                // that case the share and audio flags keep their values.
                return
            }
            ConferenceState.roomLockedLiveData.postValue(confdetails.solveToBaseInfo.auth == 1)
            ParsRep.updateGroupDetailsFormDB(true)
        }

        /**
         * Handles a ConferenceFileState event on an io thread. Under presenter.lock the background
         * index goes back to 0, and refreshVirtualPic rebuilds the avatar from the VIRTUAL_PIC
         * JSON kept in LocalSettings rather than from the event object.
         */
        @JvmStatic
        fun resetRoomState(presenter: ConferencePresenter, message: ConferenceFileState) {
            Log.d(presenter.logTag, "VirtualPicConfig: " + hasVirtualPicConfig())
            synchronized(presenter.lock) {
                presenter.virtualBgIndex = 0
                presenter.refreshVirtualPic()
            }
        }

        /**
         * Unlocking marks each not-joined participant whose status is 3 as agreed with
         * setParticipantAgreement, then removes it from the not-joined list. A lock event changes
         * nothing here.
         */
        @JvmStatic
        fun onLockStateChanged(lockEvent: LockRoomEvent) {
            if (!lockEvent.lock) {
                ParsRep.getNotJoinedList()?.filter { it.status == 3 }
                    ?.forEach {
                        setParticipantAgreement(it, true)
                        ParsRep.removeUnjoin(it.userId)
                    }
            }
        }
        /**
         * Passed as the error consumer of the resolution stream in subscribeEvents. An error then
         * ends that subscription quietly instead of going to RxJava's handler for undelivered
         * errors.
         */
        fun ignoreError(error: Throwable?) {}

        /**
         * A code of 200 is success. Recording start stores the returned data in recordingIdLiveData and
         * stop clears it to "". TAG is posted on success and failure alike, so listeners refresh
         * either way. postValue lets this run off the main thread.
         */
        fun onWillTaskEvent(conferencePresenter: ConferencePresenter, willTaskEvent: ActionTask) {
            val task = willTaskEvent.task
            LogUtil.writeLog(conferencePresenter.logTag, "WillTaskEvent:" + task.operating.toString() + " task.result: " + task.result)
            if (task.result.httpCode == 200) {
                when (task.operating) {
                    TaskOperating.STOP_RECORDING -> {
                        ConferenceState.recordingIdLiveData.postValue("")
                        RxBus.getInstance().post(TAG)
                        uiCallback?.showMessage(R.string.recordStopSuccess)
                    }
                    TaskOperating.START_RECORDING -> {
                        ConferenceState.recordingIdLiveData.postValue((task.result.resultInfo))
                        RxBus.getInstance().post(TAG)
                        uiCallback?.showMessage(R.string.recordStartSuccess)
                    }
                    else -> {
                    }
                }
            } else {
                when (task.operating) {
                    TaskOperating.STOP_RECORDING -> {
                        RxBus.getInstance().post(TAG)
                        uiCallback?.showMessage(R.string.recordStopFail)
                    }
                    TaskOperating.START_RECORDING -> {
                        RxBus.getInstance().post(TAG)
                        // Start failures with lastErrorCode 1503 or 1501 get a dialog with an OK
                        // button through showRecordingRefused; any other start failure is a toast.
                        // Operations other than the two recording ones are ignored in both
                        // branches.
                        if (task.result.lastErrorCode == "1503") {
                            uiCallback?.showRecordingRefused(R.string.recordNoSpace, R.string.ok)
                        } else if (task.result.lastErrorCode == "1501") {
                            uiCallback?.showRecordingRefused(R.string.noRecordPermission, R.string.ok)
                        } else {
                            uiCallback?.showMessage(R.string.recordStartFail)
                        }
                    }
                    else -> {
                    }
                }
            }
        }

        /**
         * Subscribed in subscribeEvents without observeOn, so it runs on the posting thread. Each
         * of the three share modes goes to setShareQualityMode, which switches the client's
         * field-trial video mode at once; null or any other value does nothing. The stored
         * share_video_quality setting is what init and initClient read on a later build.
         */
        fun onShareQualityChanged(conferencePresenter: ConferencePresenter, qualityMode: ItemShareQuality?) {
            when (qualityMode) {
                ItemShareQuality.SHARE_AUTO -> {
                    Log.d(conferencePresenter.logTag, "set share video mode video_auto")
                    conferencePresenter.setShareQualityMode(ItemShareQuality.SHARE_AUTO)
                }
                ItemShareQuality.SHARE_QUALITY_PREFER -> {
                    Log.d(conferencePresenter.logTag, "set share video mode video_quality_prefer")
                    conferencePresenter.setShareQualityMode(ItemShareQuality.SHARE_QUALITY_PREFER)
                }
                ItemShareQuality.SHARE_FLUENCY_PREFER -> {
                    Log.d(conferencePresenter.logTag, "set share video mode video_fluency_prefer")
                    conferencePresenter.setShareQualityMode(ItemShareQuality.SHARE_FLUENCY_PREFER)
                }
                else -> {
                }
            }
        }

        /**
         * Camera counterpart of onShareQualityChanged, with the same threading and the same null
         * handling.
         */
        fun onVideoQualityChanged(conferencePresenter: ConferencePresenter, qualityMode: ItemVideoQuality?) {
            when (qualityMode) {
                ItemVideoQuality.VIDEO_AUTO -> {
                    Log.d(conferencePresenter.logTag, "set video mode video_auto")
                    conferencePresenter.setVideoQualityMode(ItemVideoQuality.VIDEO_AUTO)
                }
                ItemVideoQuality.VIDEO_QUALITY_PREFER -> {
                    Log.d(conferencePresenter.logTag, "set video mode video_quality_prefer")
                    conferencePresenter.setVideoQualityMode(ItemVideoQuality.VIDEO_QUALITY_PREFER)
                }
                ItemVideoQuality.VIDEO_FLUENCY_PREFER -> {
                    Log.d(conferencePresenter.logTag, "set video mode video_fluency_prefer")
                    conferencePresenter.setVideoQualityMode(ItemVideoQuality.VIDEO_FLUENCY_PREFER)
                }
                else -> {
                }
            }
        }


        /**
         * applyResolution recomputes videoWidth and publishHeight first, because setAvatarBitmap
         * scales the virtual picture to those numbers when refreshVirtualPic draws it again.
         */
        fun onStateChanged(conferencePresenter: ConferencePresenter, it: ResolutionChangedEvent) {
            conferencePresenter.applyResolution()
            conferencePresenter.refreshVirtualPic()
        }

        /**
         * Only an event whose ccState is true starts checkDocShare; false or a null event is
         * ignored.
         */
        fun onLinkStateChanged(presenter: ConferencePresenter, linkState: LinkStateChange?) {
            if (linkState?.ccState == true) {
                presenter.checkDocShare()
            }
        }

        /**
         * Error consumer for the LinkStateChange stream; that subscription has ended once this
         * runs.
         */
        fun onSignalError(presenter: ConferencePresenter, it: Throwable) {
            it.printStackTrace()
            LogUtil.writeLog(presenter.logTag, it.message)
        }

        /**
         * Registers the presenter without a lifecycle owner, so it keeps receiving signal info
         * until leaveRoom or leaveAndRelease removes it.
         */
        fun observeSignal(it: ConferencePresenter) {
            SignalLiveData.observeForever(it)
        }







        /**
         * Called on the main thread from onCsrcChanged. A video array is decoded into layout
         * cells, any other array into per-speaker volumes.
         */
        fun dispatchCsrcChange(
            video: Boolean,
            data: IntArray,
            presenter: ConferencePresenter
        ) = when (video) {
            // 视频 csrcs 改变
            true -> handleCsrcChanged(data, presenter)
            else -> handleAudioCsrcChanged(data, presenter)
        }

        /**
         * Decodes an audio CSRC array, and an array equal to the previous one (videoSizes) is
         * ignored. Otherwise audioDataList is rebuilt. First, the volume of each layout cell
         * except the local user's is reset to 0. Then each element after the first that is not 0
         * is split: its 32-character binary form gives a volume from the first 16 characters and a
         * potionId from the last 16. If to32BitBinary writes the high bit first, 327683
         * (0x00050003) gives volume 5 and potionId 3.
         */
        private fun handleAudioCsrcChanged(data: IntArray, presenter: ConferencePresenter) {
            if (!data.contentEquals(presenter.videoSizes)) {
                presenter.videoSizes = data
                presenter.audioDataList.clear()
                VideoLayoutLiveData.value?.forEach { videoLayout ->
                    val user = videoLayout.user
                    if (user?.uid != presenter.getLocalUserId()) {
                        videoLayout.volume = 0
                    }
                }
                presenter.videoSizes?.drop(1)?.filter { it != 0 }?.forEach {
                    val volume =
                        it.to32BitBinary().subSequence(0, 16).toString().binaryToDecimal()
                            .toInt()

                    val potionId = it.to32BitBinary().subSequence(16, 32).toString().binaryToDecimal()

                    Log.d(presenter.logTag, "potionId：$potionId volume：$volume")
                    // The local user's own level is dropped by comparing with myPtid, which
                    // toWillParticipant records for the local participant.
                    if (potionId == presenter.myPtid) {
                        return@forEach
                    }
                    // A source not in the joined list gets the telephone label once any SIP
                    // participant has been seen (sipParticipantId set); otherwise its name is
                    // empty, which keeps it out of the list below.
                    val audioName =
                        ParsRep.getJoinedList()?.find { potionId == it.potionId }?.name
                            ?: if (!TextUtils.isEmpty(presenter.sipParticipantId)) {
                                BaseApplication.application.getString(R.string.telephone_participant)
                            } else {
                                ""
                            }
                    var isInVideoList = false
                    // A source with a layout cell only gets its volume on that cell. The list
                    // holds speakers without a cell that are named and louder than 1, so volumes
                    // of 0 or 1 never appear in it.
                    VideoLayoutLiveData.value?.find { potionId == it.region.potionId }?.let {
                        it.volume = volume
                        isInVideoList = true
                    }
                    if (!isInVideoList) {
                        // 名称为空或者音量不大于默认值 1 时不显示。
                        if (!TextUtils.isEmpty(audioName) && volume > 1) {
                            presenter.audioDataList.add(AudioData(potionId, volume, audioName))


                        }
                    }


                }
                // The same ArrayList instance is posted every time, so observers hold the live
                // list, which the next decode clears and refills.
                presenter.audioDataLiveData.postValue(presenter.audioDataList)

            }
        }


        /**
         * Decodes a video CSRC array into VideoLayoutLiveData cells. An array equal to layoutSizes
         * is ignored; otherwise the piece list and cell list are cleared before decoding. Element
         * 0 carries the layout id in the last 16 characters of its binary form. That id is looked
         * up in voiceLayouts (filled by startRoomStatusTask), and an unknown id, or no layouts
         * yet, publishes an empty cell list.
         */
        private fun handleCsrcChanged(data: IntArray, presenter: ConferencePresenter) {
            if (!data.contentEquals(presenter.layoutSizes)) {
                presenter.participantIds.clear()
                presenter.videoLayoutList.clear()
                presenter.layoutSizes = data
                // data[0]存布局id信息
                // 将整数转换为32位二进制字符串
                val binaryString: String = data.get(0).to32BitBinary()
                val layoutId = binaryString.subSequence(16, 32).toString().binaryToDecimal()
                ConferenceState.layoutId = layoutId
                LogUtil.d(presenter.logTag, "layoutId$layoutId")
                val regionInfo =
                    presenter.voiceLayouts?.find { it.id == layoutId }?.region

                if (regionInfo == null) {
                    // 如果regionInfo是null，直接返回空的视频布局列表
                    VideoLayoutLiveData.refreshData(presenter.videoLayoutList)
                    return
                }
                // Each later element's 32-character binary string is reversed and appended, and
                // the whole string is then cut into 12-character pieces, one per user. Two
                // elements give 64 characters, so five pieces are kept and the last 4 characters
                // are dropped.
                val tempContainer = StringBuilder()
                val components = StringBuilder()
                presenter.layoutSizes?.drop(1)?.forEach {
                    tempContainer.clear()
                    tempContainer.append(it.to32BitBinary())
                    components.append(tempContainer.reverse())
                }
                // 按照12位二进制表示一个用户来存起来
                var remainingComponents = components.toString()
                while (remainingComponents.length >= 12) {
                    val n = remainingComponents.subSequence(0, 12)
                    presenter.participantIds.add(n.toString())
                    remainingComponents = remainingComponents.subSequence(12, remainingComponents.length).toString()
                }

                // One cell per layout region, in region order. Piece i fills region i, and regions
                // beyond the number of pieces get a cell with no potionId and no user. The
                // finished list is published once after the loop.
                for (i in 0..regionInfo.size - 1) {
                    var potionId: String? = null
                    var searchUserInfo: UserInfo? = null
                    var fixed = false
                    var isMicroOpen: Boolean? = null
                    var inMeet = false
                    var videoAvailable = false
                    if (presenter.participantIds.size > i) {
                        val userInfoStr = presenter.participantIds.get(i)
                        // Within a piece, characters 0 to 9 are read as the position id, character
                        // 10 as the fixed flag and character 11 as the video flag.
                        potionId =
                            userInfoStr.subSequence(0, 10).trim().toString().binaryToDecimal()
                        fixed = userInfoStr.get(10).toString() == "1"
                        videoAvailable = userInfoStr.get(11).toString() == "1"
                        // 先从已加入列表找
                        ParsRep.getJoinedList()?.find { it.potionId == potionId }?.let {
                            it.audioStatue?.let { state ->
                                when (state) {
                                    WillParticipant.AVState.AVAILABLE -> isMicroOpen = true
                                    WillParticipant.AVState.UNAVAILABLE -> isMicroOpen = false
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
                                ParsRep.getVisibleNotJoined()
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
                                MtAdapterTools.get().getRoomStatusFromCache()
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


                    // Region geometry is kept as fraction strings, numerator/denominator:
                    // height_num 1 and height_den 2 become 1/2.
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




        val hostTag: String = "host"

        val guestTag: String = "guest"

        /**
         * The camera and microphone publication, held statically. publishCallback replaces it
         * under lock and stops the one it replaces; unmuteTrack, muteTrack and onIceFailed act on
         * it.
         */
        var publication: Publication? = null


        var shareStatsSubscription: Subscription? = null

        var extraSubscription: Subscription? = null


        /**
         * The first call creates the presenter with _view. Later non-null views replace the
         * companion uiCallback, and a null argument keeps the current one.
         */
        fun obtain(_view: ShareConfView?): ConferencePresenter {
            if (null == instance) {
                instance = ConferencePresenter(_view)
            } else if (null != _view) {
                uiCallback = _view
            }
            return instance!!
        }
    }



    /**
     * Last audio state confirmed through updateAudioState. The audio toggle timeout compares it
     * with mediaChecker.microphoneOn and, if they still differ, rolls the microphone back to it.
     */
    var audioEnabled = false
        private set

    /**
     * Last camera state confirmed through updateVideoState, used in the same way by the video
     * toggle timeout; resubscribeShare also sets it to false.
     */
    var isVideoOn = false
        private set


    /**
     * Passed unchanged as the last argument of joinRoom in startJoinRoomTask.
     */
    var inputAppData: InputAppData? = null


    /**
     * Set to true by switchRoom. It is separate from mediaChecker.cameraOn, which is the flag that
     * drives capture.
     */
    var cameraOn = false

    /**
     * Set when toggleVideo runs while a video toggle timeout is pending. The track callbacks read
     * it through videoRetryEnabled, and unmuteTrack, muteTrack, reconnectTrack and restartTrack
     * clear it.
     */
    private var videoRetryPending: Boolean = false


    var isLocked = false



    /**
     * Layouts fetched by startRoomStatusTask. handleCsrcChanged looks up the layout id here, and a
     * null list leaves the layout empty.
     */
    var voiceLayouts: List<VoiceLayout>? = null


    //当前会议房间号
    private var roomId: String? = null

    //本地视频
    private var localRenderer: SurfaceViewRenderer? = null

    //远端视频
    private var remoteRenderer: SurfaceViewRenderer? = null

    //共享视频
    private var shareRenderer: MySurfaceViewRenderer? = null

    //预览用的视频
    private var previewRenderer: SurfaceViewRenderer? = null

    /**
     * The mixed stream, chosen in subscribeStreams as a MIXED stream whose id contains common. Its
     * end, or an ICE failure of its subscription, subscribes it again.
     */
    private var remoteStream: owt.conference.RemoteStream? = null


    /**
     * The screen-cast stream on show. currentStreamId holds its id, and onEnded clears both.
     */
    private var shareStream: owt.conference.RemoteStream? = null

    //本地摄像头和麦克风的流
    private var cameraStream: LocalStream? = null

    //预览时候使用的远端流
    private var shareRemoteStream: owt.conference.RemoteStream? = null


    /**
     * Created by the first startScreenShare at 1920x1080 and set to null by stopScreenShare, so
     * the next share builds a new capturer from the new intent.
     */
    private var screenCapturer: OwtScreenCapturer? = null

    /**
     * Set in startPublish once RECORD_AUDIO is granted; startPublish never resets it. Null means
     * the published stream has no audio track, which makes toggleAudio and checkMediaState call
     * startPublish.
     */
    private var audioConstraints: MediaConstraints.AudioTrackConstraints? = null

    /**
     * Publish width. applyResolution overwrites it together with publishHeight, and
     * setAvatarBitmap scales to it. videoHeight keeps 720 and serves the video toggle rollback and
     * checkMediaState.
     */
    private var videoWidth = 1280
    private var videoHeight = 720
    private var videoWidth2 = 1280
    private var videoHeight2 = 720



    private var frameCount = 0
    private var pendingStreamId: String? = null
    private var audioRetryPending = false
    /**
     * True after a camera publish succeeds and false after one fails.
     */
    private var isPublishing = false

    /**
     * Counts retries of create room or delete room after a 1121 failure message, and is reset when
     * either succeeds. With maxRoomTaskRetries at 3, such a task runs at most four times.
     * Join_Room retries on 1121 do not use this counter.
     */
    private var retryCount: Int = 0



    private var publicationSource: String? = null
    private var publicationId: String? = null

    /**
     * Built only when the global WebRTC context is initialized (ConferenceConnection.enabled
     * false). toggleShareAudio installs the presenter as its samples callback, and stopScreenShare
     * removes it.
     */
    private var audioDeviceModule: LegacyAudioDeviceModule? = null
    private var hasVideo = false
    private var hasAudio = false
    private var isSubscribing = false
    private var audioRxData: IntArray? = null
    private var audioTxData: IntArray? = null
    /**
     * Id of the share stream on show, empty when there is none. onEnded only tears down a share
     * when the id it gets matches this value and the value is non-empty.
     */
    var currentStreamId:String = ""
    private val gson: Gson = Gson()

    /**
     * A var because initClient builds a new client for switchRoom. Task observers and callbacks
     * reach the client through this field, so they use the newest one.
     */
    private var conferenceClient: ConferenceClient
    /**
     * Countdown of PUBLISH_NOTIFY reports that carry no audio bitrate while the mic is on. It
     * starts at 5, but each reset sets it to maxAudioChecks, which is 4. From a reset, four silent
     * reports in a row bring it to 0 and rePublish runs; a report with a bitrate above 0, or the
     * mic being off, resets it.
     */
    var audioChecksLeft: Int = 5
    private val frameRate = 30
    /**
     * Guards the swap of publication in publishCallback and the virtual background reset in
     * resetRoomState.
     */
    val lock = Any()
    /**
     * Guards the swap of screenPublication in conferencePublishCallback.
     */
    val eventLock = Any()
    private var muted:Boolean = true
    private var screenSharing: Boolean = false
    /**
     * what codes for handler. They share one Handler, so they must stay distinct; hasMessages or
     * removeMessages on one code never touches another.
     */
    private val msgPublishTimeout = 0
    private val msgAudioToggleTimeout = 1
    private val msgScreenPublishTimeout = 2
    private val msgShareSubscribeTimeout = 3
    private val msgMixSubscribeTimeout = 4
    private val msgVideoToggleTimeout = 5
    private val msgSingleSubscribeTimeout = 6
    private val maxAudioChecks = 4
    private val maxRoomTaskRetries = 3
    /**
     * Delay of the audio and video toggle timeouts: 60 s.
     */
    private val audioDelayMillis = 60000L
    /**
     * Delay of the publish, screen publish and subscribe timeouts: 60 s.
     */
    private val pubTimeout:Long= 60000L
    /**
     * Runs on handlerThread, so each timeout branch, uiCallback calls included, runs off the main
     * thread. It is lateinit because it is assigned in the first init block, after
     * handlerThread.start.
     */
    lateinit var handler: Handler
    private var audioEnabled2:Boolean = false
    /**
     * Moves work from client and bus threads onto the main looper, for example layout cell changes
     * and SignalLiveData observer registration.
     */
    private val mainHandler:Handler = Handler(Looper.getMainLooper())
    /**
     * Started in init and quit by leaveAndRelease. leaveRoom leaves it running, so the same
     * handler serves the next room.
     */
    private val handlerThread:HandlerThread = HandlerThread("handlerThread")
    private var adapterTools:MtAdapterTools = MtAdapterTools.getInstance()
    /**
     * Becomes Shared after a share subscription succeeds and Unshared after onEnded;
     * refreshShareState attaches the share renderer only when it is Shared.
     */
    var shareState :RendererFragment.ShareState = RendererFragment.ShareState.Unshared

    /**
     * H264 is the only video codec offered when publishing the camera or the screen.
     */
    private val encodingParameters = VideoEncodingParameters(MediaCodecs.VideoCodec.H264)
    /**
     * Assigned in the second init block, which Kotlin runs after the first one.
     */
    private val publishOptions: PublishOptions

    /**
     * Completes startPublish and rePublish. On success it cancels the publish timeout, keeps the
     * new publication under lock after stopping any previous one, and resumes statistics
     * collection. It then brings the server side in line with the local flags: audio is muted when
     * audioRequested is set or the mic is off, and video is muted when the camera is off.
     */
    private val publishCallback = object :
        ActionCallback<Publication> {
        override fun onSuccess(result: Publication) {
            LogUtil.writeLog(logTag,"publish success publishId" + result.id() + " streamId " + screenStream?.id())
            handler.removeMessages(msgPublishTimeout)
            isPublishing = true
            synchronized(lock) {
                if (publication != null) {
                    publication?.stop()
                }
                publication = result
            }
            SignalStatusCollector.resume(2000)
            if (PermissionUtil.hasPermission(Manifest.permission.RECORD_AUDIO)) {
                // The microphone flag is overwritten with the stream's actual audio state. A
                // null stream or null audioEnable returns before the mutes below.
                if (mediaChecker.microphoneOn != (cameraStream?.audioEnable ?: return)) {
                    mediaChecker.microphoneOn = (cameraStream?.audioEnable ?: return)
                    uiCallback?.onMicOn()
                }
            }
            if (audioConstraints != null) {
                if (audioRequested || !mediaChecker.microphoneOn) {
                    publication?.mute(MediaConstraints.TrackKind.AUDIO, object : ActionCallback<Void> {
                        override fun onSuccess(result: Void?) {
                            LogUtil.writeLog(logTag, "mute audio success")
                        }

                        override fun onFailure(error: OwtError?) {
                            LogUtil.writeLog(logTag, "mute audio failed:" + error?.errorMessage)
                        }
                    })
                }
            }
            if (videoCapturer != null) {
                if (!mediaChecker.cameraOn) {
                    publication?.mute(MediaConstraints.TrackKind.VIDEO, VideoMuteCallback(this@ConferencePresenter))
                }
            }
        }

        // A failure cancels the timeout and pauses statistics. The not-joined message ends the
        // session with error 9007; any other error retries rePublish after 5 s on handlerThread.
        override fun onFailure(error: OwtError) {
            LogUtil.writeLog(logTag,"failed to publish:" + error.errorMessage)
            handler.removeMessages(msgPublishTimeout)
            isPublishing = false
            SignalStatusCollector.pause(2000)
            if ("Participant has NOT joined" == error.errorMessage) {
                uiCallback?.onError("9007")
            } else {
                handler.postDelayed({ rePublish() }, 5000)
            }
        }
    }
    private val maxJoinAttempts = 5
    private var muted2: Boolean = true

    /**
     * Stored quality ordinals map to field-trial video modes. An ordinal outside the three known
     * values falls back to balanced for the camera and keep-resolution for share. initClient
     * repeats the same mapping.
     */
    init {
        uiCallback = view
        // accept runs before the properties declared after this block are initialized, so
        // mediaChecker, disposables and audioDataList are not yet set when the view first sees the
        // presenter.
        uiCallback?.accept(this)
        val quality = LocalSettings.getInt(BaseApplication.application, "select_video_quality", ItemVideoQuality.VIDEO_AUTO.ordinal)
        val shareQuality = LocalSettings.getInt(BaseApplication.application, "share_video_quality", ItemShareQuality.SHARE_QUALITY_PREFER.ordinal)
        var videoMode = PCFactoryProxy.VIDEO_MAINTAIN_BALANCED_FIELDTRIAL
        var videoShareMode = PCFactoryProxy.SHARE_VIDEO_MAINTAIN_RESOLUTION_FIELDTRIAL
        videoMode = when (quality){
            (ItemVideoQuality.VIDEO_AUTO.ordinal) -> { PCFactoryProxy.VIDEO_MAINTAIN_BALANCED_FIELDTRIAL }
            (ItemVideoQuality.VIDEO_QUALITY_PREFER.ordinal) -> PCFactoryProxy.VIDEO_MAINTAIN_RESOLUTION_FIELDTRIAL
            (ItemVideoQuality.VIDEO_FLUENCY_PREFER.ordinal) -> PCFactoryProxy.VIDEO_MAINTAIN_FRAMERATE_FIELDTRIAL
            else -> { PCFactoryProxy.VIDEO_MAINTAIN_BALANCED_FIELDTRIAL }
        }
        videoShareMode = when(shareQuality){
            (ItemShareQuality.SHARE_AUTO.ordinal)-> PCFactoryProxy.SHARE_VIDEO_MAINTAIN_BALANCED_FIELDTRIAL
            (ItemShareQuality.SHARE_QUALITY_PREFER.ordinal)-> PCFactoryProxy.SHARE_VIDEO_MAINTAIN_RESOLUTION_FIELDTRIAL
            (ItemShareQuality.SHARE_FLUENCY_PREFER.ordinal)-> PCFactoryProxy.SHARE_VIDEO_MAINTAIN_FRAMERATE_FIELDTRIAL
            else -> PCFactoryProxy.SHARE_VIDEO_MAINTAIN_RESOLUTION_FIELDTRIAL
        }

        // The global WebRTC context is initialized once. ConferenceConnection.enabled stays true
        // until leaveRoom or leaveAndRelease un-initializes it. A presenter built while it is
        // still true skips this block, and its audioDeviceModule stays null.
        if (!ConferenceConnection.enabled) {
            audioDeviceModule = LegacyAudioDeviceModule()
            ContextInitialization.create()
                .setApplicationContext(BaseApplication.application)
                .setVideoHardwareAccelerationOptions(eglBase.eglBaseContext, eglBase.eglBaseContext)
                .setCustomizedAudioDeviceModule(audioDeviceModule)
                .initialize()
            ConferenceConnection.enabled = true
        }


        SslHelper.init()
        val rtcConfig = PeerConnection.RTCConfiguration(LinkedList())
        rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.ENABLED
        rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXCOMPAT
        rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE
        rtcConfig.continualGatheringPolicy =
            PeerConnection.ContinualGatheringPolicy.GATHER_ONCE
        rtcConfig.keyType = PeerConnection.KeyType.ECDSA

        rtcConfig.enableDtlsSrtp = true
        rtcConfig.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
        rtcConfig.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY

        val configuration: ConferenceClientConfiguration =
            ConferenceClientConfiguration.builder()
                .setHostnameVerifier(SslHelper.hostnameVerifier)
                .setSSLContext(SslHelper.sslContext).build()
        // The client reports to this presenter; ICE, stream and participant events arrive through
        // the observer methods further down.
        conferenceClient = ConferenceClient(configuration)
        conferenceClient.addObserver(this)
        conferenceClient.setVideoMode(videoMode)
        conferenceClient.setVideoMode(videoShareMode)
        shareState = RendererFragment.ShareState.Unshared

        // The thread must be started before its looper is read for the handler below.
        handlerThread.start()
        // Handles the publish, subscribe and audio/video toggle timeouts
        handler = object : Handler(handlerThread.looper) {
            override fun handleMessage(msg: Message?) {
                val what = msg?.what

                when (what) {
                    msgPublishTimeout -> {
                        LogUtil.writeLog(logTag, "pub time out")
                        rePublish()
                    }
                    // A screen publish timeout runs the screen publish again with a null intent,
                    // reusing the capturer if one exists.
                    msgScreenPublishTimeout -> {
                        startScreenShare(null)
                    }
                    // A share subscribe timeout retries the share subscription, a mix subscribe
                    // timeout treats the mixed subscription as an ICE failure, and a single
                    // subscribe timeout only shows a load error.
                    msgShareSubscribeTimeout ->
                    {
                        LogUtil.writeLog(logTag, "sub Share time out")
                        resubscribeShare()
                    }
                    msgMixSubscribeTimeout -> {
                        LogUtil.writeLog(logTag, "sub Remote time out")
                        onIceFailed(mixSubscription?.id)
                    }

                    msgSingleSubscribeTimeout -> {
                        LogUtil.writeLog(logTag, "sub single time out")
                        uiCallback?.showError(R.string.load_error)
                    }
                    // If mediaChecker still disagrees with audioEnabled, the local track and
                    // mediaChecker.microphoneOn are rolled back to audioEnabled.
                    msgAudioToggleTimeout -> if (audioEnabled != mediaChecker.microphoneOn) {
                        if (audioEnabled) {
                            uiCallback?.showMessage(R.string.audioOffFailure)
                            uiCallback?.onMicOn()
                            cameraStream?.enableAudio()
                            LogUtil.writeLog(logTag, "音频关闭失败超时")
                        } else {
                            uiCallback?.showMessage(R.string.audioOnFailure)
                            uiCallback?.onMicOff()
                            cameraStream?.disableAudio()
                            LogUtil.writeLog(logTag, "音频开启失败超时")
                        }
                        mediaChecker.microphoneOn = audioEnabled
                    }
                    // Rolling back to "on" restarts capture at videoWidth x videoHeight x
                    // frameRate, 1280x720 at 30 fps by default.
                    msgVideoToggleTimeout -> if (isVideoOn != mediaChecker.cameraOn) {
                        if (isVideoOn) {
                            uiCallback?.showMessage(R.string.videoOffFailure)
                            uiCallback?.onCameraOn()
                            videoCapturer?.startCapture(videoWidth, videoHeight, frameRate)
                            LogUtil.writeLog(logTag, "视频关闭失败超时")
                        } else {
                            uiCallback?.showMessage(R.string.videoOnFailure)
                            videoCapturer?.stopCapture()
                            uiCallback?.onCameraOff()
                            LogUtil.writeLog(logTag, "视频开启失败超时")
                        }
                        mediaChecker.cameraOn = isVideoOn
                    }
                }
            }
        }
    }

    /**
     * Completes startScreenShare. On success it cancels the screen publish timeout and keeps the
     * new screen publication under eventLock. If sharing was switched off while the publish was in
     * flight, stopScreenShare runs at once and statistics are not resumed. On failure it pauses
     * statistics and, while sharing is still on, publishes again after 10 s.
     */
    private val conferencePublishCallback = object : ActionCallback<Publication> {
        override fun onSuccess(result: Publication?) {
            LogUtil.writeLog(logTag,"Pub screen success pubId " + result?.id() + " streamId " + cameraStream?.id())

            handler.removeMessages(msgScreenPublishTimeout)
            synchronized(eventLock) {
                if (screenPublication != null) {
                    screenPublication?.stop()
                }
                screenPublication = result
                if (!mediaChecker.screenSharing) {
                    stopScreenShare()
                    return
                }
            }
            SignalStatusCollector.resume(4000)
        }

        override fun onFailure(error: OwtError?) {
            handler.removeMessages(msgScreenPublishTimeout)
            SignalStatusCollector.pause(4000)
            if (mediaChecker.screenSharing) handler.postDelayed(
                { startScreenShare(null) },
                10000
            )
            LogUtil.writeLog(logTag,"pub screen error" + error?.errorMessage)
        }
    }
    /**
     * Audio offered for publishing is Opus and PCMU; video uses the H264 encodingParameters.
     */
    init {
        publishOptions = PublishOptions.builder()
            .addAudioParameter(AudioEncodingParameters(MediaCodecs.AudioCodec.OPUS))
            .addAudioParameter(AudioEncodingParameters(MediaCodecs.AudioCodec.PCMU))
            .addAudioParameter(AudioEncodingParameters(MediaCodecs.AudioCodec.OPUS))
            .addAudioParameter(AudioEncodingParameters(MediaCodecs.AudioCodec.PCMU))
            .addVideoParameter(encodingParameters).build()
    }

    /**
     * Speakers without a layout cell. handleAudioCsrcChanged rebuilds it and switchRoom clears it,
     * and the list object itself is what audioDataLiveData receives.
     */
    val audioDataList: ArrayList<AudioData> = ArrayList()
    val audioDataLiveData: MutableLiveData<List<AudioData>> = MutableLiveData()


    /**
     * Only this class can replace the screen stream; others may only read it.
     */
    var screenStream: LocalStream? = null
        private set

    // Writes are ignored.
    var isSharing: Boolean = false
        set(value) {}

    var isMicOn: Boolean = false


    var isSpeakerOn: Boolean = false

    var isFrontCamera: Boolean = false

    /**
     * Set by setSessionActive.
     */
    var isJoined: Boolean = false
        private set

    /**
     * Set by startConferenceTask after the first subscribeGroupEvents, so later room status
     * successes do not add a second set of group subscriptions.
     */
    var groupEventsSubscribed: Boolean = false
        private set

    private var isReconnected: Boolean = false

    private var isConnected: Boolean = false


    var layoutMode: Int = 0




    private var smallRenderer: SurfaceViewRenderer? = null







    private var audioPublished: Boolean = false

    private var videoPublished: Boolean = false

    var streamIndex: Int = 0



    var roomName: String? = null
        private set

    var shareUserId: String? = null
        private set

    var isRecording: Boolean = false
        private set

    var speakerId: String? = null


    private var shareWidth: Int = 1280

    private var captureHeight: Int = 720












    var isMinimized: Boolean = false





    private lateinit var mtAdapterTools: MtAdapterTools



    private lateinit var workHandler: Handler


    private var screenPublishing: Boolean = false

    private var shareSubscribed: Boolean = false


    // Has no effect.
    fun updateLayoutCount(count: Int) {
    }

    override fun onRecording(status: RecordingStatus) {
        if (status == RecordingStatus.END) {
            ConferenceState.recordingIdLiveData.postValue("")
        }
        // Only non-hosts are told when recording starts or ends.
        if (!ConferenceState.isHost) {
            // For non-hosts, any status other than START shows the end notice.
            if (status == RecordingStatus.START) {
                uiCallback?.showMessage(R.string.NotHostToastStartRecordingStart)
            } else {
                uiCallback?.showMessage(R.string.NotHostToastStartRecordingEnd)
            }
        }
    }

    /**
     * A no-op until startPublish has created a capturer.
     */
    fun switchCamera() {
        videoCapturer?.switchCamera()
    }

    fun refreshUi() {
        uiCallback?.onCameraUnavailable()
    }

    /**
     * Goes through submitTask, so the body runs on an io thread. Group subscriptions are made
     * before downloadGroupInfo is requested, so a SingleGroupInfoDownloadedEvent posted after the
     * download already has a listener.
     */
    fun startConferenceTask() {
        submitTask(object : OperatingTask(TaskOperating.updateGroupDetailsFormDB) {
            override fun run() {
                ParsRep.updateGroupDetailsFormDB()
                if (!groupEventsSubscribed) {
                    subscribeGroupEvents()
                    groupEventsSubscribed = true
                }
                IMServiceTools.getInstance()
                    .downloadGroupInfo(
                        ConferenceState.groupCid,
                        ConferenceState.groupId
                    )
            }

        })
    }
    /**
     * True once AuthBeforeDeleteRoom succeeds, and false again when deleting the room fails for
     * good.
     */
    var joined = false
    var teamId: String? = null
    var localVideoEnabled = false
    /**
     * Holds each Rx subscription made here, and leaveAndRelease disposes it. A disposed
     * CompositeDisposable disposes anything added afterwards straight away, so subscriptions made
     * after leaveAndRelease end at once.
     */
    val disposables = CompositeDisposable()
    var videoForbidden = false
    /**
     * Set when the room status or a group download finds that the local user may not speak.
     */
    var audioForbidden = false

    /**
     * A getter, so each access builds a new observer, and submitTask subscribes a fresh one for
     * each task because a DisposableObserver can be subscribed only once. onNext runs on the main
     * thread.
     */
    val createTaskObserver: DisposableObserver<OperatingTask>
        get() = object : DisposableObserver<OperatingTask>() {
            override fun onNext(uiTask: OperatingTask) {
                LogUtil.info(TAG, "appServer Result:$uiTask")
                // A task with no result is ignored. A httpCode of 200 selects the success branch;
                // any other code selects the failure branch.
                uiTask.result ?: return
                val resultCode = uiTask.result!!.httpCode
                if (resultCode == 200) {
                    when (uiTask.operating) {

                        // Unlike onWillTaskEvent, this path posts guestTag rather than TAG.
                        TaskOperating.STOP_RECORDING -> {
                            ConferenceState.recordingIdLiveData.postValue("")
                            RxBus.instance.post(guestTag)
                            uiCallback?.showMessage(R.string.recordStopSuccess)
                        }
                        TaskOperating.MUTE -> {
                            uiCallback?.dismissLoading()
                            if (uiTask.isSucceeded) {
                                uiCallback?.showMessage(R.string.audioOpen)
                            } else {
                                uiCallback?.showMessage(R.string.audioClose)
                            }
                        }
                        TaskOperating.REMOVE_PARTICIPANT -> {
                            uiCallback?.dismissLoading()
                        }

                        // The app server approved the join. The client join then uses the room
                        // token held by adapterTools, and JoinCallback handles its outcome.
                        TaskOperating.Join_Room -> conferenceClient.join(
                            adapterTools.getRoomToken(), JoinCallback(
                                this@ConferencePresenter
                        )
                        )
                        // Room status has loaded. The view is told the room is not locked,
                        // RoomEvents is posted, the group work starts, the host is set from
                        // compere_uid of the cached status, and participant events are subscribed.
                        // A non-host then loses the mic and gets audioForbidden when room audio is
                        // off. When room audio is on, the same happens only if the user's own
                        // group entry has an audio value other than 1; the lock and rename flags
                        // are also stored from the group info.
                        TaskOperating.getRoomStatus -> {
                            var compereUid = roomStatusFromCache().compere_uid
                            uiCallback?.onRoomLockChecked(false, ConferenceState.groupCid, ConferenceState.groupId)
                            RxBus.instance.post(RoomEvents())
                            startConferenceTask()

                            //设置当前Host
                            ParsRep.setHostUser(compereUid)
                            //订阅参会人相关事件
                            ParsRep.subscribeEvents()

                            if (!ConferenceState.isHost) {
                                val isOpenAudio = ConferenceState.allAudioActive
                                if (!isOpenAudio) {
                                    mediaChecker.microphoneOn = false
                                    uiCallback?.onMicOff()
                                    audioForbidden = true
                                } else {
                                    val groupInfo = getGroupInfo()
                                    val auth = groupInfo.solveToBaseInfo.auth == 1
                                    val allowModifyName = groupInfo.solveToBaseInfo.cname == 1
                                    ConferenceState.roomLockedLiveData.postValue(auth)
                                    ConferenceState.allowModifyName = allowModifyName
                                    Log.d(TAG, "WillRoomStatus.auth1" + ConferenceState.roomLockedLiveData + " ")
                                    Log.d(TAG, "WillRoomStatus.allowModifyName1" + ConferenceState.allowModifyName + " ")
                                    val list = groupInfo.groupUserInfo
                                    //检查自己的音频权限
                                    if (null != list) {
                                        for (information in list) {
                                            if (information.uid == IMServiceTools.instance.userInfo.uid) {
                                                if (information.audio != 1) {
                                                    mediaChecker.microphoneOn = false
                                                    uiCallback?.onMicOff()
                                                    audioForbidden = true
                                                }
                                                break
                                            }
                                        }
                                    }
                                }
                            }

                            //检查是否在录制中。
                            if (!ConferenceState.isHost && ConferenceState.recordingIdLiveData.value != null && ConferenceState.recordingIdLiveData.value != "") {
                                uiCallback?.showMessage(R.string.onRecordingStatus)
                            }
                        }
                        // An empty or null roomId creates a room first. Create_Room success then
                        // stores the new id and joins it.
                        TaskOperating.AuthBeforeJoinRoom -> {
                            if (TextUtils.isEmpty(roomId)) {
                                startCreateRoomTask()
                            } else {
                                startJoinRoomTask()
                            }
                        }
                        TaskOperating.AuthBeforeDeleteRoom -> {
                            joined = true
                            startDeleteRoomTask()
                        }
                        TaskOperating.Create_Room -> {
                            retryCount = 0
                            setRoomId(adapterTools.getRoomId())
                            startJoinRoomTask()
                        }
                        // onLeave closes the view and releases the session before dismissLoading
                        // runs. The call still reaches the view because leaveAndRelease does not
                        // clear uiCallback.
                        TaskOperating.delete_room -> {
                            retryCount = 0
                            LocalSettings.remove(BaseApplication.application, "joined_conf_id_key")
                            onLeave()

                            uiCallback?.dismissLoading()
                        }
                        else -> {}
                    }
                } else {
                    when (uiTask.operating) {
                        TaskOperating.getRoomStatus -> {
                            uiCallback?.dismissLoading()
                            uiCallback?.onError("9001")
                        }

                        // A 1121 failure message is retried while retryCount is below 3. Failures
                        // one to three retry and leave the count at 1, 2 and 3; the fourth failure
                        // reports 9003 and clears joined.
                        TaskOperating.delete_room -> {
                            if (uiTask.result!!.lastErrorMessage == "1121" && retryCount < maxRoomTaskRetries) {
                                ++retryCount
                                startDeleteRoomTask()
                            } else {
                                joined = false
                                uiCallback?.dismissLoading()

                                uiCallback?.onError("9003")
                            }
                        }

                        TaskOperating.Create_Room -> {
                            // Same retry rule as delete, but it also needs a non-empty
                            // lastErrorCode. Everything else reports 9001.
                            if (uiTask.result!!.lastErrorCode.isNotEmpty() && uiTask.result!!.lastErrorMessage == "1121" && retryCount < maxRoomTaskRetries) {
                                ++retryCount
                                startCreateRoomTask()
                            } else {
                                uiCallback?.dismissLoading()
                                uiCallback?.onError("9001")
                            }
                        }
                        // A 1121 message retries the join with no limit. Error codes are then
                        // mapped: 1200 and 1303 both become 1301, 1409 goes to onJoinedElsewhere,
                        // 1410, 1411, 1412 and 1301 pass through, and anything else becomes 9001.
                        // Only the 1121 test reads lastErrorMessage.
                        TaskOperating.Join_Room -> {
                            if (uiTask.result!!.lastErrorMessage == "1121") {
                                startJoinRoomTask()
                            } else if (uiTask.result!!.lastErrorCode == "1200" || uiTask.result!!.lastErrorCode == "1303") {
                                uiCallback?.dismissLoading()
                                uiCallback?.onError("1301")
                            } else if (uiTask.result!!.lastErrorCode == "1305") {
                                //房间锁定
                                val groupInfo = JsonUtils.fromJson(uiTask.result!!.lastErrorMessage, GroupInfo::class.java)
                                if (null != groupInfo) {
                                    ConferenceState.groupId = groupInfo.groupid
                                    ConferenceState.groupCid = groupInfo.cid
                                    ConferenceState.displayName = groupInfo.topic
                                    uiCallback?.onRoomLockChecked(true, groupInfo.cid, groupInfo.groupid)
                                }
                                LogUtil.error(TAG, "join room room locked error ,group id is :" + ConferenceState.groupId)
                            } else if (uiTask.result!!.lastErrorCode == "1409") {
                                uiCallback?.dismissLoading()
                                uiCallback?.onJoinedElsewhere()
                                LogUtil.d(TAG, "current user has joined other room")
                            } else if (uiTask.result!!.lastErrorCode == "1410") {
                                uiCallback?.dismissLoading()
                                uiCallback?.onError("1410")
                            } else if (uiTask.result!!.lastErrorCode == "1411") {
                                uiCallback?.dismissLoading()
                                uiCallback?.onError("1411")
                            } else if (uiTask.result!!.lastErrorCode == "1412") {
                                uiCallback?.dismissLoading()
                                uiCallback?.onError("1412")
                            } else if (uiTask.result!!.lastErrorCode == "1301") {
                                uiCallback?.dismissLoading()
                                uiCallback?.onError("1301")
                            } else {
                                uiCallback?.dismissLoading()
                                uiCallback?.onError("9001")
                            }
                        }
                        // Unlike the other failures, this one reports 9001 without calling
                        // dismissLoading.
                        TaskOperating.AuthBeforeJoinRoom -> uiCallback?.onError("9001")
                        TaskOperating.MUTE_ALL -> {
                            uiCallback?.dismissLoading()
                            uiCallback?.showMessage(R.string.mute_room_failure)
                        }
                        else -> {
                            uiCallback?.dismissLoading()
                            uiCallback?.onError("9004")
                        }
                    }
                    LogUtil.info(TAG, uiTask.operating.toString() + "失败:" + uiTask.result)
                }
            }
            // An exception thrown by a task's run reaches here through Observable.defer. This
            // observer then ends, which affects only that task.
            override fun onError(e: Throwable) {
                e.printStackTrace()
                uiCallback?.dismissLoading()
            }

            override fun onComplete() {
                LogUtil.info(TAG, "appServer Complete")
            }
        }

    /**
     * Three group streams, each filtered to the current group id. Power requests are handled on
     * the main thread, group actions on the posting thread, and downloaded group details on an io
     * thread. myUserInfo is read once here, so the handlers keep the user info from the moment of
     * subscribing.
     */
    fun subscribeGroupEvents() {
        RxBus.instance.toObservable(GroupPowerApplyDown::class.java)
            .filter { matchesGroupPowerApply(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { handleGroupPowerApply(it) }
            .also { disposables.add(it) }


        var myUserInfo = IMServiceTools.instance.userInfo
        RxBus.instance.toObservable(GroupAction::class.java)
            .filter { matchesGroupAction(it) }
            .subscribe { handleGroupAction(this, myUserInfo, it) }
            .also { disposables.add(it) }

        RxBus.instance.toObservable(SingleGroupInfoDownloadedEvent::class.java)
            .filter { isCurrentGroup(it) }
            .observeOn(Schedulers.io())
            .subscribe { onSingleGroupDownloaded(this, myUserInfo, it) }.also { disposables.add(it) }

    }

    /**
     * ConferenceState.groupId is read on each event, so a room change takes effect without
     * resubscribing.
     */
    private fun matchesGroupPowerApply(it: GroupPowerApplyDown): Boolean {
        //房间ID 比对是否相等
        return it.gid == ConferenceState.groupId
    }

    /**
     * Only audio and share requests raise the busy flag; other request types are ignored.
     */
    private fun handleGroupPowerApply(it: GroupPowerApplyDown) {
        val type = it.type
        if (type == "audio" || type == "share") {
            ParsRep.getBusyState().postValue(true)
        }
    }

    private fun matchesGroupAction(it: GroupAction): Boolean {
        //房间ID 比对是否相等
        return it.gid == ConferenceState.groupId
    }
// Part of the ConferencePresenter class: group-setting and lock-state handling,
// share and audio permission updates, and the RxBus subscriptions.
// Used here, declared in other parts:
// fun getVirtualBgIndex(): Int
// fun setVirtualBgIndex(value: Int)
// fun isFirstJoin(): Boolean
// fun setFirstJoin(value: Boolean)
// fun setShareForbidden(value: Boolean)
// fun setSpeakForbidden(value: Boolean)
// fun getCurrentShareInfo(): ShareStreamInfo?
// fun uiHandler(): Handler
// fun getMediaChecker(): MediaChecker
// fun startJoinRoomTask(force: Boolean)
// fun refreshVirtualPic()
// fun onActionTask(presenter: ConferencePresenter, event: ActionTask)
// fun onShareQualityChanged(presenter: ConferencePresenter, quality: ItemShareQuality)
// fun onVideoQualityChanged(presenter: ConferencePresenter, quality: ItemVideoQuality)
// fun onAppEvent(presenter: ConferencePresenter, event: AppEvent)
// fun onAppEventError(error: Throwable)
// fun onLinkStateChanged(presenter: ConferencePresenter, change: LinkStateChange)
// fun onLinkStateError(presenter: ConferencePresenter, error: Throwable)
// fun onEventsSubscribed(presenter: ConferencePresenter)













    var shareStreamInfo: ShareStreamInfo? = null

    /**
     * Adds one subscription per event type to disposables; initMedia calls it, and a second call
     * would deliver each event twice. File state runs on io; lock, quality and resolution run on
     * the posting thread; task results and link state run on the main thread.
     */
    fun subscribeEvents() {
        val presenter = this

        disposables.add(
            RxBus.getInstance().toObservable(ConferenceFileState::class.java)
                .observeOn(Schedulers.io())
                .subscribe { message ->
                    resetRoomState(presenter, message)
                }
        )

        disposables.add(
            RxBus.getInstance().toObservable(LockRoomEvent::class.java)
                .subscribe { event ->
                    onLockStateChanged(event)
                }
        )

        disposables.add(
            RxBus.getInstance().toObservable(ActionTask::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { message ->
                    onWillTaskEvent(presenter, message)
                }
        )

        disposables.add(
            RxBus.getInstance().toObservable(ItemShareQuality::class.java)
                .subscribe { item ->
                    onShareQualityChanged(presenter, item)
                }
        )

        disposables.add(
            RxBus.getInstance().toObservable(ItemVideoQuality::class.java)
                .subscribe { item ->
                    onVideoQualityChanged(presenter, item)
                }
        )

        disposables.add(
            RxBus.getInstance().toObservable(ResolutionChangedEvent::class.java)
                .subscribe(
                    { item ->
                        onStateChanged(presenter, item)
                    },
                    { error ->
                      ignoreError(error)
                    }
                )
        )

        disposables.add(
            RxBus.getInstance().toObservable(LinkStateChange::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { linkState ->
                        onLinkStateChanged(presenter, linkState)
                    },
                    { error ->
                        onSignalError(presenter, error)
                    }
                )
        )

        // observeForever has to be called on the main thread, hence the post.
        mainHandler.post {
            observeSignal(presenter)
        }
    }

//会议存储&业务处理
    var cachedText: String? = null

    // 共享、发言是否被主持人禁止；是否第一次入会；虚拟背景的选择；单独观看的用户
    var shareForbidden = false
    /**
     * Cleared by the first onSingleGroupDownloaded that finds the local user; until then that
     * handler leaves audioForbidden alone.
     */
    var firstJoin = true
    var virtualBgIndex = 0
    /**
     * Set by subscribeSingle and read by onIceFailed to subscribe the same user again.
     */
    private var singleUserId: String? = null

    fun getSingleVideoUid(): String? = singleUserId

    fun getCurrentShareInfo(): ShareStreamInfo? = shareStreamInfo

    fun getLocalUserId(): String? = IMServiceTools.instance.userInfo.uid

    /**
     * Instance view of the companion TAG, so code in the class body logs under the same string.
     */
    val TAG: String
        get() = Companion.TAG

    // The delayed messages that mark an audio or camera toggle in flight (toggleAudio, toggleVideo).
    fun audioMessageId(): Int = msgAudioToggleTimeout

    fun videoMessageId(): Int = msgVideoToggleTimeout

    /** A mute or unmute was confirmed by the server. */
    fun updateAudioState(on: Boolean) {
        audioEnabled = on
    }

    fun updateVideoState(on: Boolean) {
        isVideoOn = on
    }

    // The user toggled again while a toggle was in flight; the callbacks then redo the last choice.
    fun audioRetryEnabled(): Boolean = audioRetryPending

    fun videoRetryEnabled(): Boolean = videoRetryPending

    /** Sends the unmute of this track again, for the choice made while the last one was in flight. */
    fun reconnectTrack(trackKind: MediaConstraints.TrackKind) {
        // Any kind other than AUDIO clears the video flag.
        if (trackKind == MediaConstraints.TrackKind.AUDIO) audioRetryPending = false else videoRetryPending = false
        unmuteTrack(trackKind)
    }

    /** Sends the mute of this track again, for the choice made while the last one was in flight. */
    fun restartTrack(trackKind: MediaConstraints.TrackKind) {
        if (trackKind == MediaConstraints.TrackKind.AUDIO) audioRetryPending = false else videoRetryPending = false
        muteTrack(trackKind)
    }

    /** A toggle failed for good: the local devices and the view go back to the checker's state. */
    fun notifyTrackError() = syncDeviceState()

    // 入会后的步骤（JoinCallback）
    var localStreamsDisabled = false
    var publishAfterJoin = true

    fun setSessionActive() {
        isJoined = true
    }

    /**
     * Called once per joined session: event subscriptions plus an hourly session token refresh.
     */
    fun initMedia() {
        subscribeEvents()
        startSessionRefreshTimer()
    }

    /**
     * Participants are loaded before streams so that updateForwardStream and handleShareStream
     * find the owners in the joined list. The room status task then loads the layouts used for
     * CSRC decoding.
     */
    fun onRoomJoined() {
        addParticipants(true)
        subscribeStreams(true, true)
        startRoomStatusTask()
    }

    /**
     * Applies mediaChecker's flags to the local devices and the view; nothing is sent to the
     * server.
     */
    fun startLocalStreams() = syncDeviceState()

    fun refreshLayout() {
        uiCallback?.onCameraUnavailable()
    }

    /** Someone else's share is on, so the local user cannot start one. */
    val isShareBusy: Boolean
        get() = shareStreamInfo != null

    fun releaseSingleRenderer() = stopSingleStream()

    fun renderSingleVideo(userId: String?, renderer: SurfaceViewRenderer?) = subscribeSingle(userId, renderer)

    // 文档共享页面的状态
    var fileViewLoaded = false
        private set
    var fileOperator: WillParticipant? = null
        private set
    var fileShownFullScreen = false
        private set

    fun onFileViewLoaded() {
        fileViewLoaded = true
    }

    fun onFileViewClosed() {
        fileViewLoaded = false
        fileOperator = null
        fileShownFullScreen = false
    }

    fun onFileOperatorChanged(operator: WillParticipant?) {
        fileOperator = operator
    }

    fun exitFileFullScreen() {
        fileShownFullScreen = false
    }

    fun setFileFullScreen(fullScreen: Boolean) {
        fileShownFullScreen = fullScreen
    }


    /**
     * run() executes on an io thread and the task is delivered to a new createTaskObserver on the
     * main thread. The disposable joins disposables, so leaveAndRelease cancels pending
     * deliveries.
     */
    fun submitTask(atask: OperatingTask) {
        disposables.add(createTaskObservable(atask).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(createTaskObserver))
    }

    /**
     * defer delays run() until subscription, so it happens on the io scheduler chosen in
     * submitTask. An exception from run() is emitted as onError instead of escaping to the caller.
     */
    fun createTaskObservable(atask: OperatingTask): Observable<OperatingTask> {
        return Observable.defer {
            atask.run()
            Observable.just(atask)
        }
    }

    /**
     * First step of the delete chain. A successful token check makes the observer call
     * startDeleteRoomTask.
     */
    fun authBeforeDeleteRoom() {
        val atask = object : OperatingTask(TaskOperating.AuthBeforeDeleteRoom) {
            override fun run() {
                result = adapterTools.authAccessToken()
            }
        }
        submitTask(atask)
    }

    /**
     * The first tick comes one hour after subscribing and then every hour, on RxJava's computation
     * scheduler, until disposables is disposed. Each call starts another timer.
     */
    fun startSessionRefreshTimer() {
        disposables.add(Observable.interval(1, TimeUnit.HOURS).subscribe {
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
     * Runs on io. voiceLayouts is filled before the status call, so it is already set when the
     * getRoomStatus success branch runs on the main thread.
     */
    fun startRoomStatusTask() {
        val atask = object : OperatingTask(TaskOperating.getRoomStatus) {
            override fun run() {
                adapterTools.getRoomInfo()
                voiceLayouts = adapterTools.getRoomVideoLayout()
                result = adapterTools.getRoomStatus()
            }
        }
        submitTask(atask)
    }

    /**
     * Runs the doc-share query on a new plain thread and posts a non-null answer to RxBus from
     * that thread; a null answer posts nothing.
     */
    fun checkDocShare() {
        Thread {
            kotlin.run {
                val docShareInfo = adapterTools.getShareDocInfo()
                if (docShareInfo != null) {
                    Log.d(logTag, "has doc share : ${docShareInfo.data != null && docShareInfo.data.status == 1}")
                    RxBus.getInstance().post(docShareInfo)
                }
            }
        }.start()
    }

    /**
     * Despite its name it starts the auth-then-delete chain. AuthBeforeDeleteRoom success leads to
     * startDeleteRoomTask, whose success calls onLeave.
     */
    fun authenticate() {
        authBeforeDeleteRoom()
    }

    /**
     * A data value of "will destroy" raises error 9009. Otherwise the message is parsed as a room
     * status. A destroy is ignored while leftByUser is set, and deleteReason "30003"
     * suppresses error 9008.
     */
    override fun onRoomStatusChanged(message: JSONObject?) {
        LogUtil.writeLog(logTag, "OWT onRoomStatusChanged: $message")
        if (message?.has("data") == true && message.getString("data") == "will destroy") {
            uiCallback?.onError("9009")
        } else {
            // The whole message is parsed again as a room status. A status of update sets
            // allAudioActive from data being active and applies the room mute notice; other
            // statuses are ignored.
            val willRoomBean = gson.fromJson("$message", WillRoomStatusBean::class.java)
            if (willRoomBean.status == "destroy" && !leftByUser) {
                if (willRoomBean.deleteReason != "30003") {
                    uiCallback?.onError("9008")
                }
            } else if (willRoomBean.status == "update") {
                ConferenceState.allAudioActive = willRoomBean.data == "active"
                applyRoomMuteState()
            }
        }
    }

    /**
     * There are four outcomes from allAudioActive and isHost. A forced mute, with allAudioActive and
     * isHost both false, also turns the mic off and sets audioRequested. An unmute with
     * isHost false clears audioRequested. Every path ends by showing the chosen string and
     * posting roomStatusChangedTag.
     */
    fun applyRoomMuteState() {
        val stringID = if (ConferenceState.allAudioActive) {
            RxBus.getInstance().post(ParPowerChange(MeetTipsListAdapter.TipsType.TIPS_APPLY_SPEAK, null))
            if (ConferenceState.isHost) R.string.roomNoMute else {
                audioRequested = false
                RxBus.getInstance().post(ParticipantTypeEvent(100))
                R.string.hostMakeRoomNoMute
            }
        } else {
            if (ConferenceState.isHost) R.string.roomMute else {
                audioRequested = true
                mediaChecker.microphoneOn = false
                uiCallback?.onMicOff()
                R.string.hostMakeRoomMute
            }
        }
        uiCallback?.showMessage(stringID)
        RxBus.getInstance().post(roomStatusChangedTag)
    }

    /**
     * Only the audio.status and video.status fields are handled, and a missing field key makes
     * getString throw JSONException. The participant is matched by streamId; if the stream is not
     * in the joined list nothing changes, but refreshJoined still runs.
     */
    override fun onStreamUpdate(targetStreamId: String?, updateInfo: JSONObject, origin: String) {
        val field = updateInfo.getString("field")
        if (field == "audio.status") {
            LogUtil.d(logTag, "targetStreamId:$targetStreamId\nupdateInfo:$updateInfo origin:$origin")
            val status = updateInfo.getString("value")
            val audioStatus = status == "active"
            ParsRep.getJoinedList()?.find { it.streamId == targetStreamId }?.let { participant ->
                if (audioStatus) {
                    participant.audioStatue = WillParticipant.AVState.AVAILABLE
                    participant.showAppliedAudio = false
                } else {
                    participant.audioStatue = WillParticipant.AVState.UNAVAILABLE
                }
                // Cell changes are made on the main thread, and the audio list is posted again
                // along with them.
                mainHandler.post {
                    VideoLayoutLiveData.value!!.find { it.user?.uid == participant.userId }?.audioAvailable = audioStatus
                    audioDataLiveData.postValue(audioDataList)
                }
                // Only the participant whose id equals ConferenceState.localParticipantId changes the
                // local mic. Comparing against mediaChecker.microphoneOn makes a repeated state a
                // no-op. A non-empty origin marks a host action and adds the host notice.
                if (participant.id == ConferenceState.localParticipantId) {
                    if (audioStatus != mediaChecker.microphoneOn) {
                        if (audioStatus) {
                            if (origin.isNotEmpty()) {
                                audioRequested = false
                                RxBus.getInstance().post(ParticipantTypeEvent(100))
                                uiCallback?.showMessage(R.string.hostLetSomeone)
                            }
                            mediaChecker.microphoneOn = true
                            uiCallback?.onMicOn()
                            cameraStream?.enableAudio()
                        } else {
                            if (origin.isNotEmpty()) {
                                audioRequested = true
                                uiCallback?.showMessage(R.string.hostForbidSomeone)
                            }
                            mediaChecker.microphoneOn = false
                            uiCallback?.onMicOff()
                            cameraStream?.disableAudio()
                        }
                    }
                }
                LogUtil.writeLog(logTag, "参会人:${participant.name}" + "audio.status is: " + participant.audioStatue)
            }
            ParsRep.refreshJoined()
            // When the update concerns the mixed stream kept in StreamDataHolder, its audioState
            // follows too.
            if (targetStreamId == StreamDataHolder.emptyData.remoteStream?.id()) {
                StreamDataHolder.emptyData.remoteStream?.audioState = audioStatus
            }
        } else if (field == "video.status") {
            LogUtil.d(logTag, "targetStreamId:$targetStreamId\nupdateInfo:$updateInfo")
            // A video update only changes the participant's state, and shows a tip when the
            // participant is the local user.
            ParsRep.getJoinedList()?.find { it.streamId == targetStreamId }?.apply {
                videoStatus = if (updateInfo.getString("value") == "active") {
                    WillParticipant.AVState.AVAILABLE
                } else {
                    WillParticipant.AVState.UNAVAILABLE
                }
                if (userId == getLocalUserId()) {
                    uiCallback?.showTip(videoStatus.toString(), MeetTipsListAdapter.TipsType.TIPS_STREAM_UPDATE.ordinal, userId)
                }
                LogUtil.writeLog(logTag, "参会人${name}" + "video.status is: " + videoStatus)
            }
            ParsRep.refreshJoined()
        }
    }

    fun roomStatusFromCache(): GetRoomStatusRes {
        return adapterTools.getRoomStatusFromCache()
    }

    fun sendMessage(message: String, callback: ActionCallback<Void>) {
        conferenceClient.send(pendingStreamId, message, callback)
    }


    /**
     * Attaches streams to the bound renderers according to shareState. Shared adds the share
     * renderer; any state other than Shared or Unshared attaches nothing.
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
     * Each attach is a no-op when either the renderer or the stream is null.
     */
    fun attachRemoteRenderer() {
        remoteRenderer?.let {
            remoteStream?.attach(it)
        }
    }

    fun attachLocalRenderer() {
        localRenderer?.let {
            cameraStream?.attach(it)
        }
    }

    fun attachShareRenderer() {
        shareRenderer?.let {
            shareStream?.attach(it)
        }
    }


    private var singleStream: owt.conference.RemoteStream? = null
    /**
     * When set, a failed mixed subscription falls back to subscribeSingle with this value instead
     * of subscribing every stream again.
     */
    var targetStreamId: String? = null
    /**
     * Cleared to an empty string when the participant with this ptid leaves.
     */
    private var trackedPtid: String? = null
    private var videoEnabled = false


    /**
     * setServer runs before the id is stored. ConferenceState.roomId changes only for a non-empty
     * id. So after setRoomId(null) the local roomId is null and the next auth creates a room,
     * while the global value keeps the old id.
     */
    fun setRoomId(id: String?) {
        MtAdapterTools.getInstance().setServer()
        roomId = id
        if (!id.isNullOrEmpty()) {
            ConferenceState.roomId = roomId!!
        }
    }

    override fun onUpdated() {}

    /**
     * Each stream is detached from its old renderer before the fields are replaced, and
     * refreshShareState then attaches the new renderers. Swapping the order would detach from the
     * new renderers instead.
     */
    public fun bindRenderers(
        localRenderer: SurfaceViewRenderer,
        remoteRenderer: SurfaceViewRenderer,
        shareRenderer: MySurfaceViewRenderer,
    ) {
        LogUtil.writeLog(logTag, "onRenderer")
        cameraStream?.detach(this@ConferencePresenter.localRenderer)
        remoteStream?.detach(this@ConferencePresenter.remoteRenderer)
        shareStream?.detach(this@ConferencePresenter.shareRenderer)
        this@ConferencePresenter.localRenderer = localRenderer
        this@ConferencePresenter.remoteRenderer = remoteRenderer
        this@ConferencePresenter.shareRenderer = shareRenderer
        refreshShareState()
    }

    /**
     * Acts only while CONNECTED. The share renderer is detached only while Shared, and any
     * exception is printed and swallowed.
     */
    public fun detachRenderers() {
        try {
            if (ConferenceConnection.status == ConfStatus.CONNECTED) {
                cameraStream?.detach(localRenderer)
                remoteStream?.detach(remoteRenderer)
                if (shareState == RendererFragment.ShareState.Shared) shareStream?.detach(shareRenderer)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    public fun checkMediaState() {
        val conferenceState = ConferenceConnection.status
        if (conferenceState == ConfStatus.CONNECTED) {
           // Capture uses CAPTURE_WIDTH, not videoWidth, and restarts only when the camera is
           // switched on.
           if (mediaChecker.cameraOn) videoCapturer?.startCapture(CAPTURE_WIDTH, videoHeight, frameRate)
           refreshShareState()
        }

        // Publishes again when a permission was granted after the last publish: the mic is allowed
        // but there are no audio constraints, or the camera is allowed but there is no capturer.
        // For example, granting CAMERA mid-call with audio already published rebuilds the stream
        // with both tracks.
        if (
            ConferenceConnection.status == ConfStatus.CONNECTED &&
            (
                    (audioConstraints == null && PermissionUtil.hasPermission(Manifest.permission.RECORD_AUDIO))
                            || (videoCapturer == null && PermissionUtil.hasPermission(Manifest.permission.CAMERA))
            )
        ) {
            startPublish()
        }
    }


    /**
     * Participants that toWillParticipant rejects (control clients, SIP, undecodable user info)
     * still get a leave observer but are never added. An added participant gets an entry tip and,
     * on the main thread, the first fixed cell holding that user is marked as in the meeting.
     */
    override fun onParticipantJoined(participant: Participant) {
        LogUtil.d(logTag, "参会人入会:info{${participant.participantInfo}},id:${participant.userId}")
        participant.addObserver {
            deleteParticipantFromList(participant)
            participant.removeObserver { }
        }
        val confParticipant = toWillParticipant(participant)
        if (confParticipant!=null) {
            ParsRep.addJoinedPar(listOf(confParticipant))
            uiCallback?.showTip(
                confParticipant.name,
                MeetTipsListAdapter.TipsType.TIPS_IN_MEET.ordinal, confParticipant.userId
            )
            mainHandler.post {
                val videoLayoutList: List<VideoLayout>? = VideoLayoutLiveData.value
                if (videoLayoutList != null) {
                    run loop@{
                        videoLayoutList.forEach {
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
        // The leaving participant's info is parsed again only to compare its ptid with
        // trackedPtid.
        if (rawOwtParBean.ptid == trackedPtid) trackedPtid = ""
        val par = ParsRep.findParticipantById(participant.id)
        LogUtil.d(logTag, "参会人离会: ${par?.platform}  |${par?.name} | ${par?.id}" )
        if (par != null) {
            LogUtil.d(par.mTag, "${par.name} 离开会议")
            RxBus.getInstance().post(ParPowerChange(null, par.userId))
            // Participants of two platform values are only removed; everyone else is also put back
            // in the not-joined list with status 6.
            if (par.platform != "Web_lianmai" && par.platform != "pexip") {
                ParsRep.addParticipantsWithStatus(listOf(par), 6)
            }
            ParsRep.getJoinedList()?.remove(par)
            ParsRep.refreshJoined()
            uiCallback?.showTip(par.name, MeetTipsListAdapter.TipsType.TIPS_OUT_MEET.ordinal, par.userId)
        }
        // Only the first cell holding that user is reset, and its audio state becomes unknown
        // (null).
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

    /**
     * Builds options for the given kind and arms that kind's 60 s timeout before subscribing;
     * nothing happens while DISCONNECTED. Video is pinned to H264 only for the mixed stream, and
     * audio offers Opus and PCMU. A single subscription is video only, a share takes audio only
     * when its source info lists audio, and the mixed stream always takes both.
     */
    fun subscribeWithType(
        stream: owt.conference.RemoteStream,
        renderer: SurfaceViewRenderer?,
        type: SubscribeType,
    ) {
        if (ConferenceConnection.status == ConfStatus.DISCONNECTED) return
        val videoOperationBulder = SubscribeOptions.VideoSubscriptionConstraints.builder()
        if (type == SubscribeType.REMOTE) {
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
                handler.sendEmptyMessageDelayed(msgShareSubscribeTimeout, pubTimeout)
                if (streamInfo.media?.audio != null) {
                    SubscribeOptions.builder(true, true).setAudioOption(audioOperation)
                } else {
                    SubscribeOptions.builder(false, true)
                }
            }
            SubscribeType.Single -> {
                handler.sendEmptyMessageDelayed(msgSingleSubscribeTimeout, pubTimeout)
                SubscribeOptions.builder(false, true)
            }
            SubscribeType.REMOTE -> {
                handler.sendEmptyMessageDelayed(msgMixSubscribeTimeout, pubTimeout)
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
                    // Held in the slot of its type (the one the signal statistics read), its
                    // timeout cleared and its statistics resumed.
                    when (type) {
                        SubscribeType.REMOTE -> {
                            handler.removeMessages(msgMixSubscribeTimeout)
                            mixSubscription = res
                            SignalStatusCollector.resume(3000)
                        }
                        SubscribeType.SHARE -> {
                            handler.removeMessages(msgShareSubscribeTimeout)
                            shareStatsSubscription = res
                            shareSubscription = res
                            SignalStatusCollector.resume(1000)
                            // The share shows, the view told of it.
                            shareState = RendererFragment.ShareState.Shared
                            shareStreamInfo?.let { uiCallback?.onShareStreamUpdated(it) }
                        }
                        SubscribeType.Single -> {
                            handler.removeMessages(msgSingleSubscribeTimeout)
                            singleSubscription = res
                            renderer?.let { stream.attach(it) }
                        }
                    }
                }

                // A failed single subscription only shows a toast. A failed mixed one subscribes
                // the target single stream when targetStreamId is set, and otherwise subscribes
                // every stream again. A failed share also calls subscribeStream, which subscribes
                // the mixed stream again along with the share.
                override fun onFailure(t: OwtError) {
                    LogUtil.d(logTag, "subscribe ${type.name}error $t")
                    when (type) {
                        SubscribeType.Single ->{
                            uiCallback?.showMessage(R.string.load_error)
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
     * Runs on the shared executor. The user id is mapped to a stream id through the joined list,
     * then to the stream that updateForwardStream recorded in remoteStreams; a user without a
     * stream id gets a load error. The renderer is cleared and kept in previewRenderer, which
     * stopSingleStream and the ICE retry use.
     */
    public fun subscribeSingle(userId_uid: String?, renderer: SurfaceViewRenderer?) {
        ExecutorHolder.getInstance().execute {
            LogUtil.writeLog(logTag, "sub single start userId"+userId_uid)
            singleUserId = userId_uid
            var rtId = ""
            for (par in ParsRep.getJoinedList().orEmpty()) {
                if (userId_uid == par.userId) {
                    rtId = par.streamId
                    break
                }
            }
            if (rtId.isEmpty()) {
                uiCallback?.showMessage(R.string.load_error)
                return@execute
            }
            singleStream = remoteStreams[rtId]
            shareRemoteStream = singleStream
            renderer?.clearImage()
            previewRenderer = renderer
            LogUtil.writeLog(logTag, "sub single start mSingleStreamId" + singleStream?.id())
            subscribeWithType(singleStream!!, renderer, SubscribeType.Single)
        }
    }

    public fun subscribeStream() {
        LogUtil.d(logTag, "subscribeStream")
        subscribeStreams(true, true)
    }

    /**
     * Clears the static view reference, which is the same for every presenter.
     */
    fun clearUiCallback() {
        uiCallback = null
    }

    /**
     * Takes effect on the current client at once; camera and share modes both go through the same
     * setVideoMode call.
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
    /**
     * Auth before joining. Success lets the observer choose create or join according to roomId.
     */
    public fun startAuthTask() = submitTask(object : OperatingTask(TaskOperating.AuthBeforeJoinRoom) {
        override fun run() {
            setResult(adapterTools.initUserInfoAndAuthAccessToken())
        }
    })

    /**
     * The new room is named with the user name followed by the ofRoom string.
     */
    public fun startCreateRoomTask() = submitTask(object : OperatingTask(TaskOperating.Create_Room) {
        override fun run() {
            val hostName = IMServiceTools.getInstance().userName
            setResult(adapterTools.createRoom(hostName + BaseApplication.application.getString(R.string.ofRoom)))
        }
    })

    /**
     * force is handed to joinRoom, and the first argument is always null here.
     */
    public fun startJoinRoomTask(force: Boolean = false) = submitTask(object : OperatingTask(TaskOperating.Join_Room) {
        override fun run() {
            setResult(adapterTools.joinRoom(null, roomId, force, inputAppData))
        }
    })

    /**
     * When no group meeting detail is set and the saved joined room id differs from roomId, the
     * saved resolution choice is removed: saved A with roomId B clears ROOM_RESOLUTION_SELECT,
     * while rejoining A keeps it. CONNECTING is set before the auth task, so the 4109 auto-join,
     * which needs DISCONNECTED, starts no second join.
     */
    public fun connectRoom() {
        if (ConferenceState.groupMeetDetail==null) {
            val joinedConfID = LocalSettings.getStringOr(BaseApplication.application,"joined_conf_id_key","")
            if (joinedConfID!=roomId) UserSettings.remove(
                BaseApplication.application,
                "ROOM_RESOLUTION_SELECT")
        }
        ConferenceConnection.status = ConfStatus.CONNECTING
        startAuthTask()

    }

// This file holds one section of the ConferencePresenter class. The section covers stream
// subscription, forwarding and share-stream handling, and the participant list. Members it
// relies on from other sections:
//   fun getLocalUserId(): String
//   fun getMainHandler(): Handler
//   fun subscribeWithType(stream: owt.conference.RemoteStream, renderer: SurfaceViewRenderer?, type: SubscribeType)
//   fun handleParticipantLeft(participant: Participant)
//   fun toWillParticipant(participant: Participant): WillParticipant?
//   fun audioDataLiveData: MutableLiveData<List<AudioData>>
//   fun onIceFailed(key: String?)



    val logTag: String = ConferencePresenter::class.java.simpleName
    var isReleased = false
    var token: String? = null
    var screenSize: IntArray? = null


    /**
     * Walks the client's remote streams while holding the list's monitor. up gates the mixed
     * stream (MIXED with common in its id), which is stored, put in StreamDataHolder, subscribed
     * and observed. down gates screen casts, which go to handleShareStream. Every other stream
     * goes to updateForwardStream whatever the flags are.
     */
    fun subscribeStreams(up: Boolean, down: Boolean) {
        if (conferenceClient.info() == null) {
            return
        }
        val remoteStreams: List<owt.conference.RemoteStream> = conferenceClient.info().getRemoteStreams()
        synchronized(remoteStreams) {
            for (i in remoteStreams.indices) {
                val remoteStream = remoteStreams[i]
                if (remoteStream.streamSourceInfo.videoSourceInfo == Stream.StreamSourceInfo.VideoSourceInfo.MIXED && remoteStream.id().contains("common")) {
                    if (!up) {//什么不需要管
                        continue
                    }
                    this.remoteStream = remoteStream
                    val stream = StreamDataHolder.emptyData.remoteStream
                    Log.e("StreamDataProvider", ((stream?.hashCode() ?: 0) == remoteStream.hashCode()).toString())
                    StreamDataHolder.emptyData.remoteStream = remoteStream
                    subscribeWithType(remoteStream, remoteRenderer, SubscribeType.REMOTE)
                    remoteStream?.addObserver(this)

                } else if (remoteStream.streamSourceInfo.videoSourceInfo == Stream.StreamSourceInfo.VideoSourceInfo.SCREEN_CAST) {
                    if (!down) {
                        continue
                    }
                    remoteStream?.let { handleShareStream(it) }
                } else {
                    updateForwardStream(remoteStream)
                }
            }
        }
    }

    /**
     * Every stream reaching here is recorded in remoteStreams by id, forward or not, and
     * subscribeSingle later reads it from there. Only type forward updates participants: the owner
     * is matched by participant id, and active or inactive set its state, while any other value
     * leaves the state unchanged.
     */
    fun updateForwardStream(remoteStream: owt.conference.RemoteStream) {
        this.remoteStreams[remoteStream.id()] = remoteStream
        val stremJson = remoteStream.streamSourceInfoJsonFormat.toString() //其中type为forward 的是视频转发流
        val bean: WillStreamInfoBean = gson.fromJson(stremJson, WillStreamInfoBean::class.java)
        if (bean.type == "forward") {
            ParsRep.getJoinedList()?.forEach { par ->
                if (par.id == bean.info.owner) {
                    val status: String? = bean.media?.video?.status
                    if (status == "active") {
                        par.videoStatus = WillParticipant.AVState.AVAILABLE
                    } else if (status == "inactive") {
                        par.videoStatus = WillParticipant.AVState.UNAVAILABLE
                    }
                    val audioStatus: String? = bean.media?.audio?.status
                    if (audioStatus == "active") {
                        par.audioStatue = WillParticipant.AVState.AVAILABLE
                    } else if (audioStatus == "inactive") {
                        par.audioStatue = WillParticipant.AVState.UNAVAILABLE
                    }
                    par.streamId = bean.id
                    if (par.userId == getLocalUserId()) {
                        uiCallback?.showTip(
                            par.videoStatus.toString(),
                            MeetTipsListAdapter.TipsType.TIPS_STREAM_UPDATE.ordinal,
                            par.userId
                        )
                    }

                    // The cell's audio state follows the participant: AVAILABLE gives true,
                    // UNAVAILABLE false, anything else null.
                    mainHandler.post {
                        VideoLayoutLiveData.value!!.find { layout -> layout.user?.uid == par.userId }?.let { layout ->
                            var uiAv =
                                when (par.audioStatue) {
                                    WillParticipant.AVState.AVAILABLE -> true
                                    WillParticipant.AVState.UNAVAILABLE -> false
                                    else -> {
                                        null
                                    }
                                }
                            layout.audioAvailable = uiAv
                        }
                        audioDataLiveData.postValue(audioDataList)
                    }
                }
            }
            ParsRep.refreshJoined()
        }
    }

    /**
     * Rebuilds the joined list from the client. The list is cleared, each participant gets a leave
     * observer, and the ones toWillParticipant rejects are dropped. Without conference info it
     * returns before clearing anything.
     */
    fun addParticipants(firstAdd: Boolean = false) {
        if (conferenceClient.info() == null) {
            return
        }
        val pps = conferenceClient.info().participants
        val newList = ArrayList<WillParticipant>(pps.size)
        ParsRep.getJoinedList()?.clear()
        for (index in pps.indices) {
            val pp = pps[index]
            pp.addObserver {
                deleteParticipantFromList(pp)
                pp.removeObserver { }
            }
            val willParticipant = toWillParticipant(pp)
            willParticipant?.let { newList.add(it) }
        }
        LogUtil.d(logTag, "入会参会人数" + newList.size)
        ParsRep.addJoinedPar(newList)
        uiCallback?.showRoomInfo()
    }


    //shareId
    fun getSharedStreamId(): String {
        return currentStreamId
    }

    override fun onStreamAdded(stream: owt.conference.RemoteStream) {
        var isShareStream =
            stream.streamSourceInfo.videoSourceInfo == Stream.StreamSourceInfo.VideoSourceInfo.SCREEN_CAST
        if (!isShareStream) {
            updateForwardStream(stream)
            return
        }
        handleShareStream(stream)
    }

    /**
     * Synchronized on the presenter, like handleShareStream, which calls it while holding the same
     * monitor. Ending the current share captures the stream first, clears the fields, and then
     * detaches and unobserves the captured stream and tells the view. The end of the mixed stream
     * is treated as an ICE failure of the mixed subscription, which subscribes it again; other ids
     * are ignored.
     */
    @Synchronized
    override fun onEnded(streamId: String) {
        if (currentStreamId.isNotEmpty() && currentStreamId == streamId) {
            val endedStream = shareStream
            currentStreamId = ""
            shareStream = null
            shareStreamInfo = null
            LogUtil.writeLog(logTag, "共享流结束onEnded streamId" + streamId)
            SignalStatusCollector.pause(1000)
            shareState = RendererFragment.ShareState.Unshared
            endedStream?.detach(shareRenderer)
            shareSubscription?.stop()
            shareSubscription = null
            shareRenderer?.clearImage()
            uiCallback?.onShareRemoved()
            endedStream?.removeObserver(this)
            // A screen publish timeout still pending is dropped with the share.
            handler.removeMessages(msgScreenPublishTimeout)
        } else if (streamId == remoteStream?.id()) {
            onIceFailed(mixSubscription?.id)
        }
    }


    /**
     * Shows a new screen-cast stream. A stream without a user is ignored, as is the local user's
     * own share unless its type is streaming, in which case the local share is stopped. The name
     * comes from the joined list, or else from the part of the user name before the first colon,
     * so u1:phone becomes u1.
     */
    @Synchronized
    fun handleShareStream(remoteStream: owt.conference.RemoteStream) {
        val json = remoteStream.streamSourceInfoJsonFormat
        val streamInfBean = gson.fromJson(json.toString(), WillStreamInfoBean::class.java)
        val bean = streamInfBean.shareInfo
        val user_local = IMServiceTools.getInstance().userInfo
        val user = bean.user ?: return
        if (user.uid == user_local.uid && streamInfBean.info.type != "streaming") {
            return
        }
        if (user.uid == user_local.uid && streamInfBean.info.type == "streaming") {
            uiCallback?.stopLocalShare()
        }
        val userName = user.name
        val participantByUserId =
            ParsRep.getJoinedList()!!
                .find { it.userId == user.uid }
        val name = participantByUserId?.name ?: userName.split(":")[0]
        val shareStreamInfo = ShareStreamInfo()
        shareStreamInfo.userInfo = bean.user
        shareStreamInfo.userInfo?.name = name
        // 上层已有共享
        if ((this.shareStreamInfo != null && this.shareStreamInfo?.userInfo?.uid == user_local.uid && this.shareStreamInfo?.userInfo?.uid != user.uid)
            || mediaChecker.screenSharing
        ) {
            uiCallback?.onShareStreamUpdated(shareStreamInfo)
        }
        // A share already on show is ended first, so at most one share stream is subscribed and
        // observed.
        if (!TextUtils.isEmpty(currentStreamId)) {
            onEnded(currentStreamId)
        }
        uiCallback?.onSomeoneSharing(name)
        this.shareStreamInfo = ShareStreamInfo()
        this.shareStreamInfo?.userInfo = bean.user
        if (streamInfBean.info.type == "streaming") this.shareStreamInfo?.type =
            StreamType.INSERT_STREAM
        if (streamInfBean.media?.video?.status == "active") this.shareStreamInfo?.videoState = true
        else this.shareStreamInfo?.videoState = false
        if (streamInfBean.media?.audio?.status == "active") this.shareStreamInfo?.audioState = true
        else this.shareStreamInfo?.audioState = false
        StreamDataHolder.emptyData.shareStream = remoteStream
        val stream = StreamDataHolder.emptyData.shareStream!!
        stream.audioState = streamInfBean.media?.audio?.status == "active"
        this.shareStreamInfo?.userInfo?.name = name
        shareStream = remoteStream
        currentStreamId = remoteStream.id()
        shareStream?.addObserver(this)
        // This local val shadows the audioEnabled property. Share audio counts as on only for a
        // non-streaming share whose platform matches the compared value after lowercasing; the
        // result is kept in audioEnabled2.
        var audioEnabled = false
        if (streamInfBean.info.type != "streaming")
            audioEnabled = bean.platform.lowercase(Locale.getDefault()) == "windows"
        audioEnabled2 = audioEnabled
        subscribeWithType(remoteStream, shareRenderer, SubscribeType.SHARE)
        LogUtil.writeLog(logTag, "订阅共享流id：" + currentStreamId + " 共享人:" + userName)
    }


    /**
     * Set by onLeave. While it is true, a destroy status from the server raises no error.
     */
    var leftByUser = false
    /**
     * True while the host has muted the local user or the whole room. A non-host cannot turn the
     * mic on through toggleAudio while it is set, and a camera publish success mutes audio.
     */
    var audioRequested = false

    /**
     * The microphone, camera and screen share state.默认为都关闭
     */
    val mediaChecker = MediaState().apply {
        microphoneOn = false
        cameraOn = false
    }

    /**
     * The Video capturer.
     */
    var videoCapturer: OwtVideoCapturer? = null

    /**
     * 是否设置过头像
     */
    var gifState = 0


    /**
     * Acts only while CONNECTED. The previous publication, capturer and stream are torn down, then
     * a new stream is built from what is permitted: audio constraints for RECORD_AUDIO, and a
     * capturer at videoWidth x publishHeight and 30 fps for CAMERA. With neither permission,
     * nothing is published after the teardown.
     */
    fun startPublish() {
        if (ConferenceConnection.status != ConfStatus.CONNECTED){
            return
        }
        publication?.stop()
        videoCapturer?.stopCapture()
        videoCapturer?.dispose()
        videoCapturer = null
        cameraStream?.dispose()
        cameraStream = null
        LogUtil.writeLog(logTag, "publish start")
        if (PermissionUtil.hasPermission(Manifest.permission.RECORD_AUDIO)) {
            audioConstraints = MediaConstraints.AudioTrackConstraints()
        }
        if (PermissionUtil.hasPermission(Manifest.permission.CAMERA)) {
            videoCapturer = OwtVideoCapturer.create(videoWidth, publishHeight, frameRate, true)
        }
        hasAudio = audioConstraints != null
        hasVideo = videoCapturer != null
        if (audioConstraints != null || videoCapturer != null) {
            cameraStream = LocalStream(videoCapturer, audioConstraints)
            if (videoCapturer!= null){
                applyResolution()
            }
            localRenderer?.let { cameraStream?.attach(it) }
            // Removing first leaves a single pending publish timeout.
            handler.removeMessages(msgPublishTimeout)
            handler.sendEmptyMessageDelayed(msgPublishTimeout, pubTimeout)
            // The stream starts muted when the camera is off, and publishCallback then mutes the
            // server-side tracks as needed.
            cameraStream?.isMuted = !mediaChecker.cameraOn
            conferenceClient.publish(cameraStream, publishOptions, publishCallback)
            refreshVirtualPic()
        }
    }

    /**
     * 应用分辨率
     */
    fun applyResolution() {
        val array = BaseApplication.application.resources.getStringArray(R.array.resolution_config)
        val roomResolutionIndex = pickResolution()
        if (roomResolutionIndex == 0){//自适应
            if (ConferenceState.resolution == "360p"){
                videoWidth = 320
                publishHeight = 180
            }else{
                videoWidth = 640
                publishHeight = 360
            }
        }else{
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
        publication?.stop()
        LogUtil.writeLog(logTag, "rePublish start")
        if (ConferenceConnection.status == ConfStatus.DISCONNECTED) {
            return
        }
        handler.removeMessages(msgPublishTimeout)
        handler.sendEmptyMessageDelayed(msgPublishTimeout, pubTimeout)
        // Republishes only when a camera stream already exists.
        cameraStream?.let {
            it.isMuted = !mediaChecker.cameraOn
            conferenceClient.publish(cameraStream, publishOptions, publishCallback)
        }
        refreshVirtualPic()
    }




    var gifTimer: Timer? = null

    /**
     * 刷新虚拟形象
     */
    fun refreshVirtualPic() {
        gifTimer?.cancel()
        gifTimer = null
        val json = LocalSettings.getString(BaseApplication.application, "VIRTUAL_PIC")
        val targetFile =
            JsonUtils.fromJson<ConferenceFileState>(json, ConferenceFileState::class.java)
        if (targetFile != null && targetFile.opened) {
            if (mediaChecker.cameraOn) {
                if (targetFile.loading) {
                    if (targetFile.finished) {
                        val resources = BaseApplication.application.resources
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
            // With no picture, the camera restarts at 1280x720 without an avatar, the resolution
            // is applied again, and the view gets size 0 x 0.
            if (mediaChecker.cameraOn) {
                videoCapturer?.stopCapture()
                Camera1Session.unsetAvatar()
                videoCapturer?.startCapture(CAPTURE_WIDTH, CAPTURE_HEIGHT, frameRate)
                applyResolution()
            } else {
                Camera1Session.unsetAvatar()
            }
            uiCallback?.onVirtualPicSize(0,0)
        }
    }

    /**
     * The timer runs on its own thread with a period of the GIF duration divided by its frame
     * count, in whole milliseconds: 1000 ms over 30 frames gives 33 ms. Frames are shown in order,
     * and the index wraps to 0 after the last frame.
     */
    fun playGifAvatar(gifDrawable: GifDrawable) {
        gifState = 1
        val numberOfFrames = gifDrawable.numberOfFrames
        var index = 0
        gifTimer = Timer()
        gifTimer!!.schedule(object : TimerTask() {
            override fun run() {
                synchronized(gifState) {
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
     * Fits the picture to the publish size: a picture narrower than 16:9 keeps publishHeight, and
     * any other keeps videoWidth. With 640x360, a 1000x1000 picture becomes 360x360 and a 1920x800
     * one becomes 640x266. The scaled bitmap is converted to NV21 and set as the camera's avatar,
     * the output size follows it, and the view is given the size.
     */
    fun setAvatarBitmap(decodeResource: Bitmap) {
        if (!mediaChecker.cameraOn) {//避免定时器发出下一次消息的时候外面已经在关闭了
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
        setOutputSize(scaleBitmap.width, scaleBitmap.height)
        uiCallback?.onVirtualPicSize(scaleBitmap.width, scaleBitmap.height)
    }

    /**
     * 开启音频或者视频
     */
    fun unmuteTrack(trackKind: MediaConstraints.TrackKind) {
        when (trackKind) {
            MediaConstraints.TrackKind.VIDEO -> {
                LogUtil.d(logTag, "开启视频")
                handler.sendEmptyMessageDelayed(msgVideoToggleTimeout, audioDelayMillis)
                videoRetryPending = false
            }
            MediaConstraints.TrackKind.AUDIO -> {
                LogUtil.d(logTag, "开启音频")
                // The same in-flight marker for audio. toggleAudio checks it the same way.
                handler.sendEmptyMessageDelayed(msgAudioToggleTimeout, audioDelayMillis)
                audioRetryPending = false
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
                handler.sendEmptyMessageDelayed(msgVideoToggleTimeout, audioDelayMillis)
                videoRetryPending = false
            }
            MediaConstraints.TrackKind.AUDIO -> {
                LogUtil.d(logTag, "关闭音频")
                handler.sendEmptyMessageDelayed(msgAudioToggleTimeout, audioDelayMillis)
                audioRetryPending = false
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
            if (!mediaChecker.microphoneOn) {
                uiCallback?.onMicOff()
                cameraStream?.disableAudio()
            } else {
                uiCallback?.onMicOn()
                cameraStream?.enableAudio()
            }
        }

        if (PermissionUtil.hasPermission(Manifest.permission.CAMERA)) {
            if (!mediaChecker.cameraOn) {
                videoCapturer?.stopCapture()
                uiCallback?.onCameraOff()
            } else {
                uiCallback?.onCameraOn()
                videoCapturer?.startCapture(CAPTURE_WIDTH, CAPTURE_HEIGHT, frameRate)
            }
        }
    }

    /**
     * leftByUser is set before the teardown, so a destroy status that arrives meanwhile raises no
     * error.
     */
    fun onLeave() {
        leftByUser = true
        uiCallback?.close()
        leaveAndRelease()
    }

    /***
     * SDK 参数列表
     */
    private val CAPTURE_WIDTH = 1280
    /**
     * Publish height, changed by applyResolution. CAPTURE_WIDTH and CAPTURE_HEIGHT stay fixed and
     * are used for camera restarts.
     */
    private var publishHeight  = 720
    private val CAPTURE_HEIGHT = 720

    /**
     * inScaled false decodes a resource at its pixel size instead of scaling it for screen
     * density.
     */
    fun createDecodeOptions(): BitmapFactory.Options {
        val options = BitmapFactory.Options()
        options.inScaled = false
        return options
    }




    /**
     * Also cancels the GIF timer and removes the avatar, through cleanup.
     */
    fun stopPublish() {
        publication?.stop()
        publication = null
        videoCapturer?.stopCapture()
        videoCapturer?.dispose()
        videoCapturer = null
        cameraStream?.dispose()
        cameraStream = null
        cleanup()
    }

    /**
     * The local flag and the view change at once, and the server is asked afterwards. Turning the
     * mic on without audio constraints starts a full publish instead. A host is never blocked by
     * audioRequested.
     */
    fun toggleAudio() {
        // In this state the microphone stays off and only onSpeakForbidden is signalled.
        if (!ConferenceState.isHost && !mediaChecker.microphoneOn && audioRequested) {
            uiCallback?.onSpeakForbidden()
            return
        }
        if (mediaChecker.microphoneOn) {
            mediaChecker.microphoneOn = false
            uiCallback?.onMicOff()
            cameraStream?.disableAudio()
        } else {
            mediaChecker.microphoneOn = true
            uiCallback?.onMicOn()
            cameraStream?.enableAudio()
            if (audioConstraints == null) {
                startPublish()
                return
            }
        }
        // While an audio toggle is pending, only audioRetryPending is set and no new mute or
        // unmute is sent.
        if (handler.hasMessages(msgAudioToggleTimeout)) {
            LogUtil.d(logTag, "有在执行的音频任务")
            audioRetryPending = true
        } else {
            handler.sendEmptyMessageDelayed(msgAudioToggleTimeout, audioDelayMillis)
            if (mediaChecker.microphoneOn) {
                unmuteTrack(MediaConstraints.TrackKind.AUDIO)
            } else {
                muteTrack(MediaConstraints.TrackKind.AUDIO)
            }
        }
    }

    /**
     * Same pattern for the camera: capture stops, or restarts at 1280x720, at once, and turning on
     * without a capturer publishes from scratch. A toggle made while another is pending sends
     * nothing and sets videoRetryPending. There is no host check here.
     */
    fun toggleVideo() {
        if (mediaChecker.cameraOn) {
            mediaChecker.cameraOn = false
            videoCapturer?.stopCapture()
            uiCallback?.onCameraOff()
        } else {
            mediaChecker.cameraOn = true
            uiCallback?.onCameraOn()
            if (videoCapturer == null) {
                startPublish()
                return
            } else {
                videoCapturer?.startCapture(CAPTURE_WIDTH, CAPTURE_HEIGHT, frameRate)
            }
        }
        if (handler.hasMessages(msgVideoToggleTimeout)) {
            LogUtil.d(logTag, "有在执行的视频任务")
            videoRetryPending = true
        } else {
            videoRetryPending = false
            if (mediaChecker.cameraOn) {
                unmuteTrack(MediaConstraints.TrackKind.VIDEO)
            } else {
                muteTrack(MediaConstraints.TrackKind.VIDEO)
            }
        }
    }

    /**
     * Updates the view for the kind and arms the publish timeout, so rePublish runs 60 s later
     * unless a publish success removes that timeout.
     */
    private fun syncTrackStates(trackKind: MediaConstraints.TrackKind, b: Boolean) {
        when (trackKind) {
            MediaConstraints.TrackKind.VIDEO -> if (b) {
                uiCallback?.onCameraOn()
            } else {
                uiCallback?.onCameraOff()
            }
            MediaConstraints.TrackKind.AUDIO -> if (b) {
                uiCallback?.onMicOn()
            } else {
                uiCallback?.onMicOff()
            }
            else -> {}
        }
        //更新布局状态
        handler.sendEmptyMessageDelayed(msgPublishTimeout, pubTimeout)
    }

    /**
     * Both this and toggleVideoMute flip only the flag and the view; no track or server call is
     * made.
     */
    fun toggleAudioMute() {
        mediaChecker.microphoneOn = !mediaChecker.microphoneOn
        if (mediaChecker.microphoneOn) {
            uiCallback?.onMicOn()
        } else {
            uiCallback?.onMicOff()
        }
    }

    fun toggleVideoMute() {
        mediaChecker.cameraOn = !mediaChecker.cameraOn
        if (mediaChecker.cameraOn) {
            uiCallback?.onCameraOn()
        } else {
            uiCallback?.onCameraOff()
        }
    }


    /**
     * Converts a client participant into a list entry, or returns null to leave it out. The user
     * field of the participant info is Base64 text holding JSON user details, and a decode failure
     * returns null. For the local participant, myPtid and mediaToken are recorded before any
     * filtering. isHost is true when the uid equals compere_uid of the cached room status.
     */
    fun toWillParticipant(participant: Participant): WillParticipant? {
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
        if (participant.id == ConferenceState.localParticipantId){
            myPtid = owtParBean.ptid
            mediaToken = participantUserInfoBean.uid
        }
        val compereUid = roomStatusFromCache().compere_uid
        //创建参入对象
        val willParticipant = WillParticipant(
            participant.id,
            participantUserInfoBean.name,
            participantUserInfoBean.uid == compereUid,
            participantUserInfoBean.uid,
            owtParBean.platform,
            potionId = owtParBean.ptid,
        )
        //过滤掉服务端控制者
        if (owtParBean.isWebControl()) {
            // Control clients are left out of the list.
            return null
        }else if (participantUserInfoBean.cid.isSipProtocol() || participantUserInfoBean.uid.isSipProtocol()){
            // A SIP participant is left out as well, but its position id is kept, so unnamed audio
            // sources get the telephone label.
            sipParticipantId = willParticipant.potionId
            return null
        }
        willParticipant.cId = participantUserInfoBean.cid
        if (participantUserInfoBean.uid == IMServiceTools.instance.userInfo.uid) {
            willParticipant.isMe = true
        }
        if (willParticipant.platform == "pexip") {
            Companion.willParticipant = willParticipant

        }
        willParticipant.callTime = System.currentTimeMillis()
        return willParticipant
    }

    /**
     * Read by handleAudioCsrcChanged to skip the local user's volume.
     */
    var myPtid: String? = null//我的ptid
    var mediaToken: String? = null//我的id
    var sipParticipantId: String? = null

    override fun onMessageReceived(message: String, from: String, to: String) {
        val decode = Base64.decode(message.encodeToByteArray(), Base64.NO_WRAP)
        val layer = Layer.parseMessage(decode)
        // The stroke's id (its style's first field, as DrawingView sends it) goes to the renderer,
        // whose drawing view then drops its oldest local stroke.
        uiCallback?.onRemoteStroke(layer.getStyle().getFirst())
        LogUtil.writeLog(logTag, "onMessageReceived : $layer.toString()")
    }

    private var isActiveLeave: Boolean = false

    private var serverUrl: String? = null


    private var shareAudioTipShown = false

    /**
     * True while share audio is on. toggleShareAudio and isShareAudioEnabled read and write it.
     */
    var shareAudioEnabled: Boolean = false



















    /**
     * Maps a drop to an error for the view. If the origin's second dot-separated part equals the
     * local uid, the error is 9005; if it equals the host uid, 9006; otherwise 9007. No arguments,
     * no origin, or any exception also give 9007; for example, an origin with no dot fails the
     * split index and lands in the catch.
     */
    override fun onServerDisconnected(vararg args: Any?) {
        LogUtil.writeLog(logTag, "OWT onServerDisconnected")
        LogUtil.writeLog(logTag, "主动离会$isActiveLeave")
        if (args.isNotEmpty()) {
            try {
                val res = args[0] as JSONObject
                LogUtil.writeLog(logTag, "drop消息$res")
                if (res.has("origin")) {
                    // The origin has the form "<prefix>.<uid>..."; the second part is compared.
                    val origin = res.getString("origin").split('.')[1]
                    if (TextUtils.equals(origin, IMServiceTools.getInstance().userInfo.uid)) {
                        uiCallback?.onError("9005")
                    } else if (TextUtils.equals(
                            origin,
                            MtAdapterTools.getInstance().getRoomStatusFromCache().compere_uid
                        )
                    ) {
                        uiCallback?.onError("9006")
                    } else {
                        uiCallback?.onError("9007")
                    }
                } else {
                    uiCallback?.onError("9007")
                }
            } catch (e: Exception) {
                uiCallback?.onError("9007")
                LogUtil.writeLog(logTag, e.toString())
            }
        } else {
            uiCallback?.onError("9007")
        }
    }

    /**
     * After a reconnect, the room status is fetched again and each remote stream is replayed:
     * screen casts through handleShareStream, everything else through updateForwardStream.
     * getRoomInfo and getRoomStatus then run on the callback thread, and if allAudioActive differs
     * after getRoomStatus returns, the room mute notice is shown again. Group info is downloaded
     * last.
     */
    override fun onRoomReConnected(conferenceInfo: JSONObject?) {
        startRoomStatusTask()
        var hasshare = false
        conferenceClient.info().remoteStreams.forEach {
            if (it.streamSourceInfo.videoSourceInfo == Stream.StreamSourceInfo.VideoSourceInfo.SCREEN_CAST) {
                hasshare = true
                handleShareStream(it)
            } else {
                updateForwardStream(it)
            }
        }
        // The room reported no screen-cast stream while the UI still shows a share, so the share
        // is ended locally. A pending screen publish timeout is removed first.
        if (!hasshare && shareState == RendererFragment.ShareState.Shared) {
            SignalStatusCollector.pause(1000)
            handler.removeMessages(msgScreenPublishTimeout)
            onEnded(currentStreamId)
        }
        syncAudioStatus()
        MtAdapterTools.getInstance().getRoomInfo()
        val isAudioActive = ConferenceState.allAudioActive
        MtAdapterTools.getInstance().getRoomStatus()
        if (isAudioActive != ConferenceState.allAudioActive) {
            applyRoomMuteState()
        }
        IMServiceTools.getInstance().downloadGroupInfo(ConferenceState.groupCid, ConferenceState.groupId)
    }

    /**
     * Sets the mic from the local participant's entry in the joined list. AVAILABLE turns it on;
     * any other state, including none, turns it off. Without a list or a local entry nothing
     * changes.
     */
    fun syncAudioStatus() {
        val participants = ParsRep.getJoinedList()
        participants ?: return

        val participant = participants.find { it.id == ConferenceState.localParticipantId }
        participant ?: return

        if (participant.audioStatue == WillParticipant.AVState.AVAILABLE) {
            mediaChecker.microphoneOn = true
            uiCallback?.onMicOn()
            cameraStream?.enableAudio()
        } else {
            mediaChecker.microphoneOn = false
            uiCallback?.onMicOff()
            cameraStream?.disableAudio()
        }
    }
    /**
     * Only logs which transport closed.
     */
    override fun onIceClosed(pubId: String?) {
        if (pubId == publication?.id()) {
            LogUtil.writeLog(logTag, "pub onIceClosed")
        } else if (pubId == shareSubscription?.id) {
            LogUtil.writeLog(logTag, "sub share onIceClosed")
        } else if (pubId == mixSubscription?.id) {
            LogUtil.writeLog(logTag, "sub remote onIceClosed")
        }
    }

    /**
     * Acts only while CONNECTED and for a non-empty id, so slots that are null never match. The id
     * is checked against the slots in order. The camera publication is published again, the screen
     * publication restarts the screen publish, and share and mixed subscriptions are made again. A
     * single subscription subscribes the same user again with the saved renderer.
     */
    override fun onIceFailed(pubId: String?) {
        LogUtil.d(logTag, "onIceFailed key=$pubId")

        if (ConferenceConnection.status != ConfStatus.CONNECTED) return

        if (TextUtils.isEmpty(pubId)) return

        when (pubId) {
            publication?.id() -> {
                SignalStatusCollector.pause(2000)
                LogUtil.writeLog(logTag, "pubId=" + publication?.id() + " onIceFailed")
                publication?.stop()
                rePublish()
            }
            screenPublication?.id() -> {
                LogUtil.writeLog(logTag, "pubScreenId=" + screenPublication?.id() + " onIceFailed")
                screenPublication?.stop()
                startScreenShare(null)
            }
            shareSubscription?.id -> {
                LogUtil.writeLog(logTag, "subShareId=" + shareSubscription?.id + " onIceFailed")
                resubscribeShare()
            }
            mixSubscription?.id -> {
                LogUtil.writeLog(logTag, "subRemoteId=" + mixSubscription?.id + " onIceFailed")
                SignalStatusCollector.pause(3000)
                // The view and the bus are told MIX_STREAM before the mixed subscription is
                // stopped and made again.
                uiCallback?.onIceTypeChanged(IceType.MIX_STREAM)
                RxBus.getInstance().post(IceType.MIX_STREAM)
                isSharing = false
                mixSubscription?.stop()
                subscribeWithType(remoteStream!!, remoteRenderer, SubscribeType.REMOTE)
            }
            singleSubscription?.id -> {
                LogUtil.writeLog(logTag, "single remoteId = " + singleSubscription?.id + " onIceFailed")
                RxBus.getInstance().post(IceType.SINGLE_STREAM)
                singleSubscription?.stop()
                subscribeSingle(singleUserId, previewRenderer!!)
            }
            else -> {
            }
        }
    }



    /**
     * Used by the share subscribe timeout and by ICE failure. When no share stream is held, only
     * the notices and the isVideoOn reset happen.
     */
    fun resubscribeShare() {
        uiCallback?.onIceTypeChanged(IceType.SHARE_STREAM)
        RxBus.getInstance().post(IceType.SHARE_STREAM)
        isVideoOn = false
        shareSubscription?.stop()
        shareStream?.let { subscribeWithType(it, shareRenderer, SubscribeType.SHARE) }
    }

    /**
     * CONNECTED is posted for any id, even one that matches no slot.
     */
    override fun onIceConnected(msg: String?) {
        RxBus.getInstance().post(IceType.CONNECTED)
        when (msg) {
            publication?.id() -> {
                LogUtil.writeLog(logTag, "pub onIceConnected")
            }
            shareSubscription?.id -> {
                LogUtil.writeLog(logTag, "sub share onIceConnected")
            }
            mixSubscription?.id -> {
                LogUtil.writeLog(logTag, "sub remote onIceConnected")
            }
            singleSubscription?.id -> {
                LogUtil.writeLog(logTag, "single remote onIceConnected")
            }
            else -> {
            }
        }
    }

    override fun onIceDisConnected(pubId: String?) {
        if (pubId == publication?.id()) {
            LogUtil.writeLog(logTag, "pub onIceDisConnected")
        } else if (pubId == shareSubscription?.id) {
            LogUtil.writeLog(logTag, "sub share onIceDisConnected")
        } else if (pubId == mixSubscription?.id) {
            LogUtil.writeLog(logTag, "sub remote onIceDisConnected")
        } else if (pubId == singleSubscription?.id) {
            LogUtil.writeLog(logTag, "single remote onIceDisConnected")
        }
    }


    /**
     * The screen publish callback, under the name that startScreenShare uses.
     */
    private val conferenceObserver: ActionCallback<Publication> get() = conferencePublishCallback








    /**
     * Final teardown. Renderers are detached and released, ConferenceState is reset and instance
     * is cleared even when already disconnected; the client leave and everything after run only
     * when the status is not DISCONNECTED. That later part disposes disposables, quits the handler
     * thread and un-initializes the WebRTC context, so this presenter is not reused and the next
     * obtain builds a new one.
     */
    @Synchronized
    fun leaveAndRelease() {
        LogUtil.d(logTag, "current confStatus is " + ConferenceConnection.status)
        // Logs the current call stack, recording which caller started the teardown.
        LogUtil.d(logTag, Log.getStackTraceString(Throwable()))
        cameraStream?.detach(localRenderer)
        remoteStream?.detach(remoteRenderer)
        shareStream?.detach(shareRenderer)
        shareRemoteStream?.detach(previewRenderer)

        // Release and clear the renderers.
        if (localRenderer != null) {
            localRenderer!!.release()
            localRenderer = null
        }

        if (remoteRenderer != null) {
            remoteRenderer!!.release()
            remoteRenderer = null
        }

        if (shareRenderer != null) {
            shareRenderer!!.release()
            shareRenderer = null
        }

        if (previewRenderer != null) {
            previewRenderer!!.release()
            previewRenderer = null
        }


        ConferenceState.reset()
        // The next obtain creates a fresh presenter whatever happens below.
        instance = null

        if (ConferenceConnection.status === ConfStatus.DISCONNECTED) {
            return
        }
        conferenceClient.removeObserver(this)
        conferenceClient.leave()
        conferenceClient.onRoomDisconnected()

        stopPublish()
        if (screenCapturer != null) {
            screenCapturer!!.stopCapture()
            screenCapturer = null
        }

        screenStream = null
        if (shareSubscription != null) {
            shareSubscription!!.stop()
            shareSubscription = null
        }
        
        if (mixSubscription != null) {
            mixSubscription!!.stop()
            mixSubscription = null
        }


        if (shareStream != null) {
            shareStream!!.removeObserver(this)
            shareStream = null
        }

        if (remoteStream != null) {
            remoteStream!!.removeObserver(this)
            remoteStream = null
        }



        ParsRep.clear()
        IMServiceTools.getInstance().clearGroupDetailsCache()
        SignalStatusCollector.reset()
        WillTaskPerformer.getInstance().dispose()

        disposables.dispose()
        handler.removeCallbacksAndMessages(null)
        handlerThread.quit()
        ConferenceConnection.status = ConfStatus.DISCONNECTED
        ConferenceConnection.enabled = false
        ContextInitialization.create().unInitialize()



        // LiveData.removeObserver must run on the main thread, so it is posted to mainHandler
        // rather than called from the thread running leaveAndRelease.
        mainHandler.post { SignalLiveData.removeObserver(this) }

        Log.d(logTag, "leaveRoom: ")
    }

    /**
     * The first call builds a capturer from the screen capture intent at 1920x1080 and a
     * video-only LocalStream. A later call with an existing capturer restarts capture at 15 fps if
     * sharing is off, and otherwise reuses the running capture, which is what the timeout and ICE
     * retries rely on when they pass a null intent. Share audio is reset to off on every call.
     */
    fun startScreenShare(intent: Intent?) {
        if (screenCapturer == null) {
            // Obtain the screen capture.
            screenCapturer =
                OwtScreenCapturer(intent, 1920, 1080)
            screenStream = LocalStream(screenCapturer, null)
        } else if (!mediaChecker.screenSharing) {
            screenCapturer?.startCapture(1920, 1080, 15)
        }
        // Removing before sending keeps at most one screen publish timeout pending.
        handler.removeMessages(msgScreenPublishTimeout)
        handler.sendEmptyMessageDelayed(msgScreenPublishTimeout, pubTimeout)

        mediaChecker.screenSharing = true
        shareAudioEnabled = false
        conferenceClient.publish(screenStream, publishOptions, conferenceObserver)
    }

    /**
     * The sharing flag goes off first, so a screen publish that succeeds afterwards is stopped by
     * its callback. The capturer and stream are dropped, share audio is removed from the audio
     * module, and the audio capture service is stopped.
     */
    fun stopScreenShare() {
        LogUtil.d(logTag, "stopScreenShare()")

        mediaChecker.screenSharing = false
        screenPublication?.stop()
        screenCapturer?.stopCapture()


        screenCapturer = null
        screenStream?.dispose()
        screenStream = null
        SignalStatusCollector.pause(4000)
        audioDeviceModule?.setSamplesReadyCallback(null)

        BaseApplication.application.stopService(
            Intent(
                BaseApplication.application,
                AudioCaptureService::class.java
            )
        )
    }

    fun stopSingleStream() {
        // The single timeout is cancelled first so it cannot fire after the single stream is
        // stopped.
        handler.removeMessages(msgSingleSubscribeTimeout)
        shareRemoteStream?.detach(previewRenderer)
        previewRenderer?.clearImage()

        singleSubscription?.stop()
    }

    /**
     * Silences playback of the mixed and share streams; unmuteStreams turns it back on.
     */
    fun muteStreams() {
        LogUtil.writeLog(logTag, "禁用 hasAudio " + remoteStream?.hasAudio())

        remoteStream?.disableAudio()
        shareStream?.disableAudio()
    }

    fun unmuteStreams() {
        LogUtil.writeLog(logTag, "启用 hasAudio " + remoteStream?.hasAudio())
        remoteStream?.enableAudio()
        shareStream?.enableAudio()
    }


    /**
     * Turning share audio on needs the mic on; otherwise a notice is shown and the state stays
     * off. Turning it off is always allowed. When on, the presenter becomes the audio module's
     * samples callback, only from Android 10 (Q); turning it off removes the callback. Returns the
     * new state.
     */
    fun toggleShareAudio(): Boolean {
        if (!mediaChecker.microphoneOn && !shareAudioEnabled) {
            uiCallback?.showMessage(R.string.open_mic_for_share_audio)
            return shareAudioEnabled
        } else {
            shareAudioEnabled = !shareAudioEnabled
            if (shareAudioEnabled) {
                // shareAudioTipShown is never reset here, so the start tip is shown only once per
                // presenter.
                if (!shareAudioTipShown) {
                    shareAudioTipShown = true
                    uiCallback?.showMessage(R.string.start_share_audio_tips)
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    audioDeviceModule?.setSamplesReadyCallback(this)
                }
            } else {
                audioDeviceModule?.setSamplesReadyCallback(null)
            }
            return shareAudioEnabled
        }
    }

    fun isShareAudioEnabled(): Boolean {
        return shareAudioEnabled
    }








    /**
     * Last audio CSRC array, kept to skip repeats. switchRoom sets it to null, so the first array
     * of a new room is decoded.
     */
    var videoSizes: IntArray? = null

    /**
     * Cells of the current layout, reused for each decode and handed to VideoLayoutLiveData.
     */
    val videoLayoutList: ArrayList<VideoLayout> = ArrayList<VideoLayout>()
    /**
     * Last video CSRC array, used for the repeat check in handleCsrcChanged.
     */
    var layoutSizes: IntArray? = null






    /**
     * The 12-character pieces of the last layout decode, one per user slot.
     */
    val participantIds: ArrayList<String> = ArrayList<String>() // 会议中视频流的用户id集合
    /**
     * Set by switchRoom.
     */
    var isConnecting = false
    /**
     * SignalLiveData observer, called on the main thread. Only PUBLISH_NOTIFY is read, as a health
     * check of the camera publication's audio.
     */
    override fun onChanged(t: EventSignalInfo?) {
        when (t?.type) {
            EventSignalInfoType.PUBLISH_NOTIFY -> {

                // 麦克风开启时检查音频码率，码率正常则重置重试计数
                if (mediaChecker.microphoneOn) {
                    val audioBitRate = t.signalInfo?.audioInfo?.bitRate

                    if (audioBitRate != null && (t.signalInfo?.audioInfo?.bitRate!!.toLong() > 0)) {
                        audioChecksLeft = maxAudioChecks
                    } else {
                        audioChecksLeft--
                    }
                } else {
                    audioChecksLeft = maxAudioChecks // 如果不需要麦克风，则不需要检查音频码率
                }

                // The test is for equality, so it fires on the report that brings the count to
                // exactly 0.
                if (audioChecksLeft == 0) {
                    LogUtil.log("pub 异常断开,重新pub")
                    SignalStatusCollector.pause(2000)
                    rePublish()
                }
            }

            else -> {}
        }
    }

    /**
     * Decoding is moved to the main thread, where the layout and volume LiveData are changed.
     */
    override fun onCsrcChanged(data: IntArray, video: Boolean) {
        // 在主线程中更新 LiveData
        mainHandler.post {
            dispatchCsrcChange(video, data, this)

        }

    }

    /**
     * An exact, case-sensitive match against sip.
     */
    fun String.isSipProtocol(): Boolean = this == "sip"
    fun owtParticipantBean.isWebControl(): Boolean = this.platform == "Web_control"
    /**
     * Set output size of LocalStream, this can be used to scale output.
     *
     * @param width:     Frame width.
     * @param height:    Frame height.
     */
    fun setOutputSize(width: Int, height: Int) {
        cameraStream?.setOutputFormat(width, height, frameRate)
    }

    /**
     * Share-audio hook. It takes one chunk queued by AudioCaptureService and copies its bytes into
     * samples.data starting at samples.offset. With no chunk, the whole buffer is filled with
     * zeros from index 0. Each callback takes at most one chunk.
     */
    override fun onWebRtcAudioRecordSamplesReady(samples: LegacyAudioDeviceModule.AudioSamples) {
        var audioData: ByteArray? = null
        val mAudioData = AudioCaptureService.audioDataQueue?.poll()
        if (mAudioData?.mData != null) {
            audioData = mAudioData?.mData
        }
        if (audioData != null && samples.data != null) {
            var index = 0
            for (b in mAudioData!!.mData) {
                samples.data[samples.offset + index++] = b.toInt().toByte()
            }
        } else {
            // 没有采集到数据时，填充静音数据
            if (samples.data != null) {
                var index = 0
                for (b in samples.data) {
                    samples.data[index++] = 0
                }
            }


        }
    }

















    var localVideoShown: Boolean = false





    /**
     * Forwarded streams by id. It is a ConcurrentHashMap because client callbacks write to it
     * while subscribeSingle reads it on the executor.
     */
    val remoteStreams: MutableMap<String, owt.conference.RemoteStream> = ConcurrentHashMap<String, owt.conference.RemoteStream>()


    private val LOG_TAG = "ConferencePresenter"







    /**
     * True for the host, or when local video is not shown.
     */
    fun isLocalOnly(): Boolean {
        return ConferenceState.isHost || !localVideoShown
    }

    /**
     * Tears down the current session. switchRoom also calls it before every join.
     */
    fun leaveRoom() {
        // Unlike leaveAndRelease, this keeps the renderers, the singleton, disposables and the
        // handler thread so the presenter can join another room; the share on show is ended first
        // through onEnded.
        onEnded(currentStreamId)

        // leave Conference room
        conferenceClient.removeObserver(this)
        conferenceClient.leave()
        conferenceClient.onRoomDisconnected()

        // Detach UI callback interface
        cameraStream?.detach(localRenderer)

        remoteStream?.detach(remoteRenderer)

        shareStream?.detach(shareRenderer)

        shareRemoteStream?.detach(previewRenderer)

        mainHandler.post { SignalLiveData.removeObserver(this@ConferencePresenter) }

        stopPublish()

        screenCapturer?.let { sc ->
            sc.stopCapture()
        }
        screenCapturer = null

        // The screen stream reference is only dropped here. Nothing is called on it.
        screenStream?.let { ls ->
            screenStream = null
        }

        shareSubscription?.let { rs ->
            rs.stop()
            shareSubscription = null
        }

        mixSubscription?.let { rs ->
            rs.stop()
            mixSubscription = null
        }

        shareStream?.let { ss ->
            ss.removeObserver(this)
            shareStream = null
        }
        remoteStream?.let { rs ->
            rs.removeObserver(this)
            remoteStream = null
        }

        ParsRep.clear()
        IMServiceTools.getInstance().clearGroupDetailsCache()
        SignalStatusCollector.reset()
        ConferenceConnection.status = ConfStatus.DISCONNECTED


        ConferenceConnection.enabled = false
        ContextInitialization.create().unInitialize()

        Log.d(LOG_TAG, "leaveRoom: ")
    }


    /**
     * Rebuilds the client for a new room. The quality settings are read again, with unknown values
     * keeping balanced and keep-resolution. The WebRTC context is initialized again if the leave
     * un-initialized it, and a new ConferenceClient observed by this presenter replaces the old
     * one.
     */
    fun initClient() {

        val mode = LocalSettings.getInt(BaseApplication.application, "select_video_quality", ItemVideoQuality.VIDEO_AUTO.ordinal)
        val modeShare = LocalSettings.getInt(BaseApplication.application, "share_video_quality", ItemShareQuality.SHARE_QUALITY_PREFER.ordinal)
        var videoMode = PCFactoryProxy.VIDEO_MAINTAIN_BALANCED_FIELDTRIAL
        var videoModeShare = PCFactoryProxy.SHARE_VIDEO_MAINTAIN_RESOLUTION_FIELDTRIAL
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
        if (!ConferenceConnection.enabled) {
            audioDeviceModule = LegacyAudioDeviceModule()
            // Initialize the global context and input options.
            ContextInitialization.create()
                .setApplicationContext(BaseApplication.application)
                .setVideoHardwareAccelerationOptions(
                    eglBase.getEglBaseContext(),
                    eglBase.getEglBaseContext()
                )
                .setCustomizedAudioDeviceModule(audioDeviceModule)
                .initialize()

            ConferenceConnection.enabled = true
        }

        // Config ConferenceClient Configuration.
        SslHelper.init()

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
                .setHostnameVerifier(SslHelper.hostnameVerifier)
                .setSSLContext(SslHelper.sslContext)
                .build()

        conferenceClient = ConferenceClient(conferenceConfiguration)
        conferenceClient.addObserver(this)
        conferenceClient.setVideoMode(videoMode)
        conferenceClient.setVideoMode(videoModeShare)
    }


    /**
     * Moves the session to another room. After leaving, a missing group meeting detail is filled
     * from the room being left. A detail that already points at the target room is cleared;
     * otherwise only its tid is updated.
     */
    fun switchRoom(roomId: String, tid: String = "") {
        leaveRoom()
        if (ConferenceState.groupMeetDetail == null) {
            val roomName = ConferenceState.displayName
            val gid = ConferenceState.groupId
            ConferenceState.groupMeetDetail = GroupMeetDetail()
            ConferenceState.groupMeetDetail!!.roomId = ConferenceState.roomId
            ConferenceState.groupMeetDetail!!
                .initiatorName = ConferenceState.initiatorName
            ConferenceState.groupMeetDetail!!.gid = gid
            ConferenceState.groupMeetDetail!!.name = roomName
            ConferenceState.groupMeetDetail!!.createdTime = ConferenceState.startTime
            ConferenceState.groupMeetDetail!!.sipHostURL = ConferenceState.sipHostUrl
            ConferenceState.groupMeetDetail!!
                .sipAccessNumber =
                    MtAdapterTools.getInstance().getRoomInfoFromCache().sipAccessNumber
            ConferenceState.groupMeetDetail!!
                .sipPassCode =
                    MtAdapterTools.getInstance().getRoomInfoFromCache().sipPassCode
            ConferenceState.groupMeetDetail!!.tid = tid
            ConferenceState.groupMeetDetail!!.shortlink = ConferenceState.shortLink
            ConferenceState.groupMeetDetail!!.hostshortlink = ConferenceState.hostShortLink
        } else {
            if (roomId == ConferenceState.groupMeetDetail?.roomId) {
                ConferenceState.groupMeetDetail = null
            } else {
                ConferenceState.groupMeetDetail!!.tid = tid
            }
        }
        // The layout and volume caches are emptied and the last CSRC arrays reset, so the new
        // room's first arrays are decoded even if they equal the old ones.
        audioDataList.clear()
        videoLayoutList.clear()
        layoutSizes = null
        videoSizes = null
        VideoLayoutLiveData.refreshData(videoLayoutList)
        audioDataLiveData.postValue(audioDataList)

        setRoomId(roomId)
        // initClient has to run before the join task, because the Join_Room success branch joins
        // through the conferenceClient field.
        initClient()

        startJoinRoomTask(true)

        cameraOn = true
        isConnecting = true
    }

    /**
     * Stops the GIF timer and removes the avatar; stopPublish calls it.
     */
    fun cleanup() {
        gifTimer?.cancel()
        gifTimer = null
        Camera1Session.unsetAvatar()
    }



    /**
     * Each kind has its own timeout code and subscription slot in subscribeWithType.
     */
    enum class SubscribeType {
        SHARE,
        REMOTE,
        Single
    }
}
