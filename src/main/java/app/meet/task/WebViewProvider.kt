/*
 * Supplies a WebView through getWebView and leaves how it is obtained to implementers.
 */
package app.meet.task

import android.webkit.WebView

interface WebViewProvider {
    fun getWebView(): WebView
}
