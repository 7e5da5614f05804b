/*
 * Reacts to connectivity broadcasts. With a network it starts the service through ServiceManager,
 * and without one it clears the connecting state. Both cases post LinkStateChange on RxBus so
 * subscribers re-read the link state.
 */
package com.mobile.cc.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.core.util.NetworkUtil
import app.core.util.RxBus
import app.service.ServiceManager
import com.cc.baselibrary.bean.LinkStateChange

class StatusChangeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            ServiceManager.getInstance().startService(context.applicationContext)
            RxBus.getInstance().post(LinkStateChange())
        } else {
            ServiceManager.getInstance().clearConnecting()
            RxBus.getInstance().post(LinkStateChange())
        }
    }
}
