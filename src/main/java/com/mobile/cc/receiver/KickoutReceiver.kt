/*
 * Turns two broadcast actions into app events: a kick-out becomes a RemoveOutEvent on RxBus and a
 * logout becomes a LogoutEvent on EventBus, so listeners must subscribe on the matching bus; other
 * actions are ignored.
 */
package com.mobile.cc.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import app.core.util.RxBus
import com.cc.baselibrary.bean.LogoutEvent
import com.cc.baselibrary.bean.RemoveOutEvent
import org.greenrobot.eventbus.EventBus

/**
 * 接收踢出，登出广播
 */
class KickoutReceiver : BroadcastReceiver() {

    companion object {
        const val TAG = "KickoutReceiver"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        Log.e(TAG, "receiver KickoutReceiver broacast ")

        if ("android.intent.action.kick_out" == intent?.action) {
            // The sub-type defaults to 0 when the extra is absent.
            val type : Int = intent?.getIntExtra("tagIntentSubType", 0) ?: 0
            RxBus.getInstance().post(RemoveOutEvent(type))

        } else if ("android.intent.action.log_out" == intent?.action) {
            // post the logout event on the event bus
            EventBus.getDefault().post(LogoutEvent())
        }
    }
}
