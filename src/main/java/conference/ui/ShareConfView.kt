package conference.ui

import com.mobile.cc.meet.bean.ShareStreamInfo
import com.mobile.cc.meet.variable.IceType

interface ShareConfView: ConferenceBaseView {
    fun onShareEnded()

    fun onStreamIndexChanged(streamIndex: Int)

    /**
     * The empty default body makes this optional; every other member here must be overridden.
     */
    fun onIceTypeChanged(iceType: IceType) {
    }

    fun onError(errorCode: String)

    fun onShareReset()

    fun onVideoSizeChanged(width: Int, height: Int)

    fun onPeerCountChanged(peerCount: Int)

    fun onShareRestarted()

    /**
     * streamInfo defaults to null, so callers may pass only the index.
     */
    fun currentShareStopped(streamIndex: Int, streamInfo: ShareStreamInfo? = null)

    fun onShareMessage(message: String)

    fun onShareClosed()

    fun onShareHeartbeat()

    fun onShareResult(success: Boolean, code: String, message: String)

    fun onBitrateChanged(progress: Int, maxProgress: Int)

    fun onShareCanceledByOther(reason: Int)

    fun onShareStreamAdded(index: Int, streamInfo: ShareStreamInfo)

    fun refreshView()

    fun showError(messageId: Int)
}
