/*
 * Shows a full-width message dialog pinned to the bottom of the window, which opens with the
 * keyboard up and focus in the text field. The Builder stores a send callback, and the send button
 * passes the dialog and the current text to it; the dialog neither dismisses nor clears the field
 * itself.
 */
package com.mobile.cc.meet.conf.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog
import androidx.recyclerview.widget.RecyclerView

import com.mobile.cc.meet.R

class SendMsgToMeetGroupDialog(context: Context) : AppCompatDialog(context, R.style.DialogStyle) {

    var onSend: ((Dialog, String) -> Unit)? = null

    inner class ViewHolder protected constructor() :
        RecyclerView.ViewHolder(View(context)) {

    }

    class Builder(context: Context) {
        private val dialog = SendMsgToMeetGroupDialog(context)


        fun setOnSend(onSend: (Dialog, String) -> Unit): Builder {
            dialog.onSend = onSend
            return this
        }

        fun build(): AppCompatDialog {
            return dialog
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Asks for the soft keyboard to be shown whenever this window gains input focus.
        window!!.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        )
        setContentView(R.layout.dialog_send_msg_meet_group)


        window!!.decorView.setPadding(0, 0, 0,0)

        // 设置 Dialog 位于窗口底部且宽度铺满
        val attributes = window!!.attributes
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        attributes.gravity = Gravity.BOTTOM

        // Assigning the params back is what applies the size and gravity changes to the window.
        window!!.attributes = attributes


        // background transparent
        window!!.setBackgroundDrawableResource(android.R.color.transparent)


        findViewById<TextView>(R.id.tvSend)!!.setOnClickListener {
            onSend?.invoke(
                this,
                findViewById<EditText>(R.id.etMsg)!!.text.toString()
            )
        }

        // Focusing the message field gives the forced keyboard a target.
        findViewById<EditText>(R.id.etMsg)!!.requestFocus()
    }

}
