/*
 * Keeps the current conference's participants in memory as two CopyOnWriteArrayLists, joined and
 * not joined, each wrapped in MutableLiveData for the UI to observe. Entries are built or updated
 * from incoming participant lists, from the group contact data returned by getGroupInfo(), and
 * from RxBus events hooked up by subscribeEvents(). Adding someone as joined removes them from the
 * not-joined list. Most changes edit a list in place, reorder it with sortParticipants(), then
 * republish the same instance through postValue. clear() empties both lists, disposes the
 * subscriptions and cancels call-timeout tasks, so subscribeEvents() must run again before events
 * are handled.
 */
package com.mobile.cc.meet.conf.participant.data

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.MutableLiveData

import com.cc.baselibrary.bean.BeanGroupInfo
import com.cc.baselibrary.bean.GroupAction
import com.cc.baselibrary.bean.GroupPowerApplyDown
import com.cc.baselibrary.bean.WillParticipant
import com.cc.baselibrary.util.LogUtil
import com.google.gson.Gson
import com.mobile.cc.meet.bean.UserInfo
import com.mobile.cc.meet.conf.data.TaskOperating
import com.mobile.cc.meet.util.IMServiceTools
import com.mobile.cc.meet.util.MtAdapterTools
import com.mobile.cc.meet.util.WillTaskPerformer

import app.core.util.RxBus
import app.solveto.SolveToUserInfo2
import app.im.util.getGroupInfo
import modules.meet.core.conf.data.WillTask
import app.meet.event.ActionTask
import conference.ui.ConferenceState
import modules.meet.core.conf.state.event.CallTimeoutEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CopyOnWriteArrayList

import kotlin.math.abs

/**
 * 会议人员的数据管理(内存管理)模块
 * 通过cid加uid两个字段确认人员唯一性
 * 内部有2份数据,已加入会议和未加入会议
 *
 * 与此模块相关的信令通知
 * 1.群成员消息 GroupAction 可以更新人员的状态及其属性
 * 2.任务结果 TaskResultEvent 可以更改 已加入会议 的人员状态
 * 3.收到群的申请消息 GroupPowerApplyDown
 */
object ParsRep {

    /**
     * Log tag; it resolves to the object's simple class name, "ParsRep".
     */
    private val tag = ParsRep::class.java.simpleName

    //已加入会议的人员列表
    private val parJoi: MutableLiveData<CopyOnWriteArrayList<WillParticipant>> =
        MutableLiveData(CopyOnWriteArrayList())

    //未加入会议的人员列表
    private val parNotJoi: MutableLiveData<CopyOnWriteArrayList<WillParticipant>> =
        MutableLiveData(CopyOnWriteArrayList())

    //所有操作的接口仓库
    private var mAdapterTools: MtAdapterTools = MtAdapterTools.getInstance()

    /**
     * Exposed through getBusyState(); in this object it is only ever reset to false, by clear().
     */
    private var busyState = MutableLiveData(false)

    /**
     * Exposed through getUpdatingState(); like busyState, it is only reset here, in clear().
     */
    private var updatingState = MutableLiveData(false)

    /**
     * Handle kept so that clear() can dispose the GroupPowerApplyDown subscription.
     */
    private var groupPowerSubscription: Disposable? = null

    /**
     * Handle for the ActionTask subscription, which reacts to finished MUTE tasks.
     */
    private var audioApplySubscription: Disposable? = null

    /**
     * Handle for the GroupAction subscription; that one is observed on the main thread.
     */
    private var groupActionSubscription: Disposable? = null

    /**
     * Used to move the ConferenceState.isHost write onto the main thread.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * A single Timer thread runs every call-timeout task; clear() cancels the tasks but keeps the
     * timer.
     */
    private var timer: Timer = Timer()

    /**
     * Pending call-timeout tasks keyed by userId; a second schedule for the same user replaces the
     * map entry, though the earlier task stays scheduled on the timer.
     */
    private var timerTasks: MutableMap<String, TimerTask> = mutableMapOf()

    //--------------------------------查询操作--------------------------------------------

    /**
     * 查找对应的已入会人员
     */
    fun findJoinedByUser(participant: UserInfo?): WillParticipant? {
        // Matches on userId alone and ignores cId, so the first joined entry with that uid is
        // returned.
        parJoi.value?.forEach { par ->
            if (par.userId == participant?.uid) {
                return par
            }
        }
        return null
    }

    /**
     * 重置所有人员的申请音视频共享标志位
     */
    fun resetApplyFlags() {
        // Edits the flags in place; the postValue below is what makes observers redraw.
        parJoi.value?.forEach { par ->
            par.showAppliedAudio = false
            par.showAppliedShare = false
        }
        // Republishing the same list instance still notifies observers, because LiveData
        // dispatches every post.
        parJoi.postValue(parJoi.value)
    }

    /**
     * 刷新所有人员
     */
    fun refreshJoined() {
        // Used after in-place edits made elsewhere, for example the MUTE and 4129 handlers.
        parJoi.postValue(parJoi.value)
    }

    /**
     * Returns the live backing list, not a copy; changes to it reach observers only after a later
     * post.
     */
    fun getJoinedValue(): CopyOnWriteArrayList<WillParticipant>? {
        return parJoi.value
    }

    /**
     * 未加入会议的人员列表
     * 不包括状态为5的人员
     */
    fun getVisibleNotJoined(): CopyOnWriteArrayList<WillParticipant> {
        // The not-joined value starts as an empty list, so the !! holds unless something sets it
        // to null.
        val original = parNotJoi.value!!
        // Status 5 entries can stay in the backing list, because updateGroupDetailsFormDB sets
        // status 5 on an existing not-joined entry before it skips that entry; this filter keeps
        // them off screen.
        val filteredList = original.filterNot { it.status == 5 }
        // A new list is returned, so changing it does not touch the stored list, although the
        // elements are shared.
        return CopyOnWriteArrayList(filteredList)
    }

    //--------------------------------主动操作--------------------------------------------

    /**
     * 记录长时间未响应的定时器任务
     */
    private fun putTimerTask(destination: String, task: TimerTask) {
        // Overwrites any task already stored for the same destination; handleInviteDenied cancels
        // and removes by this key.
        timerTasks[destination] = task
    }

    /**
     * 接收CC信令通知,刷新人员的状态(申请音频，视频)
     */
    fun subscribeEvents() {
        //监听申请权限
        groupPowerSubscription = RxBus.getInstance().toObservable(GroupPowerApplyDown::class.java).subscribe { groupPermission ->
            LogUtil.writeLog(tag, "收到群的申请消息:${groupPermission}")
            // The applicant is looked up among joined participants only; if none matches, the
            // flags stay as they are but the list is still sorted and posted.
            val participant = parJoi.value?.firstOrNull { p ->
                p.userId == groupPermission.applicant?.uid
            }

            // Other type values change nothing apart from the re-sort and the post that follow.
            when (groupPermission.type) {
                "audio" -> {
                    participant?.apply {
                        // An audio request is shown only while the applicant's audio state is not
                        // AVAILABLE.
                        showAppliedAudio = audioStatue != WillParticipant.AVState.AVAILABLE
                    }
                }

                "share" -> {
                    participant?.apply {
                        showAppliedShare = true
                    }
                }
            }
            // Flags can affect ordering, so the list is sorted before it is posted.
            parJoi.value?.let { sortParticipants(it) }
            parJoi.postValue(parJoi.value)
        }

        // There is no observeOn here, so the handler runs on whatever thread RxBus emits on.
        audioApplySubscription = RxBus.getInstance().toObservable(ActionTask::class.java).subscribe {
            when (it.task.operating) {
                TaskOperating.MUTE -> {
                    // For MUTE tasks the target is the "cid:uid" string set by muteParticipant,
                    // which findParticipantByCidUid matches.
                    val cidDishUid = (it.task as WillTask).target
                    findParticipantByCidUid(cidDishUid)?.apply {
                        // The refresh is posted only when the flag actually changes.
                        if (this.isAudioApplying) {
                            this.isAudioApplying = false
                            refreshJoined()
                        }
                    }
                }

                else -> {

                }
            }
        }

        //群成员变更结构体通知
        groupActionSubscription = RxBus.getInstance().toObservable(GroupAction::class.java)
            .observeOn(AndroidSchedulers.mainThread()).subscribe { groupAction ->
            //只处理当前会议群的事件
            if (groupAction.gid == ConferenceState.groupId) {
                // 4105 carries invitation replies for people not yet joined, and 4129 carries
                // member state changes.
                when (groupAction.iCmd) {
                    //未加入会议的列表变更
                    4105 -> {
                        when (groupAction.mDetail) {

                            //邀请-允许
                            "agree" -> {
                                // Agreement only drops the inviter from the not-joined list; the
                                // joined entry comes later through addJoinedPar.
                                removeUnjoin(groupAction.inviterId)
                            }

                            //拒绝
                            "refuse" -> {
                                // The reason is inside the JSON in info; any reason other than
                                // kBusy or kDeny is ignored.
                                val groupInfo =
                                    Gson().fromJson(groupAction.info, BeanGroupInfo::class.java)
                                when (groupInfo?.reason) {
                                    "kBusy" -> {
                                        // Each listed member gets status 1002 without re-sorting;
                                        // a pending call timeout for that user then posts no
                                        // CallTimeoutEvent, because its run() skips status 1002.
                                        groupAction.lgMember?.forEach { user ->
                                            setParticipantStatus(user.uid, 1002, false)
                                        }
                                    }

                                    "kDeny" -> {
                                        // Only the first member of lgMember is handled.
                                        handleInviteDenied(groupAction)
                                    }
                                }
                            }
                        }
                    }

                    //成员状态变更事件
                    4129 -> {
                        // Only a share setting is applied, and it goes to every joined participant
                        // at once; any 4129 event still triggers the refresh below.
                        if (groupAction.sSet?.type == "share") {
                            LogUtil.writeLog(tag, "收到群成员状态变更消息,更改全体群成员状态")
                            val sSet = groupAction.sSet
                            if (sSet != null) {
                                val shared = sSet.value
                                getJoinedList()?.forEach { joined ->
                                    joined.share = shared
                                    joined.showAppliedShare = false
                                }
                            }
                        }
                        refreshJoined()
                    }
                }
            }
        }
    }

    /**
     * "未加入会议"的联系人移除
     */
    fun removeUnjoin(ccGoupUserId: String) {
        // Matches on userId only; when several entries share that id, just the first is removed.
        var joined = parNotJoi.value?.firstOrNull { par ->
            par.userId == ccGoupUserId
        }
        if (joined != null) {
            parNotJoi.value?.remove(joined)
            LogUtil.writeLog(tag, "removeUnjoin()-${joined.name}")
        }
        // Posted even when nothing was removed.
        parNotJoi.postValue(parNotJoi.value)
    }

    /**
     * 设置某个人员的共享状体
     */
    fun setParticipantShare(userId: String, share: Int) {
        // An unknown userId leaves the data unchanged, but the list is still sorted and posted.
        parJoi.value?.firstOrNull { participant ->
            participant.userId == userId
        }?.apply {
            this.share = share
        }
        getJoinedList()?.let { sortParticipants(it) }
        parJoi.postValue(parJoi.value)
    }

    /**
     * 保存其他人员的排序号
     */
    fun setParticipantSort(userId: String, sort: Int) {
        // Only joined participants are searched; not-joined entries keep their sort.
        var participant = parJoi.value?.firstOrNull { p ->
            p.userId == userId
        }

        participant?.apply {
            LogUtil.writeLog(mTag, "$name 的属性sort由 ${this.sort} 变更为:$sort")
            this.sort = sort
        }

        // The new sort value only takes effect on order through this sortParticipants call.
        parJoi.value?.let { sortParticipants(getJoinedList()!!) }
        parJoi.postValue(parJoi.value)
    }

    /**
     * 修改"未加入会议"列表中人员的状态
     */
    fun setParticipantStatus(uid: String, status: Int, reSort: Boolean = true) {
        // Only the not-joined list is searched; a uid that is already joined is ignored.
        parNotJoi.value?.firstOrNull { par ->
            par.userId == uid
        }?.apply {
            this.status = status
        }

        // The kBusy handler passes reSort = false, so the list is posted in its current order.
        if (reSort) {
            getNotJoinedList()?.let { sortParticipants(it) }
        }
        parNotJoi.postValue(parNotJoi.value)
    }


    /**
     * 通知后台服务器开始录制流
     * @param audioSteamId 音频流id
     * @param videoStreamId 视频流id
     */
    fun startRecording(audioSteamId: String, videoStreamId: String) {
        // The task only wraps the server call; its result goes through setResult for
        // WillTaskPerformer to handle.
        val task = object : WillTask(TaskOperating.START_RECORDING) {
            override fun run() {
                setResult(mAdapterTools.postStartRecording(audioSteamId, videoStreamId))
            }

        }
        WillTaskPerformer.getInstance().execute(task)
    }

    /**
     * 通知后台服务器停止录制流
     */
    fun stopRecording() {
        // Built the same way as startRecording, with no stream ids.
        val task = object : WillTask(TaskOperating.STOP_RECORDING) {
            override fun run() {
                setResult(mAdapterTools.postStopRecording())
            }

        }
        WillTaskPerformer.getInstance().execute(task)
    }

    /**
     * 从通讯录数据库取出所有会议有效数据组装成人员数据
     */
    @Synchronized
    fun updateGroupDetailsFormDB(includingHost: Boolean = false) {
        //状态为1、4、6、7且已入会列表中存在其他uid的人员时返回true
        val isJoinedParticipant = { gInfo: SolveToUserInfo2 ->
            when (gInfo.status) {
                // With an empty joined list this is false, so the contact's own status is used.
                1, 4, 6, 7 -> parJoi.value!!.any { it.userId != gInfo.uid }
                else -> false
            }
        }

        val parsInit = mutableListOf<WillParticipant>()

        //主持人只更新一次
        var hostUpdated = false
        // Every group contact is visited; joined ones are refreshed in place, and the rest become
        // or update not-joined entries.
        getGroupInfo().groupUserInfo?.forEach { contact ->
            if (contact.gid == ConferenceState.groupId && contact.type == 3 && !hostUpdated && includingHost
                && contact.uid != MtAdapterTools.getInstance().getRoomStatusFromCache().compere_uid
            ) {
                // Enters at most once per call, only when includingHost is true, the contact is
                // type 3 in the current group, and its uid differs from the cached compere_uid.
                LogUtil.d(tag, "update host")
                LogUtil.d(tag, "cc host uid:${contact.uid}" + "name:${contact.uname}")
                LogUtil.d(
                    tag,
                    "app server host uid:${MtAdapterTools.getInstance().getRoomStatusFromCache().compere_uid}" + "name:${MtAdapterTools.getInstance().getRoomStatusFromCache().compereName}"
                )
                // Writing the cache first means later contacts with the same uid no longer pass
                // the compere_uid check.
                MtAdapterTools.getInstance().getRoomStatusFromCache().compere_uid = contact.uid
                // The host flag is set on the main thread, while the rest of this method runs
                // on the caller's thread.
                mainHandler.post {
                    //根据uid设置是否是主持人
                    ConferenceState.isHost = IMServiceTools.getInstance().userInfo.uid == contact.uid
                }
                // A locally built 4121 action with needUpdateGroupInfo = false announces the new
                // host through RxBus. If lgMember is null, no member is added to it.
                val groupAction = GroupAction().apply {
                    // needUpdateGroupInfo = false is carried by the action for whatever consumes
                    // it.
                    needUpdateGroupInfo = false
                    iCmd = 4121
                    lgMember?.add(GroupAction.GroupUser(contact.uid, contact.ucid, contact.uname))
                    gid = contact.gid
                }
                // Updates the joined list's host flags before the action is broadcast.
                setHostUser(contact.uid)
                RxBus.getInstance().post(groupAction)
                hostUpdated = true
            }
            // 优先从当前已加入的列表中根据唯一ID找到对应的联系人
            val existingInList = parJoi.value?.firstOrNull { par ->
                contact.uid == par.userId
            }

            // A joined entry only gets sort, share and note; its status and other fields are left
            // alone.
            if (existingInList != null) {
                // 如果已存在于列表中，则更新其属性
                existingInList.apply {
                    sort = contact.sort
                    share = contact.share
                    note = contact.note
                    LogUtil.writeLog(mTag, "updateGroupDetailsFormDB()$name" + "的sort值为:${sort}")
                }
            } else {
                // 如果已入会列表中没有，再从未入会列表中查找
                val existingInNotJoined = parNotJoi.value?.firstOrNull { par ->
                    contact.uid == par.userId
                }
                // An existing not-joined entry is edited in place; otherwise a fresh
                // WillParticipant is filled in.
                val existingInDb = existingInNotJoined ?: WillParticipant()

                // For example, a contact with status 4 becomes 6 when the joined list holds
                // another uid; status 2 is kept as 2.
                existingInDb.status = if (isJoinedParticipant(contact)) {
                    6
                } else {
                    contact.status
                }

                // The status is already written at this point, so an existing not-joined entry
                // keeps status 5 and is hidden only by getVisibleNotJoined.
                if (existingInDb.status == 5) {
                    //状态为5的人员不进行展示处理
                    return@forEach
                }

                existingInDb.apply {
                    isNotJoined = true
                    audio = contact.audio
                    share = contact.share
                    note = contact.note
                    name = contact.uname
                    isHost = false
                    userId = contact.uid

                    cId = contact.ucid
                    //获取保存最新修改的时间
                    updateTime = contact.updatetime

                }
                // Only new entries are passed on; existing ones were updated in place above.
                if (existingInNotJoined == null) {
                    parsInit.add(existingInDb)
                }
            }

        }
        // Runs even when parsInit is empty, so the not-joined list is still sorted and posted
        // after the in-place edits; new entries also get sort 0 and pinyin there.
        addParticipantsWithStatus(parsInit)
    }

    /**
     * 刷新主持人的ui
     */
    fun setHostUser(uid: String?) {
        // A null uid clears isHost for every entry whose userId is not null.
        parJoi.value?.forEach {
            it.isHost = it.userId == uid
            // Changing host also drops any pending audio or share request badges.
            it.showAppliedAudio = false
            it.showAppliedShare = false
        }
        parJoi.value?.let { sortParticipants(getJoinedList()!!) }
        parJoi.postValue(parJoi.value)
    }

    //--------------------------------新加入\挂断\移除--------------------------------------------

    /**
     * 注册:加入人员
     */
    fun addJoinedPar(parList: List<WillParticipant>) {

        // Contact data is fetched once for the whole batch.
        val contactRepository = getGroupInfo()
        val batchList = ArrayList<WillParticipant>(parList.size)
        // Identity is cId plus userId; a match reuses the stored instance so existing references
        // stay valid.
        parList.forEach { par ->
            val existing = getJoinedList()?.firstOrNull { item ->
                item.cId == par.cId && item.userId == par.userId
            }
            val joined = existing ?: par

            joined.apply {
                // The server id and platform always come from the incoming record, even when an
                // existing entry is reused.
                id = par.id
                platform = par.platform
            }

            //关联通讯录ui信息
            contactRepository.groupUserInfo?.filter { item ->
                item.uid == par.userId && item.ucid == par.cId
            }?.firstOrNull()?.let { item ->
                joined.status = item.status
                // Contact fields apply only when both uid and ucid match a group contact.
                joined.sort = item.sort
                joined.audio = item.audio
                joined.share = item.share
                joined.note = item.note
                joined.speak = item.speak
            }
            LogUtil.writeLog(tag, "添加已入会时,${joined.name}" + "的sort值为:${joined.sort}")

            //设置所有的拼音变量
            val name = joined.name
            // Each character's Pinyin.toPinyin result is appended to allPinyin and its first
            // letter to simplePinyin; for the name 张三 that adds ZHANGSAN and ZS.
            for (c in name.indices) {
                val toPinyin = com.github.promeg.pinyinhelper.Pinyin.toPinyin(name[c])
                val oldAllPy = joined.allPinyin
                // The text is appended, so whatever allPinyin already held stays in front.
                joined.allPinyin = oldAllPy + toPinyin
                joined.simplePinyin = joined.simplePinyin + toPinyin.first()
            }

            joined.isNotJoined = false

            // Only new entries go into the batch; a reused entry is already in the joined list.
            if (existing == null) {
                batchList.add(joined)
            }

            parNotJoi.value?.apply {
                // Removal from the not-joined list matches on userId only, and each removal is
                // sorted and posted at once.
                var er = parNotJoi.value?.firstOrNull { p ->
                    p.userId == joined.userId
                }

                if (er != null) {
                    parNotJoi.value?.remove(er)
                    getNotJoinedList()?.let { sortParticipants(it) }
                    parNotJoi.postValue(parNotJoi.value)
                    LogUtil.writeLog(tag, "addJoinedPar()\$parNotJoi.value?.remove-${er.name}")
                }
            }
            LogUtil.writeLog(tag, "addJoinedPar()-${par.name}")

        }

        // New entries are added in one call and then sorted together, which gives a single post
        // for the batch.
        parJoi.value?.addAll(batchList)
        parJoi.value?.let { sortParticipants(getJoinedList()!!) }
        parJoi.postValue(parJoi.value)
    }

    /**
     * 添加未加入的人员列表
     */
    @Synchronized
    fun addNotJoinedParticipants(parList: List<WillParticipant>) {

        val batchList = ArrayList<WillParticipant>(parList.size)
        // Identity is cId plus userId; unlike addParticipantsWithStatus, no contact data or status
        // is applied here.
        parList.forEach { par ->
            val persist = getJoinedList()
                ?.firstOrNull { it.cId == par.cId && it.userId == par.userId }
            //已入会的人员不加入未入会列表
            if (persist != null) {
                // Someone already joined is never added to the not-joined list.
                return@forEach
            }

            val existing = getNotJoinedList()?.firstOrNull {
                it.cId == par.cId && it.userId == par.userId
            }
            var notPersister = existing ?: par

            notPersister.isNotJoined = true

            if (existing == null) {
                batchList.add(notPersister)
            }

        }
        // Sorted and posted even when nothing new was added.
        parNotJoi.value?.addAll(batchList)
        getNotJoinedList()?.let { sortParticipants(it) }
        parNotJoi.postValue(parNotJoi.value)
    }

    /**
     * 外呼参会方(网页通知)的变化: 按记录id先从两个列表移除, exists 不为 0 时放入对应列表
     */
    fun updateJoined(par: WillParticipant, event: String) = updateCallPar(parJoi, par, event)

    /**
     * Both wrappers use updateCallPar; the only difference is the list that receives the record.
     */
    fun updateNotJoined(par: WillParticipant, event: String) = updateCallPar(parNotJoi, par, event)

    /**
     * Synchronized on ParsRep, so removal and re-adding are not interleaved with other
     * synchronized updates.
     */
    @Synchronized
    private fun updateCallPar(list: MutableLiveData<CopyOnWriteArrayList<WillParticipant>>, par: WillParticipant, event: String) {
        LogUtil.writeLog(tag, "updateCallPar() $event-${par.name}")
        // Removal runs on both lists, so a record moves between them; when par has no
        // callParticipant, every entry without one also compares equal and is removed.
        listOf(parJoi, parNotJoi).forEach { l -> l.value?.removeAll { it.callParticipant?.id == par.callParticipant?.id } }
        // For example, exists = 0 only removes the record, while exists = 1, or a null
        // callParticipant, puts it back into the given list.
        if (par.callParticipant?.exists != 0) list.value?.let { it.add(par); sortParticipants(it) }
        // Both lists are posted because either one may have lost an entry.
        parJoi.postValue(parJoi.value)
        parNotJoi.postValue(parNotJoi.value)
    }

    /**
     * 走邀请流程的时候点击的记录邀请人
     */
    fun addInviter(action: GroupAction) {
        // Inviter entries are built from the action's inviter fields and get status 3 below.
        val inviter = WillParticipant().apply {
            userId = action.inviterId
            cId = action.inviterCid
            name = action.inviterName
        }.apply {
            isNotJoined = true
        }
        addParticipantsWithStatus(listOf(inviter), 3)
    }

    /**
     * 处理"未加入会议"列表的呼叫超时
     */
    fun scheduleCallTimeout(userId: String) {
        // The participant is captured now, but run() reads its status when the timer fires.
        val participant = parNotJoi.value?.firstOrNull { it.userId == userId }
        val timerTask = object : TimerTask() {
            override fun run() {
                // A null participant, or any status other than 1002, posts CallTimeoutEvent and
                // republishes the not-joined list.
                if (participant == null || participant.status != 1002) {
                    RxBus.getInstance().post(CallTimeoutEvent())
                    getNotJoinedList()?.let { sortParticipants(it) }
                    parNotJoi.postValue(parNotJoi.value)
                }
            }
        }
        // The delay is abs(60000 - elapsed since callTime): a call 20000 ms old fires after 40000
        // ms, one 70000 ms old after 10000 ms, and an unknown participant after 60000 ms.
        timer.schedule(
            timerTask,
            abs(60000L - abs(
                System.currentTimeMillis()
                        - (if (participant != null)
                    participant.callTime
                else
                    System.currentTimeMillis())
            )))
        // Kept so that handleInviteDenied or clear() can cancel the task.
        putTimerTask(userId, timerTask)
    }

    /**
     * 处理邀请被拒绝的人员
     */
    private fun handleInviteDenied(groupAction: GroupAction) {
        // An action with no members does nothing.
        groupAction.lgMember?.firstOrNull()?.let { info ->
            val par = WillParticipant().apply {
                userId = info.uid
                cId = info.cid
                name = info.name
            }.apply {
                isNotJoined = true
            }.apply {
                // callTime is cleared to 0 for the refused entry.
                callTime = 0
            }

            // Status 2 marks the refusal; an existing not-joined entry with the same cId and
            // userId is updated instead of duplicated.
            addParticipantsWithStatus(listOf(par), 2)

            // Cancelling stops the call-timeout event for this user.
            timerTasks[par.userId]?.cancel()
            timerTasks.remove(par.userId)
        }
    }

    /**
     * With the default -1, the status comes from the group contact, and with no contact the status
     * becomes -1.
     */
    @Synchronized
    fun addParticipantsWithStatus(
        parList: List<WillParticipant>,
        defaultStatus: Int = -1
    ) {
        // Contact data is read once for the batch.
        val batchList = ArrayList<WillParticipant>(parList.size)
        val contactRepository = getGroupInfo()
        parList.forEach { par ->
            val existing = getNotJoinedList()
                ?.firstOrNull { it.cId == par.cId && it.userId == par.userId }
            val notPersister = existing ?: par

            notPersister.apply {
                isHost = false
            }

            // The contact is matched on uid only, unlike addJoinedPar, which also needs ucid.
            val contact = contactRepository.groupUserInfo
                ?.filter { item -> item.uid == notPersister.userId }
                ?.firstOrNull()
            if (contact != null) {
                // A status 5 contact is skipped before any field is written, so it is neither
                // added nor updated.
                if (contact.status == 5) {
                    //状态为5的人员不列出来
                    return@forEach
                }
                notPersister.apply {
                    audio = contact.audio
                    share = contact.share
                    note = contact.note
                    speak = contact.speak
                    updateTime = contact.updatetime
                    // A non-default status, such as 2 for refused or 3 for inviter, overrides the
                    // contact's status.
                    status = if (defaultStatus == -1)
                        contact.status else
                        defaultStatus
                }
            } else {
                notPersister.status = defaultStatus
            }

            // Same pinyin building as in addJoinedPar, appended to any existing value.
            val name = notPersister.name
            for (c in name.indices) {
                val toPinyin = com.github.promeg.pinyinhelper.Pinyin.toPinyin(name[c])
                val oldAllPy = notPersister.allPinyin
                notPersister.allPinyin = oldAllPy + toPinyin
                notPersister.simplePinyin = notPersister.simplePinyin + toPinyin.first()
            }

            // Not-joined entries all get sort 0, so ordering among them is decided by
            // WillParticipant's other comparison fields.
            notPersister.sort = 0

            notPersister.isNotJoined = true

            if (existing == null) {
                batchList.add(notPersister)
            }

        }

        // Only new entries are added; reused ones are already in the list.
        parNotJoi.value?.addAll(batchList)

        parNotJoi.value?.let { getNotJoinedList()?.let { it1 -> sortParticipants(it1) } }

        parNotJoi.postValue(parNotJoi.value)
    }

    /**
     * 全体静音
     * 报文
     */
    fun muteAll() {
        // The server call and the expected outcome both use the inverse of the current
        // allAudioActive flag.
        val isMute = ConferenceState.allAudioActive
        val muteTask = object : WillTask(TaskOperating.MUTE_ALL) {
            override fun run() {
                setResult(mAdapterTools.postRoomsStatusAudioWetherActive(!isMute))
            }

        }.apply {
            setSucceeded(!isMute)
        }
        WillTaskPerformer.getInstance().execute(muteTask)
    }

    /**
     * 禁言个人
     */
    fun muteParticipant(streamId: String, mute: Boolean, cid_uid: String) {
        // Muting is requested for the stream; the matching participant's isAudioApplying is
        // cleared later by the ActionTask handler.
        val muteTask = object : WillTask(TaskOperating.MUTE) {
            override fun run() {
                setResult(mAdapterTools.postRoomStreamAudioStatus(streamId, mute))
            }

        }.apply {
            // cid_uid must be in "cid:uid" form for findParticipantByCidUid to match when the task
            // result arrives.
            setTarget(cid_uid)
            setSucceeded(mute)
        }
        WillTaskPerformer.getInstance().execute(muteTask)
    }

    /**
     * 踢人方法
     * 报文
     */
    fun removeParticipant(par: WillParticipant) {
        // The server is addressed by par.id; the target string here is in userId:cId order.
        val muteTask = object : WillTask(TaskOperating.REMOVE_PARTICIPANT) {
            override fun run() {
                setResult(mAdapterTools.deleteRoomParticipant(par.id))
            }

        }.apply {
            // Only the task's target is set here; the local lists are not changed by this call.
            setTarget("${par.userId}:${par.cId}")
        }
        WillTaskPerformer.getInstance().execute(muteTask)
    }


    /**
     * 按人员自身的排序规则重新排列列表
     * 检测排序始终在值变化的地方都调用该方法
     */
    @Synchronized
    fun sortParticipants(copyOnWriteArrayList: CopyOnWriteArrayList<WillParticipant>) {
        // Sorting uses WillParticipant's natural order, and the result is written back into the
        // same list instance that LiveData holds.
        val sorted = copyOnWriteArrayList.toMutableList()
        sorted.sort()
        // The instance is refilled instead of replaced, so callers holding the list see the new
        // order.
        copyOnWriteArrayList.clear()
        copyOnWriteArrayList.addAll(sorted)
    }

    /**
     * 清空人员数据并释放订阅和定时任务
     */
    fun clear() {
        // The lists are emptied in place but not posted, so observers update on the next post.
        parJoi.value?.clear()
        parNotJoi.value?.clear()
        groupPowerSubscription?.dispose()
        audioApplySubscription?.dispose()
        groupActionSubscription?.dispose()
        // Only the tasks are cancelled; the Timer thread stays alive for later scheduling.
        timerTasks.forEach { (_, task) -> task.cancel() }
        timerTasks.clear()
        // These two states are reset through postValue, so the change reaches observers
        // asynchronously.
        busyState.postValue(false)
        updatingState.postValue(false)
    }

    /**
     * 根据"cid:uid"查找已入会人员
     */
    private fun findParticipantByCidUid(cidUid: String): WillParticipant? {
        // The key is cId, a colon, then userId, matching the target set in muteParticipant.
        return parJoi.value?.firstOrNull { par ->
            cidUid == "${par.cId}:${par.userId}"
        }
    }

    /**
     * Matches the server-side id copied in by addJoinedPar, the same id that removeParticipant
     * sends.
     */
    fun findParticipantById(id: String): WillParticipant? {
        return parJoi.value?.firstOrNull { par ->
            id == par.id
        }
    }

    /**
     * Returns the LiveData itself, so callers can observe it or post to it.
     */
    fun getBusyState() = busyState

    fun getUpdatingState() = updatingState

    fun getJoinedLiveData() = parJoi

    /**
     * Like getJoinedValue, this returns the live backing list.
     */
    fun getJoinedList() = parJoi.value

    fun getNotJoinedLiveData() = parNotJoi

    /**
     * The raw list includes status 5 entries; use getVisibleNotJoined for display.
     */
    fun getNotJoinedList() = parNotJoi.value

}
