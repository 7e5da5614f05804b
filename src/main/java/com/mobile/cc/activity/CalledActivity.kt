package com.mobile.cc.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.core.util.RxBus
import app.meet.group.GroupMeetNotifier
import com.alibaba.fastjson.JSONObject
import com.alibaba.android.arouter.launcher.ARouter
import com.calvovex.adapter.group.KeyValue
import com.calvovex.adapter.group.StGpAction
import com.calvovex.adapter.msgdefine.MsgStruct
import com.cc.baselibrary.activity.BaseActivity
import com.mobile.cc.R

/**
 * Incoming meeting call: shows who invites ("MsgStructObject", the invitation message) to which
 * meeting ("MeetId"), or, for a call into a running meeting, the group's invite action
 * ("StGpAction", 4103: the inviter and the room in its info, e.g. {"roomid":"..."}). Joining opens
 * the meeting. Declining, or no answer within 60 s, closes the screen and posts "NOT_CALLING" so
 * the main screen takes calls again; the group's call is answered, agreed or refused ("kDeny").
 */
class CalledActivity : BaseActivity() {

    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_called)
        val message = intent.getParcelableExtra<MsgStruct>("MsgStructObject")
        val action = intent.getParcelableExtra<StGpAction>("StGpAction")
        val meetId = intent.getStringExtra("MeetId") ?: action?.info?.let { JSONObject.parseObject(it).getString("roomid") }
        findViewById<TextView>(R.id.tv_caller).text = getString(R.string.called_title, message?.sSesName ?: action?.sOName ?: "")
        findViewById<TextView>(R.id.tv_meet_id).text = meetId
        findViewById<View>(R.id.btn_accept).setOnClickListener {
            handler.removeCallbacksAndMessages(null)
            action?.let { GroupMeetNotifier.sendAnswer(it) }
            ARouter.getInstance().build("/meet/VideoConferencingActivity")
                .withString("intent_room_id", meetId)
                .navigation(this)
            finish()
        }
        findViewById<View>(R.id.btn_reject).setOnClickListener {
            action?.let { GroupMeetNotifier.sendAnswer(it, KeyValue().apply { key = "reason"; value = "kDeny" }) }
            decline()
        }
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
