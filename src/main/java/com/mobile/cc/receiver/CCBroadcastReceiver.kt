/*
 * Routes broadcast callbacks to in-process listeners. onReceive reads an integer CLASS_TYPE and a
 * METHOD_NAME string from the Intent. Type 1 selects the GroupManager group callback and type 2
 * the MessageDispatcher message callback. The payload extra is then forwarded to the callback
 * method with that name. Payloads travel under fixed keys, "Object0" for a Parcelable and
 * "String0" for a string, so senders must use these same keys.
 */
package com.mobile.cc.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import app.message.GroupManager
import app.message.MessageDispatcher
import com.calvovex.adapter.group.StGpAction
import com.calvovex.adapter.msgdefine.MsgStruct

class CCBroadcastReceiver : BroadcastReceiver() {
    companion object {
        const val CLASS_TYPE = "CLASS_TYPE"
        const val METHOD_NAME = "METHOD_NAME"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A missing extra yields -1 and a null intent yields null; neither matches a branch, so
        // such broadcasts are dropped.
        val classType : Int? = intent?.getIntExtra(CLASS_TYPE, -1)

        when (classType) {
            // group callbacks
            1 -> {
                // This branch is reached only when classType came from a non-null intent, so the
                // !! cannot throw here; a missing or unknown method name matches nothing and is
                // ignored.
                val methodName : String? = intent!!.getStringExtra(METHOD_NAME)
                when (methodName) {
                    "onGroupActionDetail" -> {
                        // "Object0" must hold a StGpAction; if it is absent or holds another
                        // Parcelable, this cast throws inside onReceive.
                        GroupManager.getInstance().getGroupCallback().onGroupActionDetail(intent.getParcelableExtra<Parcelable>("Object0") as StGpAction)
                    }
                    "onSingleGroupDetailDownLoaded" -> {
                        GroupManager.getInstance().getGroupCallback().onSingleGroupDetailDownLoaded(intent.getStringExtra("String0"))
                    }
                    "onGroupApplyPowerDown" -> {
                        GroupManager.getInstance().getGroupCallback().onGroupApplyPowerDown(intent.getStringExtra("String0"))
                    }
                }
            }
            // message callbacks
            2 -> {
                val methodName : String? = intent!!.getStringExtra(METHOD_NAME)
                when (methodName) {
                    "onMessageInConing" -> {
                        // "Object0" must hold a MsgStruct for this cast to succeed.
                        MessageDispatcher.getInstance().callback.onMessageInConing(intent.getParcelableExtra<Parcelable>("Object0") as MsgStruct)
                    }
                    "onFGToAllMessage" -> {
                        MessageDispatcher.getInstance().callback.onFGToAllMessage(intent.getStringExtra("String0"))
                    }
                    "onMessageSending" -> {
                        MessageDispatcher.getInstance().callback.onMessageSending(intent.getStringExtra("String0"))
                    }
                    "onMessageSendSuccess" -> {
                        MessageDispatcher.getInstance().callback.onMessageSendSuccess(intent.getStringExtra("String0"))
                    }
                    "onMessageSendFailed" -> {
                        MessageDispatcher.getInstance().callback.onMessageSendFailed(intent.getStringExtra("String0"))
                    }
                }
            }
        }
    }


}
