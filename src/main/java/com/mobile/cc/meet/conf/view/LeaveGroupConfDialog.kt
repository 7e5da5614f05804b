/*
 * Shows a bottom-anchored prompt for leaving a group conference, reusing the leave-conference
 * layout with its two action buttons relabelled as leave meeting and return to the main meeting.
 * Builder sets the callbacks on one dialog instance, and each click dismisses first, then calls
 * the callback with this dialog.
 */
package com.mobile.cc.meet.conf.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import androidx.appcompat.app.AppCompatDialog
import com.mobile.cc.meet.R
import kotlinx.android.synthetic.main.dialog_leave_conf.*

class LeaveGroupConfDialog(context: Context) :
    AppCompatDialog(context, R.style.DialogStyle) {
    // These are read at click time, so they may be set any time before the click, and a null one
    // makes that button only dismiss.
    var finishListener: ((Dialog) -> Unit)? = null
    var leaveListener: ((Dialog) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_leave_conf)
        // Throws if the dialog has no window.
        window!!.setGravity(Gravity.BOTTOM)
        tv_finish.setOnClickListener {
            dismiss()
            finishListener?.invoke(this)
        }
        tv_leave.setOnClickListener {
            dismiss()
            leaveListener?.invoke(this)
        }
        tv_cancel.setOnClickListener {
            dismiss()
        }
        // 设置 title
        tvTitle.text = context.getString(R.string.part_leave_group_conf_tip)
        // 离开会议
        tv_finish.text = context.getString(R.string.leaveMeeting)
        // 返回主会议
        tv_leave.text = context.getString(R.string.goback_main_meet)
    }

    class Builder(context: Context) {
        private val dialog = LeaveGroupConfDialog(context)
        fun setFinishListener(finishListener: (Dialog) -> Unit): Builder {
            dialog.finishListener = finishListener
            return this
        }

        fun setLeaveListener(leaveListener: (Dialog) -> Unit): Builder {
            dialog.leaveListener = leaveListener
            return this
        }

        fun create(): AppCompatDialog {
            return dialog
        }
    }
}
