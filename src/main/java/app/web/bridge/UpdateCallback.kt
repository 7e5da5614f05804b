package app.web.bridge

import android.content.Context
import com.mobile.cc.model.UpdateInfo

interface UpdateCallback {
    fun onUpdateInfo(updateInfo: UpdateInfo)
    fun getHostContext(): Context
    fun onDismiss()
}
