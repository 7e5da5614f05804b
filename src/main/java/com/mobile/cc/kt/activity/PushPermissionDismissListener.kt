/*
 * Click handler for the notification-permission prompt that just dismisses the clicked dialog.
 */
package com.mobile.cc.kt.activity

import com.cc.baselibrary.view.CustomizeAlertDialog

class PushPermissionDismissListener : CustomizeAlertDialog.ClickListener {
    override fun onClick(dialog: CustomizeAlertDialog) {
        dialog.dismiss()
    }
}
