/*
 * Shows a bottom-anchored leave-conference prompt whose finish, leave and cancel actions vary by
 * whether ConferenceState marks the user as host. Builder fills the callback fields on one dialog
 * instance, and onCreate binds them to the views, so they must be set before the first show.
 */
package com.mobile.cc.meet.conf.view

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.appcompat.app.AppCompatDialog
import com.cc.baselibrary.util.getColor
import com.mobile.cc.meet.R
import conference.ui.ConferenceState
import kotlinx.android.synthetic.main.dialog_leave_conf.*

class LeaveConfDialog(context: Context) :
    AppCompatDialog(context, R.style.DialogStyle) {
    // These are read only once in onCreate and handed straight to the views, so a later change is
    // not seen, and a null one leaves that button without a click handler.
    var finishListener: ((View) -> Unit)? = null
    var leaveListener: ((View) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_leave_conf)
        window?.setGravity(Gravity.BOTTOM)
        tv_finish.setOnClickListener(finishListener)
        tv_leave.setOnClickListener(leaveListener)
        tv_cancel.setOnClickListener {
            dismiss()
        }
        // Non-hosts lose the finish button and see leave in the alert colour.
        if (ConferenceState.isHost) {
            tvTitle.text = context.getString(R.string.host_leave_conf_tip)
        } else {
            tvTitle.text = context.getString(R.string.part_leave_conf_tip)
            tv_leave.setTextColor(getColor(context, R.color.text_alert))
            tv_finish.visibility = View.GONE
        }
    }

    class Builder(context: Context) {
        private val dialog = LeaveConfDialog(context)
        fun setFinishListener(finishListener: (View) -> Unit): Builder {
            dialog.finishListener = finishListener
            return this
        }

        fun setLeaveListener(leaveListener: (View) -> Unit): Builder {
            dialog.leaveListener = leaveListener
            return this
        }

        fun create(): AppCompatDialog {
            return dialog
        }
    }
}
