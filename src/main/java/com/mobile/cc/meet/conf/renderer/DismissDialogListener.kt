/*
 * A reusable dialog click listener whose only action is to dismiss the clicked dialog.
 */
package com.mobile.cc.meet.conf.renderer

import com.cc.baselibrary.view.CustomizeAlertDialog

class DismissDialogListener : CustomizeAlertDialog.ClickListener {
    override fun onClick(dialog: CustomizeAlertDialog) {
        dialog.dismiss()
    }
}
