package app.web.bridge

import android.app.Activity
import android.util.Log
import android.webkit.JavascriptInterface
import com.mobile.cc.util.MeetServiceTools
import com.alibaba.android.arouter.launcher.ARouter

class FileJsInterface(
    var activity: Activity?
) {

    @JavascriptInterface
    fun handleClose() {
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    @JavascriptInterface
    fun preview(url: String) {
        val postcard = ARouter
            .getInstance()
            .build("/meet/FilePreviewActivity")
            .withString("URL", url)
        postcard.navigation(activity?.baseContext)
    }

    @JavascriptInterface
    fun OnIntercutPlay(file: String) {

    }

    @JavascriptInterface
    fun selfSharing(): Boolean {
        Log.d("FileNativeObject", "selfSharing: ${MeetServiceTools.getInstance().service.selfSharingInsertFile()}")
        return MeetServiceTools.getInstance().service.selfSharingInsertFile()
    }

}
