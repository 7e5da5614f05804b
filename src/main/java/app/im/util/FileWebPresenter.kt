/*
 * Drives a document-sharing page inside a WebView and links it to the hosting screen. The init
 * block sets up the view, registers JsBridge as "DocApi" so page events reach FileWebCallback, and
 * subscribes to RxBus annotation and group events. Server messages enter through handleReceiveMsg:
 * a share-start command builds originalURL and loads it, a share-end command reports who ended the
 * share, and any other command is passed to the page through setNotice. Page functions are called
 * with evaluateJavascript, and most calls are posted to the view's thread. ConferenceState holds
 * the shared room, sharer and host state; dispose ends the subscriptions.
 */
package app.im.util

import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cc.baselibrary.bean.DocShareAnnotation
import com.cc.baselibrary.bean.FileMessage
import com.cc.baselibrary.bean.GroupAction
import com.cc.baselibrary.bean.WillParticipant
import com.cc.baselibrary.util.LogUtil
import com.cc.baselibrary.util.appendLanguageParam
import com.cc.baselibrary.view.FileWebView
import com.mobile.cc.meet.bean.DocEvent
import com.mobile.cc.meet.bean.HiddenAttr
import com.mobile.cc.meet.util.IMServiceTools
import app.core.util.JsonUtils
import app.core.util.RxBus
import com.mobile.cc.meet.conf.participant.data.ParsRep
import conference.ui.ConferenceState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject

/**
 * 文档共享 WebView 的 JS 桥接 & 状态管理
 *
 * 职责：
 *  - WebView 初始化与配置
 *  - JS Bridge (DocApi.message)
 *  - 文档 URL 加载与重载
 *  - RxBus 事件订阅：共享标注 DocShareAnnotation、群组事件 GroupAction
 *  - 文档状态相关的 UI 刷新
 */
class FileWebPresenter(
    val webView: FileWebView,
    val callback: FileWebCallback
) {
    private val tag = "FileWebPresenter"
    /**
     * Set only in reloadPage, so reading it before the first share-start message throws
     * UninitializedPropertyAccessException.
     */
    lateinit var originalURL: String
    private val subscriptions = CompositeDisposable()
    /**
     * Pretty JSON of the last message body for the current room; initPage only logs it.
     */
    var lastMessage: String? = null
        private set

    init {
        webView.settings.apply {
            domStorageEnabled = true
            javaScriptEnabled = true
            setAppCacheEnabled(true)
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            cacheMode = WebSettings.LOAD_NO_CACHE
        }
        webView.isVerticalScrollBarEnabled = true
        webView.isHorizontalScrollBarEnabled = true
        webView.addJavascriptInterface(JsBridge(this), "DocApi")
        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // On any SSL error the load is cancelled instead of allowed to proceed.
                handler?.cancel()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                LogUtil.d(tag, "onPageFinished and url is : $url")
                super.onPageFinished(view, url)
            }

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                super.onReceivedHttpError(view, request, errorResponse)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                Log.e(tag, "onPageStarted url is: $url")
            }
        }

        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                Log.e(tag, "onProgressChanged($newProgress)")
            }
        }

        // Events are moved to the main thread because evaluateJavascript must run on the WebView's
        // thread.
        subscriptions.add(RxBus.getInstance().toObservable(DocShareAnnotation::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                setAnnotationEnabled(it.enable)
            })

        // Only group events for the current ConferenceState.groupId get through, and of those only
        // command 4121 refreshes the buttons.
        subscriptions.add(RxBus.getInstance()
            .toObservable(GroupAction::class.java)
            .filter { it.gid == ConferenceState.groupId }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (it.iCmd == 4121)
                    refreshHideButton()
            }
        )
    }

    /**
     * JS Bridge：接收 WebView H5 发过来的事件
     */
    inner class JsBridge(val presenter: FileWebPresenter) {
        @JavascriptInterface
        fun message(msg: String) {
            Log.d(tag, "message: $msg")
            val docEvent = JsonUtils.fromJson(msg, DocEvent::class.java) ?: return
            webView.post {
                when (docEvent.event) {
                    "ready" -> {
                        // On "ready", page turning is turned on before the screen is told the page
                        // is ready.
                        presenter.setPageTurning()
                        callback.onReady()
                    }
                    "toolbar" -> {
                        // The toolbar flag and webView.interrupt always hold opposite values.
                        webView.interrupt = !docEvent.show
                        callback.setToolbarVisible(docEvent.show)
                    }
                    "brush" -> callback.showBrush(docEvent.show)
                    "thumbs" -> callback.showThumbs(docEvent.show)
                    "created" -> presenter.initPage()
                    "showDocPage" -> callback.showDocPage()
                    "showMoreSheet" -> callback.showMoreSheet()
                    "goBack" -> callback.goBack()
                }
            }
        }
    }

    fun handleReceiveMsg(receiveMsg: String?) {
        // Messages that fail to parse or belong to another room are dropped before lastMessage is
        // updated.
        val fileMessage = JsonUtils.fromJson(receiveMsg, FileMessage::class.java) ?: return
        if (fileMessage.body?.roomId != ConferenceState.roomId) return
        lastMessage = JsonUtils.toPrettyJson(fileMessage.body)
        val cmd = fileMessage.body?.cmd
        val sharerUid = fileMessage.body?.sharer?.uid
        when (cmd) {
            // 文档共享开始
            3071 -> {
                // A missing annotation field counts as false.
                ConferenceState.annotationEnabledLiveData.value = fileMessage.body!!.annotation == true
                // If the local user was the previous sharer and someone else now shares, the
                // screen is told about the change. docSharer is then set again from the joined
                // list either way, and it is null if the uid is not found.
                ConferenceState.docSharer?.let {
                    if (it.userId == IMServiceTools.getInstance().userInfo.uid) {
                        if (it.userId != sharerUid) {
                            ConferenceState.docSharer = ParsRep.getJoinedList()!!.find { it.userId == sharerUid }
                            callback.onSharerChanged(ConferenceState.docSharer)
                        }
                    }
                }
                ConferenceState.docSharer = ParsRep.getJoinedList()!!.find { it.userId == sharerUid }
                Log.d(tag, "文档共享发起者: ${ConferenceState.docSharer}")

                val host = fileMessage.body?.host
                val viewUrl = fileMessage.body?.viewUrl
                val cid = fileMessage.body?.sharer?.cid
                // Company id and uid are joined with no separator, for example cid "c1" and uid
                // "42" give "c142". reloadPage compares this key with the same joins of the local
                // user and of the group members.
                val formUid = "$cid$sharerUid"
                reloadPage(host, viewUrl, formUid)
                callback.onDocShared()
            }
            // 文档共享结束
            3072 -> {
                val appId = fileMessage.body?.operator?.appId
                // For the "cv_live" app id only the operator's name is known. Otherwise the
                // operator is looked up by uid among the joined participants. The callback runs
                // before docSharer is cleared.
                val sharer: WillParticipant? = if (appId == "cv_live") {
                    WillParticipant(name = fileMessage.body?.operator?.userName!!)
                } else {
                    val uid = fileMessage.body?.operator?.uid
                    ParsRep.getJoinedList()!!.find { it.userId == uid }
                }
                callback.onSharerSet(sharer)
                ConferenceState.docSharer = null
            }
            3073 -> {
                ConferenceState.annotationEnabledLiveData.value = fileMessage.body!!.annotation == true
                // The body is taken again from the raw string, not from the parsed object, so the
                // page gets every field exactly as it was received.
                val jsonObject = JSONObject(receiveMsg)
                val body = jsonObject["body"]
                Log.d(tag, "receiveMsg: $body")
                setNotice(body.toString())
            }
            else -> {
                val jsonObject = JSONObject(receiveMsg)
                val body = jsonObject["body"]
                Log.d(tag, "receiveMsg: $body")
                setNotice(body.toString())
            }
        }
    }

    fun reloadPage(host: String?, path: String?, formUid: String) {
        val userInfo = IMServiceTools.getInstance().userInfo
        val sid = userInfo.sid
        // Role 1 marks the local user as the sharer, for example "c142" from both the local user
        // and formUid.
        val role = if (formUid == "${userInfo.cid}${userInfo.uid}") 1 else 0
        val groupInfo = getGroupInfo()
        val formUserInfo = groupInfo.groupUserInfo?.find { "${it.ucid}${it.uid}" == formUid }
        val formUserName = formUserInfo?.uname
        // The path gets a trailing "/" and the user names are URL-encoded. The language parameter
        // is added only to the URL that is loaded, so originalURL stays without it.
        originalURL = "$host?url=$path/&mode=pic&type=all&device=1&sid=$sid&uid=${userInfo.uid}" +
                "&username=${Uri.encode(IMServiceTools.getInstance().userName)}&shareName=${Uri.encode(formUserName)}&roomId=${ConferenceState.roomId}" +
                "&role=$role&showHeader=true"
        Log.d(tag, "reload: $originalURL")
        webView.loadUrl(originalURL.appendLanguageParam())
    }

    fun setNotice(msg: String) {
        // msg is put in the script unquoted, so it must be a valid JavaScript expression, such as
        // a JSON object.
        webView.evaluateJavascript("javascript:setNotice($msg)") {

        }
    }

    fun setAnnotationEnabled(enable: Boolean) {
        // The page receives the negated flag: enable = true sends setAnnotation(false).
        webView.evaluateJavascript("javascript:setAnnotation(${!enable})") {

        }
    }

    private fun setPageTurning() {
        webView.post {
            webView.evaluateJavascript("javascript:setPageTurning(true)") {

            }
        }
    }

    fun hideToolbar() {
        webView.post {
            webView.evaluateJavascript("javascript:hideToolbar()") {

            }
        }
    }

    fun initPage() {
        webView.post {
            Log.d(tag, "init: $lastMessage")
            webView.evaluateJavascript("javascript:init()") {

            }
            refreshHideButton()
        }
    }

    fun showScaleTip() {
        webView.post {
            webView.evaluateJavascript("javascript:showScaleTip()") {

            }
        }
    }

    fun refreshHideButton() {
        webView.post {
            val userInfo = IMServiceTools.getInstance().userInfo
            // Role 1 when the stored sharer's cId and userId joined together equal the local cid
            // and uid.
            val role = if ("${ConferenceState.docSharer?.cId}${ConferenceState.docSharer?.userId}" == "${userInfo.cid}${userInfo.uid}") 1 else 0
            // The status bar is hidden for the sharer and for the host, and shown for everyone
            // else.
            val hideBtn = role == 1 || ConferenceState.isHost
            val hiddenAttr = HiddenAttr().apply {
                statusbar = !hideBtn
            }
            // URLs built by reloadPage carry type=all, so they take the non-preview branch.
            val type = webView.url?.let { Uri.parse(it).getQueryParameter("type") }
            val json = if (type == "preview") {
                hiddenAttr.back = false
                hiddenAttr.statusbar = false
                JsonUtils.toPrettyJson(hiddenAttr)
            } else {
                if (ConferenceState.isHost) {
                    // Only the host also has endShare set to false in the non-preview case.
                    hiddenAttr.endShare = false
                    JsonUtils.toPrettyJson(hiddenAttr)
                } else {
                    JsonUtils.toPrettyJson(hiddenAttr)
                }
            }
            webView.evaluateJavascript("javascript:setHideBtn($json)") {

            }
        }
    }

    fun dispose() {
        // After this no more RxBus events reach the presenter. A disposed CompositeDisposable
        // drops any later adds, so a new presenter is needed to subscribe again.
        subscriptions.dispose()
    }
}
