/*
 * Callbacks a host implements so WebViewController can use its WebView and report loading
 * progress.
 */
package app.webview

import android.app.Activity
import android.webkit.WebView

interface WebViewHost {

    // 控制加载浮窗
    fun showLoading()
    fun onPageLoaded()
    fun onLoadFailed(e: String?)

    // 获取宿主持有的webView
    fun getWebView(): WebView

    // 获取宿主的Activity
    fun hostActivity(): Activity

}
