/*
 * Shows a full-screen dialog with a transparent background that lists two contact numbers, mobile
 * and tel, each as tappable text, plus a close icon. MultiplePhoneNumberBuilder sets the numbers,
 * both click callbacks and a cancel listener on one instance before build returns it. onCreate
 * reads those fields, so they must be set before the dialog is first shown.
 */
package com.mobile.cc.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.mobile.cc.R

class MultiplePhoneNumberDialog(context: Context) : AppCompatDialog(context, R.style.dialog_theme) {

    var mobileClickListener: ((Dialog) -> Unit)? = null
    var telClickListener: ((Dialog) -> Unit)? = null
    /**
     * Both numbers default to empty and are shown exactly as given.
     */
    var mobile: String = ""
    var tel: String = ""

    class MultiplePhoneNumberBuilder(context: Context) {
        private val dialog: MultiplePhoneNumberDialog = MultiplePhoneNumberDialog(context)

        fun setContacts(mobile: String, tel: String): MultiplePhoneNumberBuilder {
            dialog.mobile = mobile
            dialog.tel = tel
            return this
        }

        /**
         * Despite the parameter name, this sets the callback for taps on the mobile number.
         */
        fun setMobileClickListener(finishListener: (Dialog) -> Unit): MultiplePhoneNumberBuilder {
            dialog.mobileClickListener = finishListener
            return this
        }

        fun setTelClickListener(leaveListener: (Dialog) -> Unit): MultiplePhoneNumberBuilder {
            dialog.telClickListener = leaveListener
            return this
        }

        /**
         * Fires only when the dialog is cancelled, for example by the back key; the close icon
         * dismisses, which does not call this listener.
         */
        fun setOnCancelListener(cancelListener: DialogInterface.OnCancelListener): MultiplePhoneNumberBuilder {
            dialog.setOnCancelListener(cancelListener)
            return this
        }

        fun build(): AppCompatDialog {
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_multiple_phone_number)
        window?.let {
            // Removing the decor padding lets the MATCH_PARENT size cover the whole window, and
            // the transparent background leaves the layout's own visuals showing.
            it.decorView.setPadding(0, 0, 0, 0)
            val lp: WindowManager.LayoutParams = it.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            it.attributes = lp
            it.setBackgroundDrawableResource(android.R.color.transparent)
        }
        findViewById<TextView>(R.id.tvMobile).text = mobile
        findViewById<TextView>(R.id.tvTel).text = tel
        // Tap callbacks receive the dialog and do not close it; the caller dismisses it if needed.
        findViewById<TextView>(R.id.tvMobile).setOnClickListener { onMobileClick(this, it) }
        findViewById<TextView>(R.id.tvTel).setOnClickListener { onTelClick(this, it) }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { onCloseClick(this, it) }
    }

    companion object {
        private fun onMobileClick(dialog: MultiplePhoneNumberDialog, view: View) {
            dialog.mobileClickListener?.invoke(dialog)
        }
        private fun onTelClick(dialog: MultiplePhoneNumberDialog, view: View) {
            dialog.telClickListener?.invoke(dialog)
        }
        private fun onCloseClick(dialog: MultiplePhoneNumberDialog, view: View) {
            // Dismisses rather than cancels, so the builder's cancel listener is not called from
            // here.
            dialog.dismiss()
        }
    }
}
