/*
 * Shows a meeting-control web page in a WebView, using the "url" and "roomId" fragment arguments.
 * onActivityCreated builds a loading dialog and then calls initWebView, which configures the
 * WebView, attaches its clients and loads the page. A loading dialog is shown while each page
 * loads. Main-frame failures, failed script responses and certificate errors lead to an error view
 * whose refresh button reloads the saved homepage. Page JavaScript can call the "webControl"
 * bridge, which asks the hosting MainActivity to remove or hide this fragment.
 */
package com.mobile.cc.fragment

import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi

import app.core.util.setGone
import app.core.util.setVisible
import app.webview.LoadingDialog

import com.cc.baselibrary.activity.BaseFragment
import com.cc.baselibrary.util.LogUtil
import com.mobile.cc.R
import com.mobile.cc.activity.MainActivity

class MeetControlFragment : BaseFragment() {

    /**
     * Created in onActivityCreated before initWebView runs, so the WebView callbacks that show or
     * dismiss it find it ready.
     */
    lateinit var progressDialog: LoadingDialog
    /**
     * Set by initWebView only when both the "url" and "roomId" arguments are present; reload loads
     * it again.
     */
    lateinit var homepage: String
    lateinit var roomId: String
    private val tag = "MeetControlFragment"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_meet_control,
            container,
            false
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The refresh button sits inside the error view, so it can only be tapped while a load
        // error is shown.
        requireView().findViewById<View>(R.id.network_error)
            .findViewById<View>(R.id.btn_refresh).setOnClickListener { reload(it) }
        progressDialog = LoadingDialog(activity)
        progressDialog.create()
        progressDialog.setup()
        initWebView()
    }

    /**
     * Shows the dialog, then reloads the saved homepage. onPageStarted then hides the error view,
     * and onPageFinished dismisses the dialog.
     */
    private fun reload(view: View) {
        progressDialog.show()
        requireView().findViewById<WebView>(R.id.webView).loadUrl(homepage)
    }


    private fun initWebView() {
        // If either argument is missing, no WebView setup or load happens, and homepage and roomId
        // stay unset.
        val url = arguments?.getString("url") ?: return
        val s = arguments?.getString("roomId") ?: return
        roomId = s
        homepage = url
        requireView().findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        // Every load skips the cache and fetches from the network.
        requireView().findViewById<WebView>(R.id.webView).settings.cacheMode =
            WebSettings.LOAD_NO_CACHE
        // Remote debugging of web contents is enabled only when the app's FLAG_DEBUGGABLE bit is
        // set.
        if ((requireContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        requireView().findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {


            override fun onPageFinished(view: WebView?, url: String?) {
                Log.e(tag, "onPageFinished and url is : $url")
                super.onPageFinished(view, url)
                // Runs after failed loads too, so the dialog always closes while an error view
                // that has been shown stays visible.
                progressDialog.dismiss()
            }

            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // The message is built as "errorCode , description" and is passed to showLoadError
                // only for logging.
                val s = "$errorCode , $description"
                showLoadError(s, view!!.url)

            }


            // On API 23+ this fires for every failed resource; only the page's own failure shows
            // the error view (its super call also forwards it to the overload above).
            @RequiresApi(23)
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                val s = "${error?.errorCode} , ${error?.description}"
                if (request?.isForMainFrame == true) showLoadError(s, view!!.url)
            }


            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                // HTTP errors count only while the page is still loading (progress below 100) and
                // only for request URLs containing ".js". For example, a 404 on a script at
                // progress 40 shows the error view, while a 404 on an image is ignored.
                if (view != null && view.progress < 100) {
                    if (request?.url.toString().contains(".js")) {
                        val s = "${errorResponse?.data} , ${errorResponse?.statusCode}"
                        showLoadError(s, view.url)
                    }
                }
            }

            // 页面开始加载
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Each new load hides the last error view; a failure of this load shows it again,
                // however late the finish comes.
                requireView().findViewById<View>(R.id.network_error).setGone()
                progressDialog.show()
                Log.e(tag, "onPageStarted url is: $url")
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // Any certificate error cancels the request, so the load fails rather than
                // proceeding.
                handler?.cancel()
            }
        }
        requireView().findViewById<WebView>(R.id.webView).webChromeClient = object :
            WebChromeClient() {
            // Progress is only logged; the dialog is driven by page start and finish instead.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                Log.e(tag, "onProgressChanged($newProgress)")
            }
        }
        // Exposes WebControlBridge to page scripts as the global object "webControl". It is
        // registered before the first loadUrl so that the first page can use it.
        requireView().findViewById<WebView>(R.id.webView).addJavascriptInterface(WebControlBridge(), "webControl")
        //装载网页
        requireView().findViewById<WebView>(R.id.webView).loadUrl(url)
    }

    /**
     * webview加载错误提示
     */
    fun showLoadError(s: String, errorUrl: String) {
        // Logs the current stack trace to show which callback reported the error.
        Log.d(tag, Log.getStackTraceString(Throwable()))
        Log.d(tag, "webViewOnError: $s")
        LogUtil.d(tag, "errorUrl: $errorUrl")
        // Visibility is changed through a short post on the error view's queue rather than inside
        // the WebView callback itself.
        requireView().findViewById<View>(R.id.network_error).postDelayed({ showNetworkError() }, 5)
    }

    private fun showNetworkError() {
        requireView().findViewById<View>(R.id.network_error).setVisible()
    }


    /*返回上个页面*/
    fun handleBackPress(): Boolean {
        // Back moves through WebView history only when history exists and no error view is shown.
        // Otherwise false lets the caller handle the back press.
        if (requireView().findViewById<WebView>(R.id.webView).canGoBack()) {
            if (requireView().findViewById<View>(R.id.network_error).visibility != View.VISIBLE) {
                requireView().findViewById<WebView>(R.id.webView).goBack()
                return true
            }
        }
        return false
    }

    override fun onDestroyView() {
        // The client is detached first so that the blank load below fires no callbacks touching
        // the dialog or error view. The view is then blanked, its history cleared and the WebView
        // destroyed before super.
        requireView().findViewById<WebView>(R.id.webView).webViewClient = null
        requireView().findViewById<WebView>(R.id.webView).loadDataWithBaseURL(
            null,
            "",
            "text/html",
            "utf-8",
            null
        )
        requireView().findViewById<WebView>(R.id.webView).clearHistory()
        requireView().findViewById<WebView>(R.id.webView).destroy()
        super.onDestroyView()
    }

    /**
     * Methods called from page JavaScript through the "webControl" object. Each one casts the
     * hosting activity to MainActivity; exitMeet and overMeet both remove the fragment, while
     * minimizeMeetControl only hides it.
     */
    inner class WebControlBridge {
        @JavascriptInterface
        fun exitMeet() {
            Log.d(tag, "exitMeet: ")
            (activity as MainActivity).removeMeetControl()
        }

        @JavascriptInterface
        fun overMeet() {
            Log.d(tag, "overMeet: ")
            (activity as MainActivity).removeMeetControl()
        }

        @JavascriptInterface
        fun minimizeMeetControl() {
            Log.d(tag, "minimizeMeetControl: ")
            (activity as MainActivity).hideMeetControl()
        }

    }

}
