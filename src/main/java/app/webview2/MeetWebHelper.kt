/*
 * Drives a WebView that shows either a meeting page or, when type is FILE_LOAD, a file page, and
 * reports how loading went to the WebViewHost callback. The constructor applies settings,
 * registers one JavaScript bridge chosen by type, and installs clients whose callbacks share the
 * pageStarted, loadError and progress flags with loadPage and its 30-second timeout timer. A load
 * is reported as successful only if onPageStarted ran and no error arrived before onPageFinished.
 * In FILE_LOAD mode, RxBus events become JavaScript calls on the page, and release cancels the
 * timer and stops those subscriptions.
 */
package app.webview2

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.http.SslError
import android.util.Log
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.cc.baselibrary.bean.DocShareEvent
import com.cc.baselibrary.bean.FileMessage
import com.cc.baselibrary.bean.GroupAction
import com.cc.baselibrary.bean.MeetExtraData
import com.cc.baselibrary.util.LogUtil

import app.core.util.JsonUtils
import app.core.util.RxBus
import app.web.bridge.FileJsInterface
import app.web.bridge.MeetJsInterface
import app.webview.WebViewHost
import com.blankj.utilcode.util.LanguageUtils

import org.json.JSONObject

import java.util.Locale
import java.util.Timer
import java.util.TimerTask

@SuppressLint("JavascriptInterface")
class MeetWebHelper constructor(var callback: WebViewHost?, var type: String? = null) {
    /**
     * Only initialised when type is not FILE_LOAD, so updateMessageNumber and isJsReady may only
     * be called in that mode.
     */
    lateinit var jsObj: MeetJsInterface
    val tag = this::class.java.simpleName
    val webView: WebView
    private val disposables = io.reactivex.disposables.CompositeDisposable()
    private var fileManager: FileJsInterface? = null
    /**
     * Timeout timer created by loadPage; every error path, onPageFinished and release cancel it so
     * a finished or failed load is not also reported as a timeout.
     */
    var timer: Timer? = null

    init {
        // Both callback and its WebView must be non-null here, or construction throws
        // NullPointerException.
        webView = callback?.getWebView()!!
        webView.settings.domStorageEnabled = true
        webView.settings.javaScriptEnabled = true
        webView.settings.setAppCacheEnabled(true)
        // Every load goes to the network instead of the cache, so a reload always fetches fresh
        // page content.
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.settings.allowUniversalAccessFromFileURLs = false
        webView.settings.allowFileAccessFromFileURLs = false
        webView.settings.allowFileAccess = true
        webView.settings.allowContentAccess = true
        webView.isVerticalScrollBarEnabled = true
        // The type picks the single bridge object and the name under which the page's JavaScript
        // sees it.
        if (this.type == "FILE_LOAD") {
            fileManager = FileJsInterface(callback?.hostActivity()!!)
            webView.addJavascriptInterface(fileManager!!, "FileManage")
            // Event subscriptions exist only in file mode, since their handlers call functions of
            // the file page.
            subscribeEvents()
        } else {
            jsObj = MeetJsInterface(callback?.hostActivity()!!)
            webView.addJavascriptInterface(jsObj, "MeetNativeToJsObject")
        }

        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                LogUtil.d(tag, "onPageFinished: ")
                timer?.cancel()

                // Requires a load started after the last loadPage (pageStarted) and no error
                // flagged since onPageStarted cleared loadError.
                if (!loadError && pageStarted) {
                    callback?.onPageLoaded()
                } else {
                    LogUtil.writeLog(tag, "load finish but error loadError = $loadError, pageStarted = $pageStarted")
                }

                if (type == "FILE_LOAD"){
                    // Pushes the share permission from extraData once the page exists, so
                    // parseExtraData must run before the page finishes loading.
                    updateSharePermission()
                }
            }

            // ==================加载错误 =================
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                LogUtil.writeLog(tag, "onReceivedError, errorCode : " + errorCode + ", description : " + description + ", failingUrl : " + failingUrl)

                // Errors after progress reaches 100 are only logged, so a late failure does not
                // tear down a page that already loaded.
                if (progress < 100) {
                    loadError = true
                    timer?.cancel()
                    callback?.onLoadFailed(description)
                }
            }

            override fun onLoadResource(view: WebView?, url: String?) {
                Log.d(tag, "onLoadResource() :$url ")
                if (url?.endsWith("favicon.ico") != false) {
                    return
                }
                super.onLoadResource(view, url)
            }

            // ==================加载错误 =================
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                LogUtil.writeLog(tag, "onReceivedError(),request : ${request?.url}, error :  $error")

                // A null request gives the string "null", which matches no entry below and falls
                // through to the progress check.
                val requestUrl = request?.url.toString()
                // Failures of these page icons and images are ignored entirely, so a missing icon
                // never fails the load.
                if (requestUrl.contains("favicon.ico") || requestUrl.contains("icon-add.svg") ||
                    requestUrl.contains("icon-back.svg") || requestUrl.contains("icon-calendar.svg") ||
                    requestUrl.contains("icon-clear.svg") || requestUrl.contains("icon-clock.svg") ||
                    requestUrl.contains("icon-del.svg") || requestUrl.contains("icon-delete.png") ||
                    requestUrl.contains("icon-error-404.png") || requestUrl.contains("icon-error-500.png") ||
                    requestUrl.contains("icon-lock.svg") || requestUrl.contains("icon-meeting.svg") ||
                    requestUrl.contains("icon-message.svg") || requestUrl.contains("icon-next.svg") ||
                    requestUrl.contains("icon-no-data.png") || requestUrl.contains("icon-phone.svg") ||
                    requestUrl.contains("icon-reserve.svg") || requestUrl.contains("icon-search-min.svg") ||
                    requestUrl.contains("icon-search.svg") || requestUrl.contains("icon-search.svg") ||
                    requestUrl.contains("icon-set.svg") || requestUrl.contains("iconListMore.svg") ||
                    requestUrl.contains("logo.png")) {
                    return
                }

                if (progress < 100) {
                    loadError = true
                    timer?.cancel()
                    callback?.onLoadFailed(error.toString())
                }
            }

            override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
                return super.onRenderProcessGone(view, detail)
            }

            // =============打开 html 中的页面时候 有js 和 link 和 faicon 加载失败 会触发==================
            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                super.onReceivedHttpError(view, request, errorResponse)
                LogUtil.writeLog(tag, "onReceivedHttpError() : request ${request?.url}, errorResponse : $errorResponse")

                // Only URLs containing ".js" count, a substring test that also matches paths such
                // as ".json"; HTTP errors for other resources are just logged.
                if (progress < 100 && request?.url.toString().contains(".js")) {
                    loadError = true
                    timer?.cancel()
                    callback?.onLoadFailed(errorResponse.toString())
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                LogUtil.d(tag, "onPageStarted()$url")
                // Resets the per-load state, so a successful new page clears an error left by an
                // earlier one.
                loadError = false
                pageStarted = true
                progress = 0
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                LogUtil.d(tag, "shouldOverrideUrlLoading()")
                // Both http and https links load in this same WebView and return true; other
                // schemes return false and are left to the WebView's default handling.
                if (request?.url.toString().startsWith("http")) {
                    view?.loadUrl(request?.url.toString())
                    return true
                }
                return false
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                LogUtil.writeLog(tag, "onReceivedSslError() error: $error")
                // Cancelling stops the request on any certificate error instead of proceeding.
                handler?.cancel()
            }
        }

        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                LogUtil.d(tag, "onReceivedTitle: $title")
                // Some failures show up only as this fixed page title, so the title is matched
                // exactly and treated like a load error.
                if ("网页无法打开" == title) {
                    loadError = true
                    timer?.cancel()
                    callback?.onLoadFailed(title)
                }
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Read by the error callbacks to tell failures during loading (below 100) from
                // those after it.
                progress = newProgress
            }
        }
    }

    var extraData: MeetExtraData? = null

    var pageStarted: Boolean = false
    var loadError: Boolean = false
    var progress: Int = 0

    private fun updateSharePermission() {
        // If extraData is null the page receives shareAuth(null).
        webView.loadUrl("javascript:shareAuth(${extraData?.sharePermission})")
    }

    @SuppressLint("CheckResult")
    private fun subscribeEvents() {
        disposables.add(RxBus.getInstance().toObservable(DocShareEvent::class.java)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe {
                handleDocShareEvent(it)
            })

        disposables.add(
            RxBus.getInstance().toObservable(GroupAction::class.java)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe {
                    handleGroupAction(it)
                }
        )
    }

    private fun handleDocShareEvent(it: DocShareEvent) {
        // The message is parsed twice: into FileMessage to read cmd and roomId, and below as raw
        // JSON so the body reaches the page unchanged.
        val message = JsonUtils.fromJson(it.message, FileMessage::class.java)

        message?.body?.run {
            when (cmd) {
                // pass the message body on to the page
                3079 -> {
                    // org.json throws if the message is not a valid JSON object with a body field.
                    val data = JSONObject(it.message).get("body")
                    Log.d(tag, "setFileMessageListener: $data");
                    webView.loadUrl("javascript:doneTrans($data)")
                }

                // an event for the current room closes the screen
                3071 -> {
                    if (roomId == extraData?.roomId) {
                        callback?.hostActivity()!!.finish()
                    }
                }

                else -> {
                }
            }
        }
    }

    private fun handleGroupAction(it: GroupAction) {
        when (it.iCmd) {
            4131 -> {
                // Acts only when the member list has a non-null first entry; the member's identity
                // is not checked.
                if (it.lgMember?.firstOrNull() != null) {
                    if (it.sSet?.type == "share") {
                        // A value of 1 sends true, any other value sends false.
                        webView.loadUrl("javascript:shareAuth(${it.sSet!!.value == 1})")
                    }
                }
            }

            4129 -> {
                if (it.sSet?.type == "share") {
                    val isAllow = it.sSet?.value == 1
                    // Unlike 4131 this applies to everyone regardless of the member list; other
                    // iCmd values are ignored.
                    webView.loadUrl("javascript:shareAuth($isAllow)")
                }
            }

            4121 -> {
                webView.reload();
            }
        }
    }


    fun updateMessageNumber(num: Long) {
        // Skips the call until the bridge reports the page's action has been triggered, so a page
        // not yet ready is not called.
        if (jsObj.getIsActionTriggered()) {
            webView.loadUrl("javascript:this.setMessageNumber($num)")
        }
    }

    fun loadPage(url: String?) {
        // Cleared so that onPageFinished from a previous page cannot report this load as done
        // before onPageStarted runs.
        pageStarted = false
        callback?.showLoading()

        // The language applied in the app wins; the system language is the fallback.
        val currentLanguage = LanguageUtils.getAppliedLanguage()?:LanguageUtils.getSystemLanguage()

        // Only the language code is compared, so any Chinese locale, including regional variants,
        // gets zh-CN and everything else gets en-US.
        val cdUrl = if(currentLanguage.language == Locale.CHINESE.language){
            url?.let {
                if(it.contains("?"))
                    "$it&lang=zh-CN"
                else
                    "$it?lang=zh-CN"
            }
        }else{
            url?.let {
                if(it.contains("?"))
                    "$it&lang=en-US"
                else
                    "$it?lang=en-US"
            }
        }
        webView.loadUrl(cdUrl);

        // Any timer from an earlier load is cancelled first, so only the latest load can time out.
        timer?.cancel()
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // Runs on the Timer's own background thread after 30000 ms, that is 30 seconds,
                // unless cancelled first.
                callback?.onLoadFailed("timeout")
            }
        }, 30000)
    }


    fun reloadPage() {
        // Reloads the current page without adding a language parameter or starting the timeout
        // timer.
        webView.reload()
    }

    fun updateMeetList() {
        webView.loadUrl("javascript:this.updateMeetList()")
    }

    fun isJsReady(): Boolean {
        return jsObj.getIsActionTriggered()
    }

    fun release() {
        timer?.cancel()
        // After this the client callbacks find a null callback and their safe calls do nothing.
        callback = null
        fileManager?.activity = null
        // clear disposes the current subscriptions, so no further events reach the page or finish
        // the activity.
        disposables.clear()
    }


    fun parseExtraData(stringExtra: String?) {
        // The result may be null, in which case the room check and share permission use null.
        extraData = JsonUtils.fromJson(stringExtra, MeetExtraData::class.java)
    }

    fun updateDocSpace() {
        webView.loadUrl("javascript:this.updateDocSpace()")
    }
}
