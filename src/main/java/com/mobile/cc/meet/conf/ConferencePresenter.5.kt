package com.mobile.cc.meet.conf

import android.os.Handler
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.core.util.RxBus
import app.common.core.event.AppEvent
import conference.ui.ConferenceState
import conference.ui.ShareConfView
import app.conference.participant.ParticipantRepository
import app.signal.EventSignalInfo
import conference.state.ConferenceFileState
import app.meet.event.ActionTask
import app.meet.event.LockRoomEvent
import app.meet.event.ParPowerChange
import app.meet.event.ParticipantTypeEvent
import conference.state2.ConferenceState as ConferenceState2
import app.im.util.getGroupInfo
import app.im.util.setParticipantAgreement
import com.cc.baselibrary.bean.GroupAction
import com.cc.baselibrary.bean.LinkStateChange
import com.cc.baselibrary.bean.SingleGroupInfoDownloadedEvent
import com.cc.baselibrary.bean.WillUserInfo
import com.cc.baselibrary.util.hasVirtualPicConfig
import com.jalritec.adapter.mtsdk.VoiceLayout
import com.mobile.cc.meet.R
import com.mobile.cc.meet.bean.AudioData
import com.mobile.cc.meet.bean.ShareStreamInfo
import com.mobile.cc.meet.conf.adapter.MeetTipsListAdapter
import com.mobile.cc.meet.util.IMServiceTools
import com.mobile.cc.meet.variable.ConfStatus
import org.webrtc.SurfaceViewRenderer
import org.webrtc.audio.LegacyAudioDeviceModule
import owt.base.RemoteStream
import owt.conference.ConferenceClient
import owt.sample.utils.OwtVideoCapturer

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
class ConferencePresenter() : ConferenceClient.ConferenceClientObserver,
    RemoteStream.StreamObserver, Observer<EventSignalInfo>,
    LegacyAudioDeviceModule.SamplesReadyCallback {

    val bitrate: Int
    val maxRetries: Int

    var voiceLayouts: List<VoiceLayout>? = null

    val frameRate: Int

    var videoCapturer: OwtVideoCapturer? = null

    var audioEnabled2 = false

    var audioDeviceModule: LegacyAudioDeviceModule? = null

    companion object {
        /**
         * Every UI call goes through `?.`, so with no callback set the companion updates state
         * only.
         */
        var uiCallback: ShareConfView? = null
        /**
         * lateinit: reading it before assignment throws UninitializedPropertyAccessException.
         */
        lateinit var TAG: String

        @JvmStatic
        fun applyShareGroupSetting(gUser: GroupAction.GroupUser, pres: WillUserInfo, groupAction: GroupAction, conPresenter: ConferencePresenter) {
            if (!ConferenceState.videoEnabled && gUser.uid == pres.uid) {
                if (groupAction.sSet!!.value == 1) {
                    // 允许共享
                    conPresenter.setShareForbidden(false)
                    uiCallback?.onPeerCountChanged(R.string.host_allow_share)

                    RxBus.getInstance().post(ParticipantTypeEvent(200))

                } else {
                    // 禁止共享
                    uiCallback?.onPeerCountChanged(R.string.host_forbid_share)

                    conPresenter.setShareForbidden(true)
                    // Both paths share one rule: the cancel callback fires if the current share
                    // belongs to this user or the media checker reports sharing. Either condition
                    // alone is enough.
                    if ((conPresenter.getCurrentShareInfo() != null &&
                            conPresenter.getCurrentShareInfo()!!.userInfo?.uid == pres.uid) ||
                        conPresenter.getMediaChecker().isSharing()
                    ) {
                        uiCallback?.onShareCanceledByOther(1)
                    }

                }
            }
        }

        @JvmStatic
        fun applyAudioGroupSetting(pres: WillUserInfo, gUser: GroupAction.GroupUser, groupAction: GroupAction) {

            // Acts only when ConferenceState.videoEnabled is true and the member is someone else.
            // If the member is not in the joined list, or the list is null, nothing happens.
            if (ConferenceState.videoEnabled && pres.uid != gUser.uid) {
                val par = ParticipantRepository.joinedParticipants
                    ?.find { it.userId == gUser.uid }
                    ?: return
                // The third argument joins cId and userId with a colon, e.g. cId "c1" and userId
                // "u7" give "c1:u7".
                ParticipantRepository.muteStream(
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

        @JvmStatic
        fun handleGroupAction(conPresenter: ConferencePresenter, pres: WillUserInfo, msg: GroupAction) {
            Log.e(conPresenter.logTag, "收到群消息:$msg")
            when (msg.iCmd) {
                4129 -> {
                    // 修改群属性
                    val set = msg.sSet
                    // A null sSet is ignored. The type checks are separate ifs, but a set carries
                    // one type, so at most one branch runs.
                    if (set != null) {
                        if (set.type == "auth") {
                            ConferenceState.connectLiveData.postValue(set.value == 1)
                            // Only 0 clears roomStateSecondLive and posts the join tip with no
                            // user. Every other value takes the lock branch.
                            if (set.value == 0) {
                                ParticipantRepository.roomStateSecondLive.postValue(false)
                                RxBus.getInstance().post(ParPowerChange(MeetTipsListAdapter.TipsType.TIPS_APPLY_JOIN, null))
                                if (ConferenceState.videoEnabled) uiCallback?.onPeerCountChanged(R.string.room_unlock_success)
                            } else {
                                if (ConferenceState.videoEnabled) uiCallback?.onPeerCountChanged(R.string.room_lock_success)
                            }
                        }
                        if (set.type == "note") {
                            // Values other than 0 and 1 show no message.
                            if (set.value == 0) {
                                uiCallback?.onPeerCountChanged(R.string.forbidShareNote)
                            } else if (set.value == 1) {
                                uiCallback?.onPeerCountChanged(R.string.allowShareNote)
                            }
                        }
                        if (set.type == "share") {
                            ConferenceState.setScreenShared(msg.sSet!!.value == 1)
                            if (msg.sSet!!.value == 1) {
                                RxBus.getInstance().post(ParPowerChange(MeetTipsListAdapter.TipsType.TIPS_APPLY_SHARE, null))

                                RxBus.getInstance().post(ParticipantTypeEvent(200))

                                if (!ConferenceState.videoEnabled) {
                                    conPresenter.setShareForbidden(false)
                                    uiCallback?.onPeerCountChanged(R.string.room_allow_share)
                                }
                                Log.e(conPresenter.logTag, "群属性变更：会议允许所有人共享")
                            } else {
                                if (!ConferenceState.videoEnabled) {
                                    conPresenter.setShareForbidden(true)
                                    uiCallback?.onPeerCountChanged(R.string.room_forbid_share)
                                    // This is the room-wide share switch, so it ignores which
                                    // member was named. Otherwise it matches the forbid path of
                                    // applyShareGroupSetting.
                                    if ((conPresenter.getCurrentShareInfo() != null &&
                                            conPresenter.getCurrentShareInfo()!!.userInfo?.uid == pres.uid) ||
                                        conPresenter.getMediaChecker().isSharing()
                                    ) {
                                        uiCallback?.onShareCanceledByOther(1)
                                    }
                                }
                                Log.e(conPresenter.logTag, "群属性变更：会议禁止所有人共享")
                            }
                        }
                        if (set.type == "cname") {
                            // autoStart holds the rename permission; onSingleGroupDownloaded sets
                            // it from allowModifyName the same way.
                            ConferenceState.autoStart = msg.sSet!!.value == 1
                        }
                    }
                }
                4109 -> {
                    val instance = IMServiceTools.getInstance()
                    instance.clearSession()
                    // Only the first listed member is synced and checked. An empty or null list
                    // syncs nothing and skips the auto-join.
                    val par = msg.lgMember?.firstOrNull()
                    par?.let { ParticipantRepository.syncParticipant(it.uid) }
                    // 如果是自己被邀请就自动加入会议
                    if (msg.lgMember?.firstOrNull()?.uid == IMServiceTools.getInstance().userInfo.uid
                        && "agree" == msg.mDetail) {
                        if (ConferenceState2.status == ConfStatus.DISCONNECTED) {
                            // The status moves to CONNECTING before the join task starts. A
                            // repeated agree message then fails the DISCONNECTED check and starts
                            // no second join.
                            ConferenceState2.status = ConfStatus.CONNECTING
                            conPresenter.startJoinRoomTask(true)
                        }
                    }
                }
                4107 -> {
                    ParticipantRepository.roomStateSecondLive.postValue(true)
                    // 添加被邀请的参会人
                    ParticipantRepository.addInvitee(msg)
                }
                4131 -> {
                    // 修改群成员属性
                    val gUser = msg.lgMember?.firstOrNull()
                    if (gUser != null) {
                        when (msg.sSet!!.type) {
                            "audio" -> {
                                // Audio and share changes are posted to the UI handler, so they
                                // run after this method returns. The repository updates and tip
                                // events around them happen first.
                                conPresenter.uiHandler().post { applyAudioGroupSetting(pres, gUser, msg) }
                            }
                            "share" -> {
                                // The share value is stored synchronously, so the repository
                                // already holds it when the posted applyShareGroupSetting runs.
                                ParticipantRepository.updateShare(gUser.uid, msg.sSet!!.value)
                                conPresenter.uiHandler().post { applyShareGroupSetting(gUser, pres, msg, conPresenter) }
                                ParticipantRepository.joinedParticipants
                                    ?.find { it.userId == gUser.uid }
                                    ?.let {
                                        RxBus.getInstance().post(
                                            ParPowerChange(MeetTipsListAdapter.TipsType.TIPS_APPLY_SHARE, it.userId)
                                        )
                                    }
                            }
                            "sort" -> {
                                ParticipantRepository.updateSort(gUser.uid, msg.sSet!!.value)
                            }
                        }
                    }
                }
            }
        }

        @JvmStatic
        fun isCurrentGroup(event: SingleGroupInfoDownloadedEvent): Boolean {
            return event.gid == ConferenceState.groupId
        }

        @JvmStatic
        fun onSingleGroupDownloaded(
            presenter: ConferencePresenter,
            pres: WillUserInfo,
            event: SingleGroupInfoDownloadedEvent
        ) {
            IMServiceTools.getInstance().clearSession()
            val confdetails = getGroupInfo()

            ConferenceState.connectLiveData.postValue(confdetails.baseInfo.auth == 1)

            // 是否允许自己改名
            ConferenceState.autoStart = confdetails.baseInfo.allowModifyName == 1
            Log.d(presenter.logTag, "WillRoomStatus.auth" + ConferenceState.connectLiveData + " ")
            Log.d(presenter.logTag, "WillRoomStatus.allowModifyName" + ConferenceState.autoStart + " ")

            // When the local user is among the group members, share permission is updated and the
            // method returns early. Both paths end with syncGroupMembers(true).
            confdetails.userInfos?.find { it.userId == pres.uid }?.let {
                presenter.setShareForbidden(it.share != 1)
                // 初次加入时说话权限
                if (presenter.isFirstJoin()) {
                    if (ConferenceState.micEnabled && it.audio == 1) {
                        // 说话权限状态暂不处理
                    }
                    presenter.setFirstJoin(false)
                } else {
                    presenter.setSpeakForbidden(it.audio != 1)
                }

                ParticipantRepository.syncGroupMembers(true)

                return
            }
            ConferenceState.connectLiveData.postValue(confdetails.baseInfo.auth == 1)
            ParticipantRepository.syncGroupMembers(true)
        }

        @JvmStatic
        fun resetRoomState(presenter: ConferencePresenter, message: ConferenceFileState) {
            Log.d(presenter.logTag, "VirtualPicConfig: " + hasVirtualPicConfig())
            synchronized(presenter.getVirtualBgIndex()) {
                // Resets the virtual background selection to index 0 and redraws it.
                presenter.setVirtualBgIndex(0)
                presenter.refreshVirtualPic()
            }
        }

        @JvmStatic
        fun onLockStateChanged(lockEvent: LockRoomEvent) {
            if (!lockEvent.locked) {
                // filter builds a new list, so removing entries inside forEach does not change the
                // collection being iterated. Locking the room changes nothing here.
                ParticipantRepository.notJoinedList?.filter { it.status == 3 }
                    ?.forEach {
                        setParticipantAgreement(it, true)
                        ParticipantRepository.removeNotJoined(it.userId)
                    }
            }
        }
    }

    var remoteRenderer: SurfaceViewRenderer? = null
    var shareRenderer: MySurfaceViewRenderer? = null
    val mainHandler: Handler
    var remoteStream: owt.conference.RemoteStream? = null
    val disposables: h.a.x.a

    val audioDataLiveData: MutableLiveData<List<AudioData>>

    var shareStreamInfo: ShareStreamInfo? = null

    var audioEnabled = false

    var cameraOn = false
    var videoWidth: Int = 1280
    var videoHeight: Int = 720

    var isLocked = false
    lateinit var handler: Handler
    val logTag: String
    val frameRate2: Int

    fun subscribeEvents() {
        val presenter = this

        disposables.b(
            RxBus.getInstance().toObservable(ConferenceFileState::class.java)
                .observeOn(h.a.e0.a.c())
                .subscribe { message ->
                    resetRoomState(presenter, message)
                }
        )

        // LockRoomEvent, the quality items and AppEvent have no observeOn, so their handlers run
        // on the thread that posts the event.
        disposables.b(
            RxBus.getInstance().toObservable(LockRoomEvent::class.java)
                .subscribe { event ->
                    onLockStateChanged(event)
                }
        )

        disposables.b(
            RxBus.getInstance().toObservable(ActionTask::class.java)
                .observeOn(h.a.w.b.a.a())
                .subscribe { message ->
                    onActionTask(presenter, message)
                }
        )

        disposables.b(
            RxBus.getInstance().toObservable(ItemShareQuality::class.java)
                .subscribe { item ->
                    onShareQualityChanged(presenter, item)
                }
        )

        disposables.b(
            RxBus.getInstance().toObservable(ItemVideoQuality::class.java)
                .subscribe { item ->
                    onVideoQualityChanged(presenter, item)
                }
        )

        disposables.b(
            RxBus.getInstance().toObservable(AppEvent::class.java)
                .subscribe(
                    { item ->
                        onAppEvent(presenter, item)
                    },
                    { error ->
                      onAppEventError(error)
                    }
                )
        )

        disposables.b(
            RxBus.getInstance().toObservable(LinkStateChange::class.java)
                .observeOn(h.a.w.b.a.a())
                .subscribe(
                    { linkState ->
                        onLinkStateChanged(presenter, linkState)
                    },
                    { error ->
                        onLinkStateError(presenter, error)
                    }
                )
        )

        // Posting to the main handler makes onEventsSubscribed run after subscribeEvents returns,
        // when every subscription above is already registered.
        mainHandler.post {
            onEventsSubscribed(presenter)
        }
    }

}
