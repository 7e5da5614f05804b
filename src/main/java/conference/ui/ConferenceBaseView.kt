/*
 * Declares the callbacks a conference screen implements so presenter logic can report microphone,
 * camera, sharing, layout, tip and remote-stroke events; the base of ShareConfView and
 * ConferenceControlView, typed to ConferencePresenter through ValueCallback2.
 */
package conference.ui

import app.constants.ValueCallback2
import com.mobile.cc.meet.bean.ShareStreamInfo
import com.mobile.cc.meet.conf.ConferencePresenter

interface ConferenceBaseView : ValueCallback2<ConferencePresenter> {
    fun onShareStreamUpdated(streamInfo: ShareStreamInfo)

    fun onMicUnavailable()

    fun showTip(message: String, tipType: Int, uid: String)

    fun onCameraOn()

    fun onCameraUnavailable()

    fun showRoomInfo()

    fun onCameraOff()

    fun onRemoteVideoShown()

    fun updateLayoutButton()

    fun onShareRemoved()

    fun onMicOn()

    fun onMicOff()

    /**
     * strokeId identifies the remote whiteboard stroke being reported.
     */
    fun onRemoteStroke(strokeId: Int)
}
