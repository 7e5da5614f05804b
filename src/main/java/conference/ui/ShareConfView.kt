/*
 * Declares the callbacks a sharing conference screen implements, beyond ConferenceBaseView:
 * loading and message display, errors, ICE type changes, local and remote share start and stop,
 * room lock checks, recording refusal and being joined elsewhere.
 */
package conference.ui

import com.mobile.cc.meet.bean.ShareStreamInfo
import com.mobile.cc.meet.variable.IceType

interface ShareConfView: ConferenceBaseView {
    fun dismissLoading()

    fun showMessage(messageId: Int)

    /**
     * Has an empty default body, so implementers may leave it out.
     */
    fun onIceTypeChanged(iceType: IceType) {
    }

    fun onError(errorCode: String)

    fun stopLocalShare()

    fun showRecordingRefused(messageId: Int, buttonId: Int)

    fun onJoinedElsewhere()

    /**
     * streamInfo defaults to null when only the stream index is passed.
     */
    fun currentShareStopped(streamIndex: Int, streamInfo: ShareStreamInfo? = null)

    fun onSomeoneSharing(name: String)

    fun close()

    fun onSpeakForbidden()

    /**
     * Passes the lock result together with the group ids it was checked for.
     */
    fun onRoomLockChecked(locked: Boolean, groupCid: String, groupId: String)

    fun onVirtualPicSize(width: Int, height: Int)

    /**
     * reason is an integer code.
     */
    fun onShareForbidden(reason: Int)

    fun showError(messageId: Int)
}
