/*
 * Shows a file preview in a web view. onCreate inflates the layout, then initWebView builds a
 * FileWebPresenter on that web view with this activity as its callback and loads a preview address
 * made from the "URL" extra, the user's sid and the local participant id. A back request through
 * the callback finishes the activity, and onDestroy disposes the presenter. The remaining
 * callbacks are passed to a proxy whose handler does nothing, so they have no effect here.
 */
package com.mobile.cc.meet.web

import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.cc.baselibrary.bean.WillParticipant
import com.cc.baselibrary.util.appendLanguageParam
import com.mobile.cc.meet.R
import conference.ui.ConferenceState
import app.im.util.FileWebCallback
import app.im.util.FileWebPresenter
import com.mobile.cc.meet.util.IMServiceTools
import kotlinx.android.synthetic.main.activity_filepreview.mWebView
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

@Route(path = "/meet/FilePreviewActivity")
class FilePreviewActivity : AppCompatActivity(), FileWebCallback {
    // Receives every callback this activity does not handle itself and ignores it
    private val callbackProxy: FileWebCallback = Proxy.newProxyInstance(
            FileWebCallback::class.java.classLoader, arrayOf<Class<*>>(FileWebCallback::class.java),
            NoOpHandler
    ) as FileWebCallback
    /**
     * Assigned only in initWebView; onDestroy reads it, so it must be set before the activity is
     * destroyed or the access throws.
     */
    lateinit var filePresenter: FileWebPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filepreview)
        // Runs after setContentView because mWebView is looked up in the inflated layout.
        initWebView()
    }

    fun initWebView() {
        filePresenter = FileWebPresenter(mWebView, this)
        val url = intent.getStringExtra("URL")
        val userInfo = IMServiceTools.getInstance().userInfo
        val sid = userInfo.sid
        // The file URL is encoded; the other query values are joined exactly as given.
        val targetURL = IMServiceTools.getInstance().uploadFileUrl + "/file/web/doc?url=" + Uri.encode(url) + "/&mode=pic&type=preview&device=1&sid=$sid&roomId=${ConferenceState.localParticipantId}&role=1"
        mWebView.loadUrl(targetURL.appendLanguageParam())
    }

    /**
     * A back request from the presenter closes this screen.
     */
    override fun goBack() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        filePresenter.dispose()
    }

    /**
     * This call and the ones below reach NoOpHandler, which ignores the method and its arguments.
     */
    override fun onSharerSet(participant: WillParticipant?) {
        callbackProxy.onSharerSet(participant)
    }

    override fun onDocShared() {
        callbackProxy.onDocShared()
    }

    override fun onSharerChanged(participant: WillParticipant?) {
        callbackProxy.onSharerChanged(participant)
    }

    override fun showThumbs(visible: Boolean) {
        callbackProxy.showThumbs(visible)
    }

    override fun showMoreSheet() {
        callbackProxy.showMoreSheet()
    }

    override fun showDocPage() {
        callbackProxy.showDocPage()
    }

    override fun showBrush(visible: Boolean) {
        callbackProxy.showBrush(visible)
    }

    override fun setToolbarVisible(visible: Boolean) {
        callbackProxy.setToolbarVisible(visible)
    }

    override fun onReady() {
        callbackProxy.onReady()
    }

    /**
     * Treats every proxied method the same way: nothing runs and invoke returns Unit.
     */
    private object NoOpHandler : InvocationHandler {
        override fun invoke(proxy: Any?, method: Method?, args: Array<out Any>?) {
            //实现接口里面的唯一一个方法执行
        }
    }
}
