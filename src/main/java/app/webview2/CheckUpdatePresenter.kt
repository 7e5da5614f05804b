/*
 * Asks the update server whether a newer build exists and passes the answer to an UpdateCallback
 * view. checkUpdate sends a JSON POST whose reply goes to onCheckResponse, which either offers the
 * update or dismisses. A companion flag shared by all instances records that a reply was handled.
 * downloadApk separately starts DownLoadService for a URL.
 */
package app.webview2

import android.content.Intent
import app.core.util.HttpRequest
import app.core.util.LocalSettings
import app.avatar.ServerUrlConfig
import app.web.bridge.UpdateCallback
import com.alibaba.fastjson.JSON
import com.cc.baselibrary.BaseApplication
import com.cc.baselibrary.DownLoadService
import com.cc.baselibrary.util.LogUtil
import com.mobile.cc.model.UpdateInfo
import org.json.JSONObject

class CheckUpdatePresenter(var view: UpdateCallback) {

    private val tag = "CheckUpdatePresenter"

    private val devId = "YOUR_DEV_ID"

    fun checkUpdate() {
        val task = HttpRequest(ServerUrlConfig.checkUpdate, "POST")
        val body = JSONObject()
        body.put("dev", devId)
        // Only build carries real data: main, minor and revision are always 0, and build is the
        // installed package's versionCode, so versionCode 42 sends build 42.
        body.put("version", JSONObject().apply {
            put("main", 0)
            put("minor", 0)
            put("revision", 0)
            val version = view.getHostContext().packageManager.getPackageInfo(view.getHostContext().packageName, 0)
            put("build", version.versionCode)
        })
        task.setBody(body.toString())
        task.send(this::onCheckResponse)
    }

    fun release() {
    }

    private fun onCheckResponse(resCode: Int, msg: String?) {
        LogUtil.d(tag, "check update respons code :$resCode , msg : $msg")

         if (resCode == 200) {
             if (msg != null) {
                 // The raw reply is saved under SERVER_APP_VERSION_INFO whatever its code, so it
                 // is stored even when no update is offered.
                 val updateInfo = JSON.parseObject(msg, UpdateInfo::class.java)
                 LocalSettings.putString(
                     BaseApplication.application,
                     "SERVER_APP_VERSION_INFO",
                     msg
                 )
                 if (updateInfo.code == 2) { // 有版本需要升级
                     view.onUpdateInfo(updateInfo)
                 } else { // 没有版本升级
                     view.onDismiss()
                 }
             } else {
                 view.onDismiss()
             }
        } else {
            view.onDismiss()
        }

        // Every path that reaches here sets this, including non-200 replies, so isCheckDone means
        // a reply was handled, not that an update exists.
        checkDone = true
    }

    fun downloadApk(url: String) {
        val intent = Intent(view.getHostContext(), DownLoadService::class.java)
        intent.putExtra("apk_url", url)
        view.getHostContext().startService(intent)
    }

    companion object {
        // set once an update check response has been handled
        private var checkDone = false

        fun isCheckDone() = checkDone
    }
}
