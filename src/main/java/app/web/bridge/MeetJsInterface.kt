package app.web.bridge

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.webkit.JavascriptInterface
import androidx.fragment.app.FragmentActivity
import com.cc.baselibrary.BaseApplication
import com.cc.baselibrary.bean.MeetExtraData
import com.cc.baselibrary.bean.ShareInfo
import com.cc.baselibrary.util.LogUtil
import com.mobile.cc.util.MeetServiceTools
import com.cc.baselibrary.util.getMainHandler
import com.cc.baselibrary.util.shareMeetInfo
import com.mobile.cc.R
import com.mobile.cc.activity.MainActivity
import com.mobile.cc.activity.NotifyListActivity
import com.mobile.cc.activity.ScanQRCodeActivity
import com.mobile.cc.kt.activity.LoginActivity
import com.mobile.cc.kt.activity.SettingActivity
import com.calvovex.adapter.jnipack.JniDbMsg
import com.calvovex.adapter.jnipack.JniRoster
import com.calvovex.adapter.jnipack.jniclass.ItemInfo
import com.calvovex.adapter.roster.RosterUser
import com.calvovex.adapter.sdkmanager.LogDetail
import app.avatar.ServerUrlConfig
import app.core.util.DeviceUtil
import app.core.util.JsonUtils
import app.core.util.NetworkUtil
import app.core.util.ToastUtil
import app.message.LoginManager
import app.message.SdkHolder
import com.alibaba.android.arouter.launcher.ARouter
import com.tbruyelle.rxpermissions2.RxPermissions
import org.json.JSONObject

class MeetJsInterface(
    private var activity: Activity
) {

    private var lastClickTime: Long = 0L
    private val minClickInterval: Long = 1000L

    private var actionTriggered: Boolean = false

    fun getIsActionTriggered() = actionTriggered

    init {
        RxPermissions(activity as FragmentActivity)
    }

    @JavascriptInterface
    fun logE(message: String) {
        LogUtil.writeLog("WebView", message)
    }

    @JavascriptInterface
    fun copyInfo(info: String) {
        getMainHandler().post {
            MeetServiceTools.getInstance().service.copyMeetInfo(activity, info)
        }
    }

    @JavascriptInterface
    fun share(info: String) {
        if (info.isEmpty()) return
        val shareInfo = JsonUtils.fromJson<ShareInfo>(info, ShareInfo::class.java)
        getMainHandler().post {
            shareMeetInfo(
                activity,
                info,
                shareInfo!!.isInitor
            )
        }
    }

    @JavascriptInterface
    fun copyInvitation(info: String) {
    }

    @JavascriptInterface
    fun loginSuccess(token: String) {
        Log.d("MeetNativeToJsObject", "loginSuccess")
        val jsonObject = JSONObject(token)
        val value = jsonObject.getString("token")
        BaseApplication.sessionId = value
    }

    @JavascriptInterface
    fun startMeet() {
        actionTriggered = true
        if (System.currentTimeMillis() - lastClickTime > minClickInterval) { //如果超过最小点击间隔
            lastClickTime = System.currentTimeMillis()
            ARouter.getInstance().build("/meet/VideoConferencingActivity").navigation()
        }
    }

    @JavascriptInterface
    fun joinMeet(id: String) {
        actionTriggered = true
        activity.runOnUiThread(Runnable {
            if (TextUtils.isEmpty(id)) {
                ToastUtil.getInstance(activity)
                    .showText(BaseApplication.application.getString(R.string.meet_id_empty))
                return@Runnable
            }

            ARouter
                .getInstance()
                .build("/meet/VideoConferencingActivity")
                .withString("intent_room_id", id)
                .navigation()
        })
    }

    @JavascriptInterface
    fun joinMeet() {
        actionTriggered = true
        activity.runOnUiThread(Runnable {
            ARouter
                .getInstance()
                .build("/meet/joinMeetActivity")
                .navigation()
        })
    }

    @JavascriptInterface
    fun openSettings(mobile: String) {
        if (System.currentTimeMillis() - lastClickTime > minClickInterval) { //如果超过最小点击间隔
            lastClickTime = System.currentTimeMillis()
            actionTriggered = true
            activity.startActivity(Intent(activity, SettingActivity::class.java))
        }
    }

    @JavascriptInterface
    fun openSettings() {
        if (System.currentTimeMillis() - lastClickTime > minClickInterval) { //如果超过最小点击间隔
            lastClickTime = System.currentTimeMillis()
            actionTriggered = true
            activity.startActivity(Intent(activity, SettingActivity::class.java))
        }
    }

    @JavascriptInterface
    fun openMeetMessageList() {
        if (System.currentTimeMillis() - lastClickTime > minClickInterval) { //如果超过最小点击间隔
            lastClickTime = System.currentTimeMillis()
            actionTriggered = true
            activity.startActivityForResult(
                Intent(
                    activity,
                    NotifyListActivity::class.java
                ), 10
            )
        }
    }

    @JavascriptInterface
    fun openScan() {
        if (System.currentTimeMillis() - lastClickTime > minClickInterval) { //如果超过最小点击间隔
            lastClickTime = System.currentTimeMillis()
            activity.startActivityForResult(
                Intent(
                    activity,
                    ScanQRCodeActivity::class.java
                ), 12
            )
        }
    }

    @JavascriptInterface
    fun playMeetVideoRecord(url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(Uri.parse(url), "video/*")
            activity.startActivity(intent)
        } catch (ex: Exception) {
            LogUtil.writeLog("JSOBJ", "PLAY RECORD ERROR : " + ex.message)
            ToastUtil.getInstance(activity).showResource(R.string.no_video_player)
        }
    }

    @JavascriptInterface
    fun finish() {
        actionTriggered = true
        activity.finish()
    }

    @JavascriptInterface
    fun handleClose() {
        actionTriggered = true
        activity.finish()
    }

    @JavascriptInterface
    fun logout() {
        val intent = Intent(activity, LoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }

    @JavascriptInterface
    fun getLogedUserInfo(): String {
        val deviceID: String = DeviceUtil.getDeviceId(activity)
        val lastlogUser: LogDetail = SdkHolder.getSdkManager().GetLogDetail("")
            ?: return ""
        val jsonObject = JSONObject()
        jsonObject.put("uid", lastlogUser.m_sUid)
        jsonObject.put("sid", lastlogUser.m_sAuthsid)
        jsonObject.put("cid", lastlogUser.m_sCid)
        jsonObject.put("dev", deviceID)
        LogUtil.d("MeetNativeToJsObject", "getLogedUserInfo : uid=${lastlogUser.m_sUid}")
        return jsonObject.toString()
    }

    @JavascriptInterface
    fun getUnreadMsgNum(): Long {
        actionTriggered = true
        val myInfo = ItemInfo()
        myInfo.emw = 1
        myInfo.sCid = "CID_SYSTEM"
        myInfo.sId = "UID_SYSTEM"
        return JniDbMsg.JniGetUnReadMsgCount(SdkHolder.getSdkManager().GetSdkObJect(), myInfo)
    }

    @JavascriptInterface
    fun isConnectingToInternet(): Boolean {
        return NetworkUtil.isNetworkAvailable(activity.applicationContext)
    }

    @JavascriptInterface
    fun switchFab(isOpen: Boolean) {
        val current = activity
        if (current is MainActivity) {
            current.setMeetButtonVisible(isOpen)
        }
    }

    @JavascriptInterface
    fun openDoc(roomId: String, allow: String) {
        val myInfo = ItemInfo()
        val lastLogDetail = SdkHolder.getSdkManager().GetLogDetail("")
        myInfo.emw = ItemInfo.EM_ITEMOWNER.EIW_USER.ordinal
        myInfo.sCid = lastLogDetail.m_sCid
        myInfo.sId = lastLogDetail.m_sUid
        val userName: RosterUser? = JniRoster.JniGetDetailsByItemInfo(
            SdkHolder.getSdkManager().GetSdkObJect(),
            myInfo
        ) as RosterUser?

        //文件共享，需要携带房间号和房间信息
        val extraData = MeetExtraData()
        extraData.sharePermission = allow.toBoolean()
        extraData.roomId = roomId
        val intent = Intent()
        intent.setAction("com.mobile.cc.webview")
        intent.putExtra("native_object", "FILE_LOAD")
        intent.putExtra("extra_data", JsonUtils.toPrettyJson(extraData))
        val url =
            ServerUrlConfig.getServerUrl() + "/file/web/Mupload?sid=" + LoginManager.getInstance().fetchLastLogDetail()?.m_sAuthsid + "&author=" + Uri.encode(userName?.sName) + "&room=" + Uri.encode(roomId) + "&token_type=sid&device=3&isAllow=" + allow.toBoolean()
        intent.putExtra(
            "URL",
            ServerUrlConfig.getServerUrl() + "/file/web/Mupload?sid=" + LoginManager.getInstance()
                .fetchLastLogDetail()?.m_sAuthsid + "&author=" + Uri.encode(userName?.sName) + "&room=" + Uri.encode(roomId) + "&token_type=sid&device=3&isAllow=" + allow.toBoolean()
        )
        activity.runOnUiThread {
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putString("extra_data", JsonUtils.toPrettyJson(extraData))
            bundle.putString("type", "preview")
            (activity as MainActivity).showUploadFileFragment(bundle)
        }
    }

    @JavascriptInterface
    fun preview(url: String) {
        val postcard = ARouter
            .getInstance()
            .build("/meet/FilePreviewActivity")
            .withString("URL", url)
        postcard.navigation(activity.baseContext)
    }

}
