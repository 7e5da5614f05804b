/*
 * Creates three upload web views on the application object and passes bus events to JavaScript in
 * all three, on the main thread. Document share events with command 3079 pass their body to
 * doneTrans. Group actions for the current meeting's gid either reload the views or call
 * shareAuth. init creates the views before it subscribes, so the handlers find them already
 * assigned.
 */
package app.core.util

import android.annotation.SuppressLint
import android.util.Log
import android.view.ViewGroup
import com.cc.baselibrary.BaseApplication
import com.cc.baselibrary.bean.DocShareEvent
import com.cc.baselibrary.bean.FileMessage
import com.cc.baselibrary.bean.GroupAction
import com.mobile.cc.util.MeetServiceTools
import com.cc.baselibrary.view.UploadWebView
import io.reactivex.android.schedulers.AndroidSchedulers
import org.json.JSONObject

/**
 * The Disposable returned by each subscribe is not kept, and this annotation stops lint from
 * flagging that.
 */
@SuppressLint("CheckResult")
object GroupShareHandler {

    fun init(applicationContext: BaseApplication) {
        BaseApplication.application.docUploadWebView = UploadWebView(applicationContext)
        BaseApplication.application.docUploadWebView.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        BaseApplication.application.mediaUploadWebView = UploadWebView(applicationContext)
        BaseApplication.application.mediaUploadWebView.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        BaseApplication.application.docPreviewUploadWebView = UploadWebView(applicationContext)
        BaseApplication.application.docPreviewUploadWebView.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        RxBus.getInstance()
            .toObservable(DocShareEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // A message that Gson cannot parse gives null here, so the event is dropped
                // without an error.
                val fileMessage = JsonUtils.fromJson(it.message, FileMessage::class.java)
                if (fileMessage?.body?.cmd == 3079) {
                    // The raw body is read again from the message text, and its JSON text becomes
                    // the literal argument of doneTrans in each view.
                    val doneTranslateJson = JSONObject(it.message).get("body")
                    Log.d("AppWebView", "3079: $doneTranslateJson")
                    BaseApplication.application.docUploadWebView.loadUrl("javascript:doneTrans(${doneTranslateJson})")
                    BaseApplication.application.mediaUploadWebView.loadUrl("javascript:doneTrans(${doneTranslateJson})")
                    BaseApplication.application.docPreviewUploadWebView.loadUrl("javascript:doneTrans(${doneTranslateJson})")
                }
            }

        RxBus.getInstance().toObservable(GroupAction::class.java)
            // only actions of the current group
            .filter {
                // This filter runs before the thread switch, so actions whose gid differs from the
                // meeting's gid are dropped without reaching the main thread.
                it.gid == MeetServiceTools.getInstance().service.getMeetingParams()["gid"]
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                when (it.iCmd) {
                    // 4121 reloads all three views; any iCmd value not listed here is ignored.
                    4121 -> {
                        BaseApplication.application.docUploadWebView.reload()
                        BaseApplication.application.mediaUploadWebView.reload()
                        BaseApplication.application.docPreviewUploadWebView.reload()
                    }
                    4129 -> {
                        // Only share-type settings reach the views; value 1 becomes true and any
                        // other value becomes false, so value 0 calls shareAuth(false).
                        if (it.sSet?.type == "share") {
                            val result = it.sSet != null && it.sSet!!.value == 1
                            BaseApplication.application.docUploadWebView.loadUrl("javascript:shareAuth($result)")
                            BaseApplication.application.mediaUploadWebView.loadUrl("javascript:shareAuth($result)")
                            BaseApplication.application.docPreviewUploadWebView.loadUrl("javascript:shareAuth($result)")
                        }
                    }
                    4131 -> {
                        // Uses the same mapping as 4129, but is only sent when lgMember has a
                        // non-null first entry.
                        if (it.lgMember?.firstOrNull() != null && it.sSet?.type == "share") {
                            BaseApplication.application.docUploadWebView.loadUrl("javascript:shareAuth(${it.sSet!!.value == 1})")
                            BaseApplication.application.mediaUploadWebView.loadUrl("javascript:shareAuth(${it.sSet!!.value == 1})")
                            BaseApplication.application.docPreviewUploadWebView.loadUrl("javascript:shareAuth(${it.sSet!!.value == 1})")
                        }
                    }
                }
            }
    }
}
