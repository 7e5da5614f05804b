/*
 * Configures a host-supplied WebView and tracks each page load, reporting the start, success and
 * failure of the load to the WebViewHost. loadLocalizedUrl appends a lang query parameter chosen
 * from the app or system locale and skips the load when the path and query already match.
 * Otherwise it shows the loading overlay and arms a 30-second timer. The WebViewClient and
 * WebChromeClient callbacks share loadError, pageStarted, progress and timeoutTimer. onPageStarted
 * resets them, the error callbacks mark a failure only while progress is below 100, and
 * onPageFinished reports success only if a start was seen and no error was flagged. After every
 * finish, a JavaScript shareAuth call is run with the value given to setExtraData.
 */
package app.webview

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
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

import androidx.annotation.RequiresApi

import com.cc.baselibrary.bean.MeetExtraData
import com.cc.baselibrary.util.LogUtil

import app.core.util.JsonUtils

import com.blankj.utilcode.util.LanguageUtils

import common.cookie.CookieHelper

import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * The host must be non-null and must supply its WebView at construction; with a null callback,
 * callback?.getWebView() yields null and the !! below throws.
 */
class WebViewController(var callback: WebViewHost?) {

    val tag = javaClass.simpleName //标记

    // webview 由宿主持有 这里只是加了处理回调
    private var webView: WebView = callback?.getWebView()!!

    /**
     * Set by each error path while progress < 100 and by the failure title, and cleared only in
     * onPageStarted. A finished load counts as a success only if none of these arrived in between.
     */
    var loadError = false // 标记加载失败

    /**
     * Cleared by loadLocalizedUrl before each load and set by onPageStarted. An onPageFinished
     * without a preceding onPageStarted is therefore only logged and not reported as loaded.
     */
    var pageStarted = false // 标记开始加载回调

    /**
     * One timer per load: loadLocalizedUrl cancels the previous timer before scheduling a new one,
     * and the finish and error callbacks cancel it so the timeout does not fire after a result.
     */
    var timeoutTimer: Timer? = null

    /**
     * Mirrors onProgressChanged (0–100) and is reset to 0 in onPageStarted; the error callbacks
     * compare it against 100 to ignore resource failures that arrive once the page is fully
     * loaded.
     */
    var progress = 0

    private var extraData: MeetExtraData? = null

    /**
     * Only sharePermission is read from the parsed object, in injectShareAuth, so this must be
     * called before a load finishes for its value to be injected.
     */
    fun setExtraData(extra: String?){
        extraData = JsonUtils.fromJson(extra, MeetExtraData::class.java)
    }

    init {
        val cookiewrap = CookieHelper()

        //webview 常规设置
        //创建webSetting对象
        val webSettings: WebSettings = webView.settings

        //支持DomStorage
        webSettings.domStorageEnabled = true

        //支持JavaScript脚本，可以使用Javascript来与网页交互
        webSettings.javaScriptEnabled = true

        //允许App对html页面进行缓存
        webSettings.setAppCacheEnabled(true)

        //不使用缓存
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE

        webSettings.allowUniversalAccessFromFileURLs = false
        webSettings.allowFileAccessFromFileURLs = false
        //是否允许访问文件
        webSettings.allowFileAccess = true
        //是否允许访问ContentProvider中的内容
        webSettings.allowContentAccess = true

        // 设置是否启用滚动条
        webView.isVerticalScrollBarEnabled = true

        // Each failure path below sets loadError, cancels the timer and calls onLoadFailed on its
        // own, independently of the others.
        webView.webViewClient = object : WebViewClient() {
            // 使用30s计时，超时了即当加载失败处理

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                LogUtil.d(tag, "onPageFinished: ")
                timeoutTimer?.cancel()
                // Example: onPageStarted sets pageStarted=true and loadError=false; if a resource
                // error then arrived at progress 40, loadError is true and only the log line is
                // written here.
                if (loadError == false && pageStarted) {
                    callback?.onPageLoaded()
                } else {
                    LogUtil.writeLog(tag, "load finish but error loadError = $loadError, pageStarted = $pageStarted")
                }
                // Runs on every finish, success or not; with no extra data set, the template
                // renders the call as shareAuth(null).
                injectShareAuth()
            }

            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                LogUtil.writeLog(
                    tag,
                    "onReceivedError, errorCode : $errorCode, description : $description, failingUrl : $failingUrl"
                )
                // Errors arriving after progress hits 100 leave the already-rendered page alone.
                // From API 23 the request-based overload reports errors itself.
                if (progress < 100 && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    loadError = true
                    timeoutTimer?.cancel()
                    callback?.onLoadFailed(description)
                }
            }

            @RequiresApi(Build.VERSION_CODES.M)
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                LogUtil.writeLog(tag, "onReceivedError(),request : ${request?.url}, error :  $error")
                // A null request gives the string "null", which matches none of the icon names, so
                // it is handled as a real error.
                val urlStr = request?.url.toString()

                // 忽略加载图标的错误
                if (urlStr.contains("favicon.ico") ||
                    urlStr.contains("icon-add.svg") ||
                    urlStr.contains("icon-back.svg") ||
                    urlStr.contains("icon-calendar.svg") ||
                    urlStr.contains("icon-clear.svg") ||
                    urlStr.contains("icon-clock.svg") ||
                    urlStr.contains("icon-del.svg") ||
                    urlStr.contains("icon-delete.png") ||
                    urlStr.contains("icon-error-404.png") ||
                    urlStr.contains("icon-error-500.png") ||
                    urlStr.contains("icon-lock.svg") ||
                    urlStr.contains("icon-meeting.svg") ||
                    urlStr.contains("icon-message.svg") ||
                    urlStr.contains("icon-next.svg") ||
                    urlStr.contains("icon-no-data.png") ||
                    urlStr.contains("icon-phone.svg") ||
                    urlStr.contains("icon-reserve.svg") ||
                    urlStr.contains("icon-search-min.svg") ||
                    urlStr.contains("icon-search.svg") ||
                    urlStr.contains("icon-search.svg") ||
                    urlStr.contains("icon-set.svg") ||
                    urlStr.contains("iconListMore.svg") ||
                    urlStr.contains("logo.png")
                ) {
                    // The match is a substring test, so any URL containing one of these names,
                    // e.g. ".../img/logo.png?v=2", is dropped before it can mark the load as
                    // failed.
                    return
                }

                // The same rule as the older overload: only errors arriving before progress
                // reaches 100 fail the load.
                if (progress < 100) {
                    loadError = true
                    timeoutTimer?.cancel()
                    callback?.onLoadFailed(error.toString())
                }
            }

            override fun onLoadResource(view: WebView?, url: String?) {
                Log.d(tag, "onLoadResource() :$url ")
                if (url == null || url!!.endsWith("favicon.ico")) {
                    // 忽略加载图标的错误
                } else {
                    super.onLoadResource(view, url);
                }
            }

            override fun onRenderProcessGone(
                view: WebView?,
                detail: RenderProcessGoneDetail?
            ): Boolean {
                // Delegates to the default handling; no flag and no host callback is touched when
                // the renderer process goes away.
                return super.onRenderProcessGone(view, detail)
            }

            @RequiresApi(Build.VERSION_CODES.M)
            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                LogUtil.writeLog(
                    tag,
                    "onReceivedHttpError() : request ${request?.url}, errorResponse : $errorResponse"
                )
                // Only HTTP error responses whose URL contains ".js" fail the load, e.g. a 404 on
                // app.js at progress 60. Being a substring test, it also matches a URL such as
                // data.json.
                if (progress < 100 && request?.url.toString().contains(".js")) {
                    loadError = true
                    timeoutTimer?.cancel()
                    callback?.onLoadFailed(errorResponse.toString())
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                LogUtil.d(tag, "onPageStarted()" + url)
                // Resets the per-navigation state so that a loadError from an earlier load does
                // not carry over into this one.
                loadError = false
                pageStarted = true
                progress = 0
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                LogUtil.d(tag, "shouldOverrideUrlLoading()")
                // http and https links load in this same WebView and the event is consumed; other
                // schemes return false and are left to the WebView's default handling.
                return if (request?.url.toString().startsWith("http")) {
                    view?.loadUrl(request?.url.toString())
                    true
                } else {
                    false
                }
            }


            @TargetApi(Build.VERSION_CODES.FROYO)
            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // No flag is set and the host is not called here; the load is stopped only through
                // the handler.
                LogUtil.writeLog(tag, "onReceivedSslError() error: $error")

                // 证书校验失败时不继续加载
                handler?.cancel()

            }
        }

        // 监听页面标题变化（webview显示失败时标题会变成“网页无法打开”）
        webView.webChromeClient = object : WebChromeClient() {

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                LogUtil.d(tag, "onReceivedTitle: $title")
                // Exact comparison with the title shown for an unopenable page; any other title is
                // only logged.
                if (title == "网页无法打开") {
                    loadError = true
                    timeoutTimer?.cancel()
                    callback?.onLoadFailed(title)
                }
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Stored for the progress < 100 checks in the error callbacks.
                progress = newProgress
            }
        }

    }

    private fun injectShareAuth() {
        // Evaluates a global shareAuth function in the currently loaded page.
        webView.loadUrl("javascript:shareAuth(${extraData?.sharePermission})")
    }


    fun loadLocalizedUrl(url: String?) {
        var targetURL: String? = null
        // 通过检查LanguageUtils中的语言进行地址补充
        val currentLocale: Locale = LanguageUtils.getAppliedLanguage() ?: LanguageUtils.getSystemLanguage()
        // Only the language code is compared, so zh with any region chooses zh-CN.
        val isChinese = (currentLocale.language == Locale.CHINESE.language)
        if (isChinese) {
            targetURL = url?.let {
                if (it.contains("?")) {
                    "$it&lang=zh-CN"
                } else {
                    "$it?lang=zh-CN"
                }
            }
        } else {
            targetURL = url?.let {
                if (it.contains("?")) {
                    "$it&lang=en-US"
                } else {
                    "$it?lang=en-US"
                }
            }
        }

        // When nothing has been loaded yet, the duplicate check is skipped and the load always
        // proceeds.
        if (TextUtils.isEmpty(webView.url)) {
        } else {
            val oldUri: Uri = Uri.parse(webView.url)
            val newUri: Uri = Uri.parse(targetURL)

            // Only path and query are compared; requesting the current page with the same lang
            // returns here without reloading, showing loading or touching the timer.
            if (oldUri.path == newUri.path && oldUri.query == newUri.query) {
                return
            }
        }

        // 加载页面，重置是否加载错误标记，显示加载浮窗
        webView.loadUrl(targetURL)
        // Cleared after loadUrl so that only an onPageStarted for this load can let onPageFinished
        // report success.
        pageStarted = false
        callback?.showLoading()
        timeoutTimer?.cancel()
        timeoutTimer = Timer()
        // On expiry it only calls onLoadFailed, from the Timer's background thread, and leaves
        // loadError unchanged.
        timeoutTimer?.schedule(object : TimerTask() {
            override fun run() {
                callback?.onLoadFailed("timeout")
            }
        }, 30 * 1000L)
    }
}
