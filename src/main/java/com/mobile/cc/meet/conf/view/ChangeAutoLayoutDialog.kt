/*
 * A full-width dialog pinned to the bottom of the screen with confirm and cancel text buttons.
 * Cancel dismisses it; confirm calls the listener passed to setConfirmListener. The listener is
 * read only when onCreate builds the view, so it must be set before the dialog is first shown.
 */
package com.mobile.cc.meet.conf.view

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.mobile.cc.meet.R

class ChangeAutoLayoutDialog(context: Context) : AppCompatDialog(context, R.style.DialogStyle) {


    private var confirmListener: ((View) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_change_auto_layout)
        // Clearing the decor view's padding, together with MATCH_PARENT below, lets the content
        // reach both screen edges.
        window?.decorView?.setPadding(0, 0, 0, 0)

        val lp = window?.attributes
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp?.gravity = Gravity.BOTTOM

        window?.attributes = lp
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        // If no listener was set when onCreate ran, null is passed and confirm has no click
        // handler. When a listener is set, it runs on click but the dialog stays open unless the
        // listener dismisses it.
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(
            confirmListener?.let { clickListener ->
                View.OnClickListener { view ->
                    clickListener(view)
                }
            }
        )
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }

    fun setConfirmListener(clickListener: (View) -> Unit) {
        confirmListener = clickListener
    }
}
