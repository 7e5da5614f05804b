/*
 * Serves as a pass-through screen opened from a notification, which routes the user on and then
 * finishes. It reads creator, group, room and message fields from the intent extras and clears all
 * notifications. An act of 4 created less than 60 seconds ago opens CalledActivity with an
 * StGpAction built from those extras. Every other case, including a stale act-4, opens
 * WebviewActivity at the room's detail page. Every branch calls finish() right after starting the
 * next screen.
 */
package com.mobile.cc.activity

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.avatar.ServerUrlConfig
import com.cc.baselibrary.util.LogUtil
import com.calvovex.adapter.group.StGpAction
import org.json.JSONObject

class NotificationPassActivity : Activity() {
    /**
     * Kept as a field so that onDestroy can clear notifications a second time.
     */
    var notificationManager : NotificationManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra gives -1, which takes the WebviewActivity branch.
        val act = intent.getIntExtra("act", -1)

        val oname = intent.getStringExtra("creator.name")
        val ouid = intent.getStringExtra("creator.uid")
        val ocid = intent.getStringExtra("creator.cid")
        val roomid = intent.getStringExtra("roomid")
        val roomname = intent.getStringExtra("roomname")
        val hascall = intent.getStringExtra("call")

        val gid = intent.getStringExtra("group.id")
        val gcid = intent.getStringExtra("group.cid")

        //通知消息ID
        val msgId = intent.getStringExtra("msgid")
        //消息创建时间
        val createTime = intent.getLongExtra("createtime", System.currentTimeMillis())

        LogUtil.d("Notification", "Notification extra : ${intent.toUri(Intent.URI_INTENT_SCHEME)}")

        notificationManager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (notificationManager != null) {
            // Removes every notification this app has posted, not only the one that was tapped.
            notificationManager!!.cancelAll()
        }

        if ( act == 4) {
            // Age is measured in milliseconds: a message created 90000 ms ago is past the 60000 ms
            // limit and opens the detail page instead of the call screen.
            if (System.currentTimeMillis() - createTime > 60 * 1000) {
                // Assigning intent replaces the activity's own intent through setIntent before
                // extras are added to it.
                intent = Intent(this, WebviewActivity::class.java)
                intent.putExtra("msgid", msgId)
                // Builds a URL of the form base + "detail/" + roomid + "?from=native".
                intent.putExtra("URL", ServerUrlConfig.getBaseUrl() + "detail/" + roomid + "?from=native")
                startActivity(intent)
                finish()
            } else {
                val groupAction = StGpAction()
                groupAction.sOName = oname
                groupAction.sCid = gcid
                groupAction.sGid = gid
                groupAction.sOuid = ouid
                groupAction.sOcid = ocid
                groupAction.sMsgId = msgId

                // The room id travels as a JSON string in info, for example {"roomid":"r1"}.
                val call_info = JSONObject()
                call_info.put("roomid", roomid)
                groupAction.info = call_info.toString()

                val intent = Intent(this, CalledActivity::class.java)
                val arg = Bundle()
                arg.putParcelable("StGpAction", groupAction)
                // Flags the launch as coming from a push notification.
                arg.putBoolean("push", true)
                intent.putExtras(arg)
                startActivity(intent)
                finish()
            }
        } else {
            intent = Intent(this, WebviewActivity::class.java)
            intent.putExtra("msgid", msgId)
            intent.putExtra("URL", ServerUrlConfig.getBaseUrl() + "detail/" + roomid + "?from=native")
            startActivity(intent)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (notificationManager != null) {
            notificationManager!!.cancelAll()
        }
    }
}
