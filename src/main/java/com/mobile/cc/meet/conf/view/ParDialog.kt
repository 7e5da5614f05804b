/*
 * Shows a bottom-anchored action sheet for one meeting participant and turns each tapped row into
 * a meeting command. showFor is the entry point: it applies the gates, shows the dialog, and then
 * fills rows tv1 to tv5 through showJoinedDialog or showNotJoinedDialog. Each row either sends a
 * call-participant event as JSON over RxBus, or goes through the IM helpers and ParsRep, and most
 * rows then dismiss the sheet. The layout exists only after show() has run, so the row setup must
 * always come after it. syncDividerVisibility runs last, so the dividers match the rows.
 */
package com.mobile.cc.meet.conf.view

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import app.core.util.JsonUtils
import app.core.util.NetworkUtil
import app.core.util.RxBus
import app.core.util.ToastUtil
import app.core.util.setGone
import conference.ui.ConferenceState
import com.mobile.cc.meet.conf.participant.data.ParsRep
import app.meet.event.ParPowerChange
import app.im.util.kickParticipant
import app.im.util.setParticipantAgreement
import app.im.util.setParticipantsProperty
import com.cc.baselibrary.arouter.IMService
import com.cc.baselibrary.bean.CallParticipantEvent
import com.cc.baselibrary.bean.CallPhoneNumber
import com.cc.baselibrary.bean.WillParticipant
import com.cc.baselibrary.util.LogUtil
import com.cc.baselibrary.view.BottomListDialog
import com.cc.baselibrary.view.CustomizeAlertDialog
import com.mobile.cc.meet.R
import com.mobile.cc.meet.bean.JavaScriptArgParCallParticipantBean
import com.mobile.cc.meet.conf.adapter.MeetTipsListAdapter
import com.mobile.cc.meet.conf.participant.ParAdapter
import com.mobile.cc.meet.conf.participant.host.not_join.ParListViewMode
import com.mobile.cc.meet.util.IMServiceTools

/**
 * Participant Dialog
 */
class ParDialog(context: Context, var adapter: ParAdapter) : AppCompatDialog(context, R.style.DialogStyle) {

    /**
     * Used as the log tag for the share-row log lines in showJoinedDialog.
     */
    private val className = javaClass.simpleName

    /**
     * 1.取消按钮
     * 2.删除/取消邀请/拒绝入会/呼出
     * 3.转为主持人/同意入会
     * 4.Topping/取消置顶
     * 5.授权共享/禁止共享
     * 6.Mute/Unmute
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_par_ope)
        //remove dilog padding
        window?.decorView?.setPadding(0, 0, 0, 0)
        // The window attributes are read, changed and assigned back, because changing the fetched
        // object alone does not resize the window. The result is a full-width sheet that wraps its
        // content and sits on the bottom edge.
        val layoutParams = window?.attributes
        layoutParams?.width = LayoutParams.MATCH_PARENT
        layoutParams?.height = LayoutParams.WRAP_CONTENT
        layoutParams?.gravity = Gravity.BOTTOM
        window?.attributes = layoutParams
        window?.setBackgroundDrawableResource(android.R.color.transparent) //control dialog's background
        // The cancel row only dismisses, and it is wired once here rather than in each showFor
        // call.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }

    fun showFor(par: WillParticipant, position: Int) {
        // The current user never reaches the operation sheet. If neither flag holds here,
        // isHost is false too, so the check further down returns before show().
        if (par.isMe) {// 出现了“编辑自己的信息”的操作
            // For the current user, the only action offered is editing their own alias, and only
            // when renaming is allowed or the user is the host.
            if (ConferenceState.allowModifyName || ConferenceState.isHost) {
                BottomListDialog.Builder(context).let {
                    it.setItems(arrayListOf(context.getString(R.string.modify_alias)))
                    it.setItemClickListener { dialog1, _ ->
                        dialog1.dismiss()
                        ModifyGroupUserAliasDialog.Builder(context).let { builder ->
                            builder.setAlias(par.name)
                            builder.setOnConfirm { dialog2, inputValue ->
                                //再判断一次
                                if (ConferenceState.allowModifyName || ConferenceState.isHost) {
                                    // Empty input sends nothing but still closes the dialog, so
                                    // the alias is left unchanged.
                                    if (inputValue.isNotEmpty()) {
                                        IMServiceTools.getInstance().setAlias(par.userId, par.cId, inputValue)
                                    }
                                    dialog2.dismiss()
                                } else {
                                    ToastUtil.getInstance(context)
                                        .showResource(R.string.operation_failure)
                                }
                            }
                            builder.build().show()
                        }
                    }
                    it.build().show()
                }
                // Returning here keeps the host action sheet from ever opening for the current
                // user.
                return
            }
        }
        if (!ConferenceState.isHost) {
            return
        }
        // In SELECT mode the list is used for picking participants, so tapping a row opens no
        // sheet.
        if (adapter.viewMode == ParListViewMode.SELECT) {
            return
        }
        // A phone-call participant who has not joined gets no sheet unless unattended dial-out is
        // enabled.
        if (par.isNotJoined && par.participantType == WillParticipant.ParticipantType.CALL && !ConferenceState.unattendedDialout) {
            return
        }
        // Calling super.show() first triggers onCreate and setContentView. Without this, the
        // findViewById calls in the show methods would find no views.
        super.show()
        if (par.isNotJoined) {
            showNotJoinedDialog(par, position)
        } else {
            showJoinedDialog(par)
        }
        // This must run after the branch above, because the branch decides which rows are GONE.
        syncDividerVisibility()
    }

    /**
     * 显示已入会的dialog
     */
    private fun showJoinedDialog(par: WillParticipant) {
        val tvModifyAlias = findViewById<TextView>(R.id.tvModifyAlias)
        // These two platforms get no alias row. The click listener below is still set, but a GONE
        // view cannot be tapped.
        if (par.platform == "Web_lianmai" || par.platform == "pexip") {
            tvModifyAlias.setGone()
        }
        tvModifyAlias.setOnClickListener {
            dismiss()
            ModifyGroupUserAliasDialog.Builder(tvModifyAlias.context).let { builder ->
                builder.setAlias(par.name)
                builder.setOnConfirm { dialog2, inputValue ->
                    if (par.participantType == WillParticipant.ParticipantType.CALL) {
                        CallParticipantEvent().let { cpe ->
                            cpe.type = CallParticipantEvent.Type.MODIFY_NAME
                            // The new name is written into callParticipant before toJson, so the
                            // posted event carries the edited name.
                            par.callParticipant!!.partyName = inputValue
                            cpe.data = toJson(par)
                            RxBus.getInstance().post(cpe)
                        }
                    } else if (inputValue.isNotEmpty()) {
                        IMServiceTools.getInstance().setAlias(par.userId, par.cId, inputValue)
                    }
                    dialog2.dismiss()
                }
                builder.build().show()
            }
        }
        // 1.删除
        val tvRemove = findViewById<TextView>(R.id.tv1)
        tvRemove.text = tvRemove.context.getString(R.string.removeConf)
        tvRemove.setOnClickListener {
            // Phone-call participants are hung up through an RxBus event, and all other
            // participants are removed through ParsRep.
            if (par.participantType == WillParticipant.ParticipantType.CALL) {
                CallParticipantEvent().let { it1 ->
                    it1.type = CallParticipantEvent.Type.HANGUP
                    it1.data = toJson(par)
                    RxBus.getInstance().post(it1)
                }
            } else {
                ParsRep.removeParticipant(par)
            }
            dismiss()
        }
        // 2.转为主持人
        val tvTransfer = findViewById<TextView>(R.id.tv2)
        // Transferring host, pinning and sharing are hidden for the same two platforms and for
        // phone-call participants.
        if (par.platform == "Web_lianmai" || par.platform == "pexip" || par.participantType == WillParticipant.ParticipantType.CALL) {
            tvTransfer.setGone()
        }
        tvTransfer.text = tvTransfer.context.getString(R.string.transferHost)
        tvTransfer.setOnClickListener {
            CustomizeAlertDialog.Builder(tvTransfer.context).let { builder ->
                builder.setTitle(tvTransfer.context.getString(R.string.transferHost_confirm))
                builder.setPositiveButton(tvTransfer.context.getString(R.string.ok),
                    object : CustomizeAlertDialog.ClickListener {
                        override fun onClick(dialog: CustomizeAlertDialog) {
                            dialog.dismiss()
                            // The host role passes to the participant's user id and cId, inside
                            // the current group taken from ConferenceState.
                            IMServiceTools.getInstance().setGroupOwner(
                                ConferenceState.groupId, ConferenceState.groupCid, par.userId, par.cId
                            )
                            this@ParDialog.dismiss()
                        }
                    })
                builder.setNegativeButton(tvTransfer.context.getString(R.string.cancel),
                    object : CustomizeAlertDialog.ClickListener {
                        override fun onClick(dialog: CustomizeAlertDialog) {
                            dialog.dismiss()
                        }
                    })
                builder.show()
            }
        }
        // 3.toping
        val tvTop = findViewById<TextView>(R.id.tv3)
        if (par.platform == "Web_lianmai" || par.platform == "pexip" || par.participantType == WillParticipant.ParticipantType.CALL) {
            tvTop.setGone()
        }
        // A sort value above 0 means the participant is pinned, so the row offers unpinning
        // instead.
        tvTop.text =
            if (par.sort > 0) {
                tvTop.context.getString(R.string.unpin)
            } else tvTop.context.getString(R.string.topping)
        tvTop.setOnClickListener {
            setParticipantsProperty(
                IMService.UserGroupPropertiesType.SORT,
                if (par.sort == 0) {
                    // Pinning gives a sort value one higher than the highest value in the joined
                    // list. For example, if the highest is 3, this participant gets 4 and moves to
                    // the top. Unpinning sends 0.
                    ParsRep.getJoinedList()!!.maxByOrNull { it!!.sort }!!.sort + 1
                } else 0,
                listOf(par)
            )
            dismiss()
        }
        // 4.share
        val tvShare = findViewById<TextView>(R.id.tv4)
        if (par.platform == "Web_lianmai" || par.platform == "pexip" || par.participantType == WillParticipant.ParticipantType.CALL) {
            tvShare.setGone()
        }
        val ssb = SpannableStringBuilder()
        // A share value of 0 means sharing is not granted, so the row offers granting it. If the
        // participant has asked to share, an applying suffix is added.
        if (par.share == 0) {
            LogUtil.writeLog(className, "显示授权共享")
            val authorizedShare = tvShare.context.getString(R.string.anthorizedSharing)
            ssb.append(authorizedShare)
            if (par.showAppliedShare) {
                ssb.append("(").append(tvShare.context.getString(R.string.appliing)).append(")")
                // Only the suffix is colored, because the span starts at the end of the base
                // label. For example, a 4-character label followed by a 3-character suffix in
                // brackets colors characters 4 to 10.
                ssb.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            tvShare.context, R.color.address_book_blue
                        )
                    ),
                    authorizedShare.length, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } else {
            LogUtil.writeLog(className, "显示禁止共享")
            ssb.append(tvShare.context.getString(R.string.prohibitSharing))
        }
        tvShare.text = ssb
        tvShare.setOnClickListener {
            LogUtil.writeLog(className, "共享的授权/禁止按钮按下事件发生")
            // Granting also posts a ParPowerChange for the share request, which clears its tip.
            // Revoking only shows a toast.
            if (par.share == 0) {
                RxBus.getInstance()
                    .post(ParPowerChange(MeetTipsListAdapter.TipsType.TIPS_APPLY_SHARE, par.userId))
                // 提示自己
                Toast.makeText(
                    tvShare.context,
                    tvShare.context.getString(R.string.authorizedShare),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    tvShare.context,
                    tvShare.context.getString(R.string.unauthorizedShare),
                    Toast.LENGTH_SHORT
                ).show()
            }
            // The new value is taken from par.share before the local flip below. After sending,
            // par is updated to match, and the pending-request flag is cleared.
            setParticipantsProperty(
                IMService.UserGroupPropertiesType.SHARE,
                if (par.share == 0) 1 else 0,
                listOf(par)
            )
            par.share = if (par.share == 0) 1 else 0
            par.showAppliedShare = false
            dismiss()
        }
        // 5.mute
        val tvMute = findViewById<TextView>(R.id.tv5)
        // Only the pexip platform hides the mute row. Phone-call participants keep it, and it is
        // handled by the event branch below.
        if (par.platform == "pexip") {
            tvMute.setGone()
        }
        // This decides both the label and the value sent. Available audio shows Mute and sends 0,
        // and anything else shows Unmute and sends 1.
        val audioIsAvailable = par.audioStatue == WillParticipant.AVState.AVAILABLE // 表示正在发言状态,
        val muteText = SpannableStringBuilder()
        if (audioIsAvailable) {
            muteText.append(tvMute.context.getString(R.string.mute))
        } else {
            val unMute = tvMute.context.getString(R.string.unmute)
            muteText.append(unMute)
            if (par.showAppliedAudio) {
                muteText.append("(").append(tvMute.context.getString(R.string.appliing)).append(")")
                muteText.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            tvMute.context, R.color.address_book_blue
                        )
                    ),
                    unMute.length, muteText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        tvMute.text = muteText
        tvMute.setOnClickListener {
            if (par.participantType == WillParticipant.ParticipantType.CALL) {
                CallParticipantEvent().let { it1 ->
                    it1.type = CallParticipantEvent.Type.MUTE
                    it1.data = toJson(par)
                    RxBus.getInstance().post(it1)
                }
            } else {
                // The helper returns whether the change went through. Only on success is the speak
                // request cleared and its tip dismissed. On failure an error toast appears, and
                // the dialog is dismissed either way.
                val isSuccess =
                    setParticipantsProperty(
                        IMService.UserGroupPropertiesType.AUDIO,
                        if (audioIsAvailable) 0 else 1,
                        listOf(par)
                    )
                if (isSuccess) {
                    par.showAppliedAudio = false
                    RxBus.getInstance()
                        .post(ParPowerChange(MeetTipsListAdapter.TipsType.TIPS_APPLY_SPEAK, par.userId))
                } else {
                    ToastUtil.getInstance(tvMute.context).showResource(R.string.op_error)
                }
            }
            dismiss()
        }
    }

    /**
     * Serializes only the callParticipant part of the participant. This is the payload that every
     * CallParticipantEvent carries.
     */
    private fun toJson(par: WillParticipant): String {
        return JsonUtils.toPrettyJson(par.callParticipant)
    }

    /**
     * Binds the refuse or agree button for a join request. The network is checked first. When it
     * is online, the answer is sent, the user is removed from the not-joined list, and the join
     * tip is cleared. When it is offline, only a toast appears. The sheet closes in both cases.
     */
    private fun bindJoinRespond(joinRespondView: TextView, isAgree: Boolean, par: WillParticipant) {
        joinRespondView.setOnClickListener {
            if (NetworkUtil.isNetworkAvailable(joinRespondView.context)) {
                setParticipantAgreement(par, isAgree)
                ParsRep.removeUnjoin(par.userId)
                RxBus.getInstance().post(ParPowerChange(MeetTipsListAdapter.TipsType.TIPS_APPLY_JOIN, par.userId))
            } else {
                ToastUtil.getInstance(joinRespondView.context)
                    .showText(joinRespondView.context.getString(R.string.check_network))
            }
            dismiss()
        }
    }

    /**
     * 显示未入会和入会已拒绝的dialog
     */
    private fun showNotJoinedDialog(par: WillParticipant, position: Int) {
        val tvModifyAlias = findViewById<TextView>(R.id.tvModifyAlias)
        tvModifyAlias.setGone()
        // The branch depends on par.status. The listed values get a single call-out row. Value 3
        // gets refuse and agree rows. Value 1001, which startCall sets, gets cancel or redial. Any
        // other value hides tv3 to tv5, so tv1 and tv2 keep their layout text and have no
        // listeners.
        when (par.status) {
            0, 1, 2, 4, 6, 7, 8, 1002 -> {
                //呼出
                val tvRedial = findViewById<TextView>(R.id.tv1)
                tvRedial.text = tvRedial.context.getString(R.string.callParticiPant)
                tvRedial.setOnClickListener {
                    startCall(par)
                }
                findViewById<TextView>(R.id.tv2).visibility = View.GONE
                findViewById<TextView>(R.id.tv3).visibility = View.GONE
                findViewById<TextView>(R.id.tv4).visibility = View.GONE
                findViewById<TextView>(R.id.tv5).visibility = View.GONE
            }

            // 别人请求入会
            3 -> {
                val tvDenyJoin = findViewById<TextView>(R.id.tv1)
                tvDenyJoin.text = tvDenyJoin.context.getString(R.string.refuseJoin)
                bindJoinRespond(tvDenyJoin, false, par)
                val tvReceiveJoin = findViewById<TextView>(R.id.tv2)
                tvReceiveJoin.text = tvReceiveJoin.context.getString(R.string.agreeJoin)
                bindJoinRespond(tvReceiveJoin, true, par)
                findViewById<TextView>(R.id.tv3).visibility = View.GONE
                findViewById<TextView>(R.id.tv4).visibility = View.GONE
                findViewById<TextView>(R.id.tv5).visibility = View.GONE
            }
            1001 -> { //呼出中
                val tvRedial = findViewById<TextView>(R.id.tv1)
                // When a call in progress has gone unanswered, the row offers redialing instead of
                // cancelling.
                val isNoAnswerWhenCallCallingType = par.isNoAnswer
                if (!isNoAnswerWhenCallCallingType) {
                    tvRedial.text = tvRedial.context.getString(R.string.cancelCall)
                    tvRedial.setOnClickListener {
                        if (par.participantType == WillParticipant.ParticipantType.CALL) {
                            CallParticipantEvent().let {
                                it.type = CallParticipantEvent.Type.CANCEL_CALL
                                // A cancelled phone call is sent as a parties list with the name,
                                // number and role, with type 1, rather than through toJson.
                                val javaScriptArgParCallParticipant =
                                    JavaScriptArgParCallParticipantBean()
                                javaScriptArgParCallParticipant.parties.add(
                                    JavaScriptArgParCallParticipantBean.PartiesBean(
                                        par.callParticipant!!.partyName,
                                        par.callParticipant!!.partyNumber,
                                        par.callParticipant!!.roleType
                                    )
                                )
                                javaScriptArgParCallParticipant.type = 1
                                it.data = JsonUtils.toPrettyJson(javaScriptArgParCallParticipant)
                                RxBus.getInstance().post(it)
                            }
                        } else {
                            kickParticipant(par)
                        }

                        // Status 8 falls into the first branch above, so the next time the sheet
                        // opens it offers calling again. The change is saved to ParsRep, and only
                        // this row of the adapter is refreshed.
                        par.status = 8
                        ParsRep.setParticipantStatus(par.userId, par.status)
                        adapter.notifyItemChanged(position)
                        dismiss()
                    }
                } else {
                    tvRedial.text = tvRedial.context.getString(R.string.callParticiPant)
                    tvRedial.setOnClickListener {
                        // needSort is false here, so a redialed participant keeps their place in
                        // the list.
                        startCall(par, false)
                    }
                }
                findViewById<TextView>(R.id.tv2).visibility = View.GONE
                findViewById<TextView>(R.id.tv3).visibility = View.GONE
                findViewById<TextView>(R.id.tv4).visibility = View.GONE
                findViewById<TextView>(R.id.tv5).visibility = View.GONE
            }
            else -> {
                findViewById<TextView>(R.id.tv3).visibility = View.GONE
                findViewById<TextView>(R.id.tv4).visibility = View.GONE
                findViewById<TextView>(R.id.tv5).visibility = View.GONE
            }
        }
    }

    /**
     * 重新呼出
     */
    private fun startCall(par: WillParticipant, needSort: Boolean = true) {
        // The sheet closes first. The call time and status 1001 are set before the call is sent,
        // so opening the sheet again shows the in-progress options.
        dismiss()
        par.callTime = System.currentTimeMillis()
        par.status = 1001
        // 如果是原生呼出，发送消息
        if (par.participantType == WillParticipant.ParticipantType.CALL) {
            val callDataList = ArrayList<CallPhoneNumber>()
            callDataList.add(
                CallPhoneNumber(
                    par.callParticipant!!.partyName,
                    par.callParticipant!!.partyNumber
                )
            )
            // Phone-call participants are dialed by posting code 1000 with a single name and
            // number pair on RxBus.
            RxBus.getInstance().postWithCode(1000, callDataList)
            if (needSort) {
                ParsRep.getNotJoinedList()?.let { ParsRep.sortParticipants(it) }
            }
            // Posting the LiveData's current value back to itself makes observers redraw after the
            // status change and the optional re-sort.
            ParsRep.getNotJoinedLiveData().postValue(ParsRep.getNotJoinedLiveData().value)
        } else {
            IMServiceTools.getInstance().inviteParticipants(listOf(par))
            // Other participants are invited through the IM service. The new status is stored, and
            // ParsRep re-sorts only when needSort is true.
            ParsRep.setParticipantStatus(par.userId, par.status, needSort)
        }
    }

    /**
     * Each divider from l2 to l5 copies the visibility of its row from tv2 to tv5, so a hidden row
     * leaves no stray line. Row tv1 has no matching divider here.
     */
    private fun syncDividerVisibility() {
        findViewById<View>(R.id.l2).visibility = findViewById<TextView>(R.id.tv2).visibility
        findViewById<View>(R.id.l3).visibility = findViewById<TextView>(R.id.tv3).visibility
        findViewById<View>(R.id.l4).visibility = findViewById<TextView>(R.id.tv4).visibility
        findViewById<View>(R.id.l5).visibility = findViewById<TextView>(R.id.tv5).visibility
    }

    object Factory {
        /**
         * Builds a new dialog for the given adapter. The adapter is needed for the SELECT-mode
         * check and for refreshing single rows.
         */
        fun create(context: Context, adapter: ParAdapter): ParDialog {
            return ParDialog(
                context,
                adapter
            )
        }
    }

}
