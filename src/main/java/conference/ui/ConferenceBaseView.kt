package conference.ui

import app.constants.ValueCallback2
import com.mobile.cc.meet.bean.ShareStreamInfo
import com.mobile.cc.meet.conf.ConferencePresenter

/**
 * Callbacks shared by conference screens; also a ValueCallback2 typed on ConferencePresenter.
 */
interface ConferenceBaseView : ValueCallback2<ConferencePresenter> {
    fun onShareStreamUpdated(streamInfo: ShareStreamInfo)

    fun dismissDialog()

    fun showNotice(title: String, time: Int, path: String)

    fun onLeave()

    fun onRefreshLayout()

    fun showLoading()

    fun hideLoading()

    fun onConnected()

    fun onJoinFailed()

    fun onJoinSuccess()

    fun onReconnecting()

    fun onDisconnected()

    fun onStatusChanged(status: Int)
}
