/*
 * Dialog callback that dismisses the given dialog whenever it is invoked, ignoring the Throwable
 * argument.
 */
package com.mobile.cc.activity

import androidx.appcompat.app.AppCompatDialog

internal class AlertMultipleDismissAction(private val dialog: AppCompatDialog) : Function1<Throwable?,Unit>{
    override fun invoke(it: Throwable?) {
        dialog.dismiss()
    }
}
