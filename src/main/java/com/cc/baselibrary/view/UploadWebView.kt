/*
 * WebView subclass with two constructors. Its loadUrl override only forwards to WebView, so its
 * behaviour matches the base class.
 */
package com.cc.baselibrary.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class UploadWebView : WebView {
    constructor(context: Context): super(context)

    constructor(context: Context, attributes: AttributeSet): super(context, attributes)

    override fun loadUrl(url: String?) {
        super.loadUrl(url)
    }

}
