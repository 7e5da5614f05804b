/*
 * Shows a bottom-anchored, full-width share dialog with a copy action, a more action and a cancel
 * label. onCreate sizes the window and wires the views, while the Builder stores the callbacks
 * that the copy and more clicks pass the dialog to. Neither click dismisses the dialog, so each
 * callback must do that itself if needed.
 */
package com.cc.baselibrary.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.cc.baselibrary.R

class ChoseShareDialog(context: Context) :
    AppCompatDialog(context, R.style.DialogStyle) {

    var copyClickListener: ((Dialog) -> Unit)? = null
    var moreClickListener: ((Dialog) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chose_dialog_share)

        // 设置对话框样式
        window?.decorView?.setPadding(0, 0, 0, 0)
        // The window spans the full width, wraps its height and sits at the bottom, with a
        // transparent background behind the layout.
        val lp: WindowManager.LayoutParams? = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp?.gravity = Gravity.BOTTOM
        window?.attributes = lp
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        findViewById<TextView>(R.id.tvCopy)!!.setOnClickListener {
            copyClickListener?.invoke(this)
        }
        findViewById<TextView>(R.id.tvMore)!!.setOnClickListener {
            moreClickListener?.invoke(this)
        }
        findViewById<TextView>(R.id.tv_cancel)!!.setOnClickListener {
            dismiss()
        }
    }

    class Builder(context: Context) {

        private var dialog = ChoseShareDialog(context)

        /**
         * Stores the callback for the copy label.
         */
        fun setFinishListener(finishListener: (Dialog) -> Unit): Builder {
            dialog.copyClickListener = finishListener
            return this
        }

        /**
         * Stores the callback for the more label.
         */
        fun setLeaveListener(leaveListener: (Dialog) -> Unit): Builder {
            dialog.moreClickListener = leaveListener
            return this
        }

        fun build(): AppCompatDialog = dialog
    }
}
