/*
 * Click handler that only dismisses the dialog it was clicked on.
 */
package com.mobile.cc.kt.activity

import com.cc.baselibrary.view.CustomizeAlertDialog

class DismissAlertListener : CustomizeAlertDialog.ClickListener {
    override fun onClick(dialog: CustomizeAlertDialog) {
        dialog.dismiss()
    }
}
