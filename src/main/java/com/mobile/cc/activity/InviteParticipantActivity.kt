/*
 * Hub screen for inviting meeting participants: it keeps the screen on, fills the title bar with
 * cancel and share actions, and sends each option to another screen. Member and roster selection
 * go through the router to SelectMemberActivity with request code 101, while contacts and number
 * entry start activities directly. The screen closes when a FinishInviteEvent arrives on RxBus or
 * when any result comes back OK without data. On destroy it empties RosterManager's shared
 * selection lists.
 */
package com.mobile.cc.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.cc.baselibrary.activity.BaseActivity
import com.cc.baselibrary.util.getColor
import com.cc.baselibrary.util.shareMeetInfo
import app.core.util.RxBus
import app.core.util.setGone
import app.core.base.event.FinishInviteEvent
import com.mobile.cc.R
import com.mobile.cc.managers.RosterManager
import com.mobile.widget.SystemTitle

@Route(path = "/im/InviteParticipantActivity")
class InviteParticipantActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_invite_participant)
        initView()
        setupClickListeners()
    }

    fun setupClickListeners() {
        val context = this@InviteParticipantActivity
        findViewById<TextView>(R.id.tv_select).setOnClickListener { onSelectClicked(context, it) }
        findViewById<TextView>(R.id.tvCallContact).setOnClickListener { onCallContactClicked(context, it) }
        findViewById<TextView>(R.id.tvCallRoster).setOnClickListener { onCallRosterClicked(context, it) }
        findViewById<TextView>(R.id.tvCallNumber).setOnClickListener { onCallNumberClicked(context, it) }
        disposables.add(
            RxBus.getInstance()
                .toObservable(FinishInviteEvent::class.java)
                .subscribe { onEventFinish(context, it) })
    }

    /**
     * PARTY_LIMIT is forwarded from this screen's intent and defaults to 0 when absent. CALL_TYPE
     * 0 tells this option apart from the roster option, which sends 1 and no limit.
     */
    private fun onSelectClicked(context: InviteParticipantActivity, view: View) {
        ARouter.getInstance()
            .build("/im/SelectMemberActivity")
            .withInt(
                "PARTY_LIMIT",
                context.intent.getIntExtra(
                    "PARTY_LIMIT",
                    0
                )
            )
            .withInt("CALL_TYPE", 0)
            .navigation(context, 101)
    }

    /**
     * Contacts added on that screen go into RosterManager.localContacts, which this screen clears
     * in onDestroy.
     */
    private fun onCallContactClicked(context: InviteParticipantActivity, view: View) {
        context.startActivity(Intent(context, ContactsActivity::class.java))
    }

    private fun onCallRosterClicked(context: InviteParticipantActivity, view: View) {
        ARouter.getInstance()
            .build("/im/SelectMemberActivity")
            .withInt("CALL_TYPE", 1)
            .navigation(context, 101)
    }

    private fun onCallNumberClicked(context: InviteParticipantActivity, view: View) {
        context.startActivity(Intent(context, AddCallPhoneNumActivity::class.java))
    }

    private fun onEventFinish(context: InviteParticipantActivity, event: FinishInviteEvent) {
       context.finish()
    }

    fun initView() {
        findViewById<SystemTitle>(R.id.system_title).apply {
            setTitleText(getString(R.string.invite_participants))
            setLeftButton(getString(R.string.cancel), { view ->
                finish()
            }, false)
            setRightText(getString(R.string.send_share), { view ->
                shareMeetInfo(
                    this@InviteParticipantActivity,
                )
            })
            setRightTextColor(getColor(this@InviteParticipantActivity, R.color.colorAccent))
        }
        // A missing extra counts as false. The call options are then hidden, and the select option
        // is relabeled for the company address book.
        if (!intent.getBooleanExtra("CALL_POWER", false)) {
            val callView = findViewById<LinearLayout>(R.id.callView)
            setGone(callView)
            findViewById<TextView>(R.id.tv_select).text =
                getString(R.string.select_company_address_book)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result without data closes this screen. An OK result with data, and any other
        // result code, leave it open.
        if (resultCode == Activity.RESULT_OK && data != null) {
        } else if (resultCode == Activity.RESULT_OK && null == data) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // These lists are shared through the RosterManager singleton. Clearing them here means a
        // later invite session starts with nothing selected, and ContactsActivity then shows no
        // row as added.
        RosterManager.getInstance().selectedUsers.clear()
        RosterManager.getInstance().selectedIds.clear()
        RosterManager.getInstance().localContacts.clear()
    }

    companion object {
    }
}
