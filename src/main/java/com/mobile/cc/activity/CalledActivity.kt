package com.mobile.cc.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.core.util.RxBus
import com.alibaba.android.arouter.launcher.ARouter
import com.calvovex.adapter.msgdefine.MsgStruct
import com.cc.baselibrary.activity.BaseActivity
import com.mobile.cc.R

/**
 * Incoming meeting call: shows who invites ("MsgStructObject", the invitation message) to which
 * meeting ("MeetId"). Joining opens the meeting. Declining, or no answer within 60 s, closes the
 * screen and posts "NOT_CALLING" so the main screen takes calls again.
 */
class CalledActivity : BaseActivity() {

    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_called)
        val message = intent.getParcelableExtra<MsgStruct>("MsgStructObject")
        val meetId = intent.getStringExtra("MeetId")
        findViewById<TextView>(R.id.tv_caller).text = getString(R.string.called_title, message?.sSesName ?: "")
        findViewById<TextView>(R.id.tv_meet_id).text = meetId
        findViewById<View>(R.id.btn_accept).setOnClickListener {
            handler.removeCallbacksAndMessages(null)
            ARouter.getInstance().build("/meet/VideoConferencingActivity")
                .withString("intent_room_id", meetId)
                .navigation(this)
            finish()
        }
        findViewById<View>(R.id.btn_reject).setOnClickListener { decline() }
        handler.postDelayed({ decline() }, 60_000)
    }

    private fun decline() {
        handler.removeCallbacksAndMessages(null)
        RxBus.getInstance().post("NOT_CALLING")
        finish()
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
