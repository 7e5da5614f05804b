/*
 * Shows a full-width confirmation dialog at the bottom of the screen, set up through
 * DropOutDeviceBuilder, which fills description and dropOutListener on one instance before build
 * returns it. onCreate puts the description into a formatted title and sends the confirm tap to
 * the listener and the cancel tap to dismiss.
 */
package com.mobile.cc.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.mobile.cc.R

class DropOutDeviceDialog(context: Context) : AppCompatDialog(context, R.style.dialog_theme) {

    /**
     * Called with the dialog itself; confirming does not dismiss, so the listener must do that if
     * the dialog should close.
     */
    var dropOutListener: ((Dialog) -> Unit)? = null
    var description: String? = null

    class DropOutDeviceBuilder(context: Context) {
        private val dialog: DropOutDeviceDialog = DropOutDeviceDialog(context)

        fun setDropOutListener(listener: (Dialog) -> Unit): DropOutDeviceBuilder {
            dialog.dropOutListener = listener
            return this
        }

        fun setDescription(desc: String): DropOutDeviceBuilder {
            dialog.description = desc
            return this
        }

        fun build(): AppCompatDialog {
            // Returns the same instance every time, so repeated builds share one dialog.
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_drop_out_device)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
        // description is read only here, so it must be set before the dialog is first shown; if it
        // is still null, the formatter inserts the text "null".
        findViewById<TextView>(R.id.tvTitle).text = context.getString(R.string.drop_out_device_desc, description)
        findViewById<TextView>(R.id.tv_drop_out).setOnClickListener { onDropOutClick(this, it) }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { onCancelClick(this, it) }
    }

    companion object {
        private fun onDropOutClick(dialog: DropOutDeviceDialog, view: View) {
            dialog.dropOutListener?.invoke(dialog)
        }

        private fun onCancelClick(dialog: DropOutDeviceDialog, view: View) {
            dialog.dismiss()
        }
    }
}
