/*
 * Sharing dialog anchored to the bottom of the screen, with two option rows and a cancel row. The
 * nested builder sets callbacks on a single dialog instance and hands it back. The layout and
 * click handlers are wired in onCreate, and callbacks are read only when a row is tapped.
 */
package com.cc.baselibrary.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.cc.baselibrary.R

class ShareDialog(context: Context) : AppCompatDialog(context, R.style.DialogStyle) {

    /**
     * Both callbacks receive this dialog, and neither tap dismisses it. A callback has to dismiss
     * the dialog itself if that is wanted.
     */
    var leaveListener: ((Dialog) -> Unit)? = null
    var finishListener: ((Dialog) -> Unit)? = null

    class ShareDialogBuilder(context: Context) {

        private val dialog = ShareDialog(context)

        fun withFinishListener(finishListener: ((Dialog) -> Unit)): ShareDialogBuilder {
            dialog.finishListener = finishListener
            return this
        }

        fun withLeaveListener(leaveListener: ((Dialog) -> Unit)): ShareDialogBuilder {
            dialog.leaveListener = leaveListener
            return this
        }

        /**
         * Every call returns the same instance, typed as AppCompatDialog.
         */
        fun build(): AppCompatDialog {
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_share)
        // Removing the decor padding and making the background transparent lets the content span
        // the full width at the bottom.
        window?.decorView?.setPadding(0, 0, 0, 0)

        // 获取 LayoutParams 并设置宽度和gravity
        window?.attributes?.let { params ->
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.BOTTOM
            window?.attributes = params
        }
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        findViewById<TextView>(R.id.tvHostURL).setOnClickListener {
            finishListener?.invoke(this)
        }
        findViewById<TextView>(R.id.tvParticipantURL).setOnClickListener {
            leaveListener?.invoke(this)
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
    }

}
