/*
 * Hosts one of three application-wide upload web views inside a fragment and links it to native
 * code. The page reaches native code through a singleton JavaScript object named FileManage. That
 * object can open file previews, ask whether the user is sharing, and request closing. File
 * chooser requests from the page start a system picker, and the chosen Uri is returned through the
 * stored callback. Loading and error state arrive through the WebViewHost callbacks. On view
 * destruction the web view is detached so it can be added again later.
 */
package com.cc.baselibrary.view

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.cc.baselibrary.BaseApplication
import com.cc.baselibrary.R
import com.cc.baselibrary.bean.CloseUploadFragment
import com.cc.baselibrary.databinding.WebviewActivityLayoutBaseBinding
import com.mobile.cc.util.MeetServiceTools
import app.core.executor.ExecutorHolder
import app.core.ui.StatusBarUtil
import app.core.util.RxBus
import app.core.util.setGone
import app.core.util.setVisible
import app.webview.WebViewController
import app.webview.WebViewHost
import app.dialog.DialogHelper

class UploadFileFragment : Fragment(), WebViewHost {
    /**
     * This is a single object shared by every instance of the fragment. The activity field
     * therefore holds the activity of whichever view was created most recently.
     */
    object FileNativeObject {
        var activity: Activity? = null

        @JavascriptInterface
        fun preview(url: String) {
            // Navigates by route with the page-supplied URL. If no activity is set, a null context
            // is passed.
            ARouter.getInstance().build("/meet/FilePreviewActivity")
                .withString("URL", url)
                .navigation(activity?.baseContext)
        }

        @JavascriptInterface
        fun OnIntercutPlay(file: String) {
        }

        @JavascriptInterface
        fun handleClose() {
            // The same event is posted again from onDestroyView, so listeners can receive it twice
            // for one close.
            RxBus.getInstance().post(CloseUploadFragment())
        }

        @JavascriptInterface
        fun selfSharing(): Boolean {
            Log.d("FileNativeObject", "selfSharing: ${MeetServiceTools.getInstance().service.selfSharingInsertFile()}")
            return MeetServiceTools.getInstance().service.selfSharingInsertFile()
        }
    }

    init {
        Log.d("UploadFileFragment", "constructor: ")
    }

    lateinit var binding: WebviewActivityLayoutBaseBinding
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    private var loadingDialog: Dialog? = null

    /**
     * Assigned in onViewCreated. Reading it earlier throws, and getWebView depends on it.
     */
    lateinit var mWebView: UploadWebView

    override fun getWebView(): WebView = mWebView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = WebviewActivityLayoutBaseBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Example: a missing or unknown "type" argument selects the document upload view. The
        // chosen views are shared application objects, not new instances.
        mWebView = when {
            arguments?.get("type") == "preview" -> BaseApplication.application.docPreviewUploadWebView
            arguments?.get("type") == "media" -> BaseApplication.application.mediaUploadWebView
            else -> BaseApplication.application.docUploadWebView
        }

        // Index 0 places the web view beneath the other children, so the network error layout
        // draws on top of it.
        binding.root.addView(mWebView, 0)
        var webviewPresenter = WebViewController(this)
        // 设置 WebChromeClient
        mWebView.webChromeClient = object : WebChromeClient() {

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                this@UploadFileFragment.filePathCallback = filePathCallback
                launchFilePicker()
                // Returning true means this fragment now owns the callback and must answer it
                // through onActivityResult.
                return true
            }
        }

        // 加载 URL
        val url = arguments?.getString("url")
        webviewPresenter.loadLocalizedUrl(url)
        webviewPresenter.setExtraData(arguments?.getString("extra_data"))
        val fileObj = FileNativeObject
        mWebView.addJavascriptInterface(fileObj, "FileManage")
        // The activity is set after the interface is registered. It is only needed when preview is
        // called.
        fileObj.activity = requireActivity()
    }

    override fun onResume() {
        super.onResume()
        setupWindow()
    }

    /**
     * Runs on every resume, so the status bar style and the portrait lock are applied again after
     * returning from other screens such as the file picker.
     */
    private fun setupWindow() {
        StatusBarUtil.setStatusBar(
            hostActivity(), true, R.color.activity_bg_color
        )
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun hostActivity(): Activity = requireActivity()

    private fun launchFilePicker() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.setType("*/*")
        // Request code 101 is checked in onActivityResult. A chooser lets the user pick any
        // openable file.
        startActivityForResult(Intent.createChooser(intent, "上传文件"), 101)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101) {
            // The value is delivered on the main thread.
            requireActivity().runOnUiThread {
                val result = data?.data
                filePathCallback?.let { callback ->
                    if (result == null) {
                        // A cancelled pick has no data, so null is sent. This ends the page's
                        // pending file request.
                        callback.onReceiveValue(null)
                    } else {
                        callback.onReceiveValue(arrayOf(result))
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        Log.d("filefragment", "onDestroy: ")
        mWebView.webChromeClient = null
        // Removes every child of the web view's parent, not only the web view. This frees the
        // shared web view so it can be attached elsewhere.
        val parent = mWebView.parent as ConstraintLayout?
        parent?.removeAllViews()
        RxBus.getInstance().post(CloseUploadFragment())
        // The activity is cleared only if it still belongs to this fragment, so another fragment's
        // newer value is not removed.
        if (FileNativeObject.activity === activity) FileNativeObject.activity = null
        super.onDestroyView()
    }

    override fun onLoadFailed(errorMsg: String?) {
        // Shows the error layout and closes any loading dialog. A successful load hides the error
        // again.
        showNetworkError()
        dismissLoading()
    }

    override fun onPageLoaded() {
        hideNetworkError()
        dismissLoading()
    }

    override fun showLoading() {
        loadingDialog = DialogHelper.showProgressDialog(
            context,
            getString(R.string.loading),
            false
        )
    }

    fun showNetworkError() {
        // runOnUiThread lets this be called from any thread. The retry button reloads the current
        // page.
        activity?.runOnUiThread {
            binding.networkError.root.setVisible()
            binding.networkError.retryButton.setOnClickListener {
                mWebView.reload()
            }
        }
    }

    private fun hideNetworkError() {
        binding.networkError.root.setGone()

    }

    private fun dismissLoading() {
        loadingDialog?.dismiss()
    }
}
