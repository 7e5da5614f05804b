package com.mobile.cc.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import app.webview.LoadingDialog
import app.webview.WebViewHost
import app.webview2.MeetWebHelper
import com.cc.baselibrary.activity.BaseActivity
import com.cc.baselibrary.databinding.WebviewActivityLayoutBaseBinding
import com.mobile.cc.R
import com.mobile.widget.SystemTitle

/**
 * Shows the web page given as "URL". With "HAS_TOOLS_BAR" a title bar with "TOOlS_BAR_TITLE" and
 * a back button sits above the page. A failed load shows the network error view, whose button
 * loads the page again; back goes back in the page's history first.
 */
class WebviewActivity : BaseActivity(), WebViewHost {

    private lateinit var binding: WebviewActivityLayoutBaseBinding
    private lateinit var pageView: WebView
    private var loadingDialog: LoadingDialog? = null
    lateinit var helper: MeetWebHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        val title = findViewById<SystemTitle>(R.id.system_title)
        if (intent.getBooleanExtra("HAS_TOOLS_BAR", false)) {
            title.visibility = View.VISIBLE
            title.setTitleText(intent.getStringExtra("TOOlS_BAR_TITLE"))
            title.setLeftButton("") { finish() }
        }
        binding = WebviewActivityLayoutBaseBinding.bind(findViewById(R.id.web_content))
        pageView = WebView(this)
        // Index 0 keeps the network error view above the page.
        binding.root.addView(pageView, 0, ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        binding.networkError.retryButton.setOnClickListener { pageView.reload() }
        // "native_object" names the page's bridge (FILE_LOAD: the file page's; none: the meeting page's).
        helper = MeetWebHelper(this, intent.getStringExtra("native_object"))
        helper.parseExtraData(intent.getStringExtra("extra_data"))
        helper.loadPage(intent.getStringExtra("URL"))
    }

    override fun showLoading() {
        runOnUiThread {
            if (loadingDialog == null) loadingDialog = LoadingDialog(this)
            loadingDialog?.show()
        }
    }

    override fun onPageLoaded() {
        runOnUiThread {
            binding.networkError.root.visibility = View.GONE
            loadingDialog?.dismiss()
        }
    }

    // May come from the controller's timeout thread.
    override fun onLoadFailed(e: String?) {
        runOnUiThread {
            binding.networkError.root.visibility = View.VISIBLE
            loadingDialog?.dismiss()
        }
    }

    override fun getWebView(): WebView = pageView

    override fun hostActivity(): Activity = this

    override fun onBackPressed() {
        if (pageView.canGoBack()) pageView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        loadingDialog?.dismiss()
        helper.release()
        pageView.destroy()
        super.onDestroy()
    }
}
