/*
 * Bridges a shared document view and local audio statistics into this conference screen. File-view
 * callbacks are forwarded to the presenter, the renderers and the view model, with the view
 * model's state posted through `postValue`. A main-looper handler turns any message it receives
 * into one stats request on the current publication, and maps the reported input level to a
 * microphone volume percent. `setNewHostInfo` refreshes room status, room info and group details.
 */
package com.mobile.cc.meet.conf

import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.lifecycle.lifecycleScope
import com.cc.baselibrary.bean.WillParticipant
import com.cc.baselibrary.view.CustomizeAlertDialog
import com.mobile.cc.meet.conf.participant.data.ParsRep
import com.mobile.cc.meet.util.FileWebViewCallback
import com.mobile.cc.meet.util.IMServiceTools
import com.mobile.cc.meet.util.MtAdapterTools
import com.mobile.cc.meet.util.audioLevelToPercent
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy
import kotlinx.coroutines.launch
import org.webrtc.StatsReport
import owt.base.ActionCallback
import owt.base.OwtError

class VideoConferencingActivity : ConferenceActivityBase() {

    // Callbacks not overridden here go to a proxy that does nothing.
    private val fileWebViewCallback: FileWebViewCallback = object : FileWebViewCallback by Proxy.newProxyInstance(
        FileWebViewCallback::class.java.classLoader,
        arrayOf(FileWebViewCallback::class.java),
        InvocationHandler { _, _, _ -> }
    ) as FileWebViewCallback {

        override fun onFileLoaded() {
            presenter.onFileViewLoaded()
        }

        override fun onFileClosed() {
            presenter.onFileViewClosed()
        }

        override fun onShareStarted() {
            viewModel.fileShowing.postValue(true)
        }

        // The end-of-share tip is shown on the portrait renderer only if one exists, then
        // `fileShowing` is cleared so observers hide the document.
        override fun onShareStopped(operator: WillParticipant?) {
            portraitRenderer?.showEndDocShareTip(operator)
            viewModel.fileShowing.postValue(false)
        }

        override fun onOperatorChanged(operator: WillParticipant?) {
            presenter.onFileOperatorChanged(operator)
        }

        override fun onToolbarVisibilityChanged(show: Boolean) {
            viewModel.fileToolbarVisible.postValue(show)
        }

        override fun onLoadingVisibilityChanged(show: Boolean) {
            viewModel.fileLoading.postValue(show)
        }

        // Leaving full screen resets the presenter and also hides the landscape renderer's
        // document share.
        override fun onExitFullScreen() {
            presenter.exitFileFullScreen()
            landscapeRenderer?.setDocShareVisible(false)
        }

        override fun onFullScreenChanged(show: Boolean) {
            presenter.setFileFullScreen(show)
            viewModel.fileFullScreen.postValue(show)
        }
    }

    /**
     * The message's contents are ignored, so every message sent here costs one stats request.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            lifecycleScope.launch {
                ConferencePresenter.publication?.getStats1(object : ActionCallback<Array<StatsReport?>> {
                    override fun onSuccess(result: Array<StatsReport?>?) {
                        // Only `ssrc` reports are scanned, and within them only the
                        // `audioInputLevel` value is used.
                        result?.filter { it!!.type == "ssrc" }?.forEach { report ->
                            report?.values?.forEach { value ->
                                if (value.name == "audioInputLevel") {
                                    // The comparison with `micVolume.value` and the volume update
                                    // both run on the UI thread.
                                    runOnUiThread {
                                        val percentVolume = audioLevelToPercent(value.value.toInt())
                                        // Only publish a changed level while the local microphone is on.
                                        if (viewModel.micVolume.value != percentVolume && presenter.mediaChecker.microphoneOn) {
                                            viewModel.micVolume.postValue(percentVolume)
                                            updateMicVolume(percentVolume)
                                        }
                                    }
                                    // This returns from `onSuccess` after the first matching
                                    // value, so only the first `ssrc` report that carries an input
                                    // level is used. For example, with two such reports, the
                                    // second is skipped.
                                    return
                                }
                            }
                        }
                    }

                    // A failed request changes nothing, so `micVolume` keeps its last posted
                    // level.
                    override fun onFailure(error: OwtError) {
                    }
                })
            }
        }
    }

    /**
     * The three coroutines start together and do not wait on each other, so their completion order
     * is not fixed.
     */
    fun setNewHostInfo() {
        lifecycleScope.launch {
            retryRequest { MtAdapterTools.instance.getRoomStatus() }
        }
        lifecycleScope.launch {
            retryRequest { MtAdapterTools.instance.getRoomInfo() }
        }
        lifecycleScope.launch {
            ParsRep.updateGroupDetailsFormDB(true)
        }
    }

    // Dialog button listener that only closes its dialog.
    class DismissDialogListener : CustomizeAlertDialog.ClickListener {
        override fun onClick(dialog: CustomizeAlertDialog) {
            dialog.dismiss()
        }
    }
}
