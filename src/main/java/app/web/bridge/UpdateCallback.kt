package app.web.bridge

import android.content.Context
import com.mobile.cc.model.UpdateInfo

interface UpdateCallback {
    fun onUpdateInfo(updateInfo: UpdateInfo)
    val context: Context
    fun onDismiss()
}
