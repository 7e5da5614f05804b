package com.mobile.cc.meet.conf

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog
import androidx.lifecycle.ViewModelProvider
import app.im.util.ApiResult
import app.im.util.FileWebCallback
import app.im.util.FileWebPresenter
import com.alibaba.android.arouter.launcher.ARouter
import com.calvovex.adapter.jnipack.jniclass.ItemInfo
import com.cc.baselibrary.bean.InputAppData
import com.cc.baselibrary.bean.WillParticipant
import com.cc.baselibrary.view.FileWebView
import com.mobile.cc.meet.R
import com.mobile.cc.meet.bean.ShareStreamInfo
import com.mobile.cc.meet.conf.adapter.MeetTipsListAdapter
import com.mobile.cc.meet.conf.renderer.LandscapeRendererFragment
import com.mobile.cc.meet.conf.renderer.MeetPreviewFragment
import com.mobile.cc.meet.conf.renderer.PortraitRendererFragment
import com.mobile.cc.meet.conf.renderer.RendererFragment
import com.mobile.cc.meet.conf.renderer.SpeakerAdapter
import com.mobile.cc.meet.conf.view.LeaveConfDialog
import com.mobile.cc.meet.conf.view.MeetGroupDialog
import com.cc.baselibrary.view.ShareDialog
import conference.ui.ConferenceState
import kotlinx.coroutines.delay

/**
 * The conference screen: it is the presenter's view, shows the renderer fragment of the current
 * orientation and hands it the presenter's callbacks, and holds what the fragments share (tips and
 * speaker adapters, the document web view, dialogs, orientation lock).
 *
 * Started with the room id (intent_room_id), its passcode (intent_passcode) and, for guests, a
 * name (visitor_name) or the app data of a deep link (input_data); the meeting preview shows first.
 */
abstract class ConferenceActivityBase : ConferenceContract.VideoConfView(), FileWebCallback {

    lateinit var presenter: ConferencePresenter
    lateinit var viewModel: ConferenceViewModel
    var portraitRenderer: PortraitRendererFragment? = null
    var landscapeRenderer: LandscapeRendererFragment? = null

    val leftTipsAdapter by lazy { MeetTipsListAdapter(this) }
    val rightTipsAdapter by lazy { MeetTipsListAdapter(this) }
    val meetInfoAdapter by lazy { MeetTipsListAdapter(this) }
    val applyInfoAdapter by lazy { MeetTipsListAdapter(this) }
    val speakerAdapter by lazy { SpeakerAdapter(presenter.audioDataList) }

    val docWebView by lazy { FileWebView(this) }
    val docShareView: View
        get() = docWebView
    val fileWebPresenter by lazy { FileWebPresenter(docWebView, this) }

    var shareDialog: ShareDialog? = null
    var groupDialog: AppCompatDialog? = null
    val meetGroupDialog by lazy { MeetGroupDialog(this) }
    private var tempDialog: AppCompatDialog? = null

    /** Whether the speakers' microphone volume is shown on their tiles. */
    var isMikeVolumeDisplay = true
    private var orientationLocked = false
    private var systemUiShown = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_conferencing)
        viewModel = ViewModelProvider(this).get(ConferenceViewModel::class.java)
        presenter = ConferencePresenter.obtain(this)
        showRenderer(resources.configuration.orientation)
        if (savedInstanceState == null) showPreview()
    }

    /**
     * The intent's room goes to the presenter (none: a new room is created on joining), and the
     * meeting preview, over the renderer, joins it when the user taps join.
     */
    private fun showPreview() {
        val inputData = intent.getParcelableExtra<InputAppData>("input_data")
        val roomId = intent.getStringExtra("intent_room_id") ?: inputData?.roomID
        presenter.inputAppData = inputData ?: InputAppData(
            roomId, intent.getStringExtra("intent_passcode"), intent.getStringExtra("visitor_name")
        )
        presenter.setRoomId(roomId)
        presenter.initClient()
        supportFragmentManager.beginTransaction()
            .add(android.R.id.content, MeetPreviewFragment().apply { arguments = intent.extras ?: Bundle() }, "preview")
            .commitNowAllowingStateLoss()
    }

    /** The meeting preview while the room is not joined yet. */
    val previewFragment: MeetPreviewFragment?
        get() = supportFragmentManager.findFragmentByTag("preview") as MeetPreviewFragment?

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        showRenderer(newConfig.orientation)
    }

    /** Shows the renderer fragment of this orientation; the other one is kept hidden. */
    private fun showRenderer(orientation: Int) {
        val landscape = orientation == Configuration.ORIENTATION_LANDSCAPE
        val fm = supportFragmentManager
        portraitRenderer = portraitRenderer ?: fm.findFragmentByTag("portrait") as PortraitRendererFragment?
        landscapeRenderer = landscapeRenderer ?: fm.findFragmentByTag("landscape") as LandscapeRendererFragment?
        val transaction = fm.beginTransaction()
        val shown: RendererFragment = if (landscape) {
            landscapeRenderer ?: LandscapeRendererFragment().also {
                landscapeRenderer = it
                transaction.add(R.id.conference_container, it, "landscape")
            }
        } else {
            portraitRenderer ?: PortraitRendererFragment().also {
                portraitRenderer = it
                transaction.add(R.id.conference_container, it, "portrait")
            }
        }
        listOfNotNull(portraitRenderer, landscapeRenderer).forEach {
            if (it === shown) transaction.show(it) else transaction.hide(it)
        }
        transaction.commitNowAllowingStateLoss()
    }

    /** The renderer fragment on screen, which gets the presenter's view callbacks. */
    private val currentRenderer: RendererFragment?
        get() = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscapeRenderer
        } else {
            portraitRenderer
        }

    private fun onRenderer(action: (RendererFragment) -> Unit) {
        runOnUiThread { currentRenderer?.takeIf { it.isAdded }?.let(action) }
    }

    /** Runs request up to three times, a second apart, until it succeeds. */
    suspend fun retryRequest(request: () -> ApiResult): ApiResult {
        var result = request()
        var tries = 1
        while (!result.success && tries < 3) {
            delay(1000)
            result = request()
            tries++
        }
        return result
    }

    fun updateMicVolume(percent: Int) {
        viewModel.micVolume.postValue(percent)
    }

    fun dismissLoadingDialog() {
        viewModel.isLoading.postValue(false)
    }

    fun getDocShareFragment(): FileWebPresenter? = fileWebPresenter

    fun isFullScreenLocked(): Boolean = orientationLocked

    fun lockOrientation() {
        orientationLocked = true
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
    }

    fun unlockOrientation() {
        orientationLocked = false
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    fun isSystemUiShown(): Boolean = systemUiShown

    /** Someone else is sharing, so the local share cannot start. */
    fun showBusyShare() = showToast(getString(R.string.someone_sharing, presenter.shareStreamInfo?.userInfo?.name))

    fun setTempDialog(dialog: AppCompatDialog) {
        tempDialog?.dismiss()
        tempDialog = dialog
    }

    /** Leaves this meeting and joins one of its discussion groups (a sub-meeting). */
    fun joinSubMeeting(subMeetingId: String, tid: String, passcode: String?) {
        presenter.inputAppData = InputAppData(subMeetingId, passcode)
        presenter.switchRoom(subMeetingId, tid)
    }

    /** The upload page (bundle "url" and "type" doc or media) opens in the document web view. */
    fun showUploadWebView(bundle: Bundle) {
        val url = bundle.getString("url") ?: return
        docWebView.loadUrl(url)
        viewModel.fileShowing.postValue(true)
    }

    /** The meeting's group chat: the IM side of the room's group. */
    fun openChatRoom() {
        ARouter.getInstance().build("/im/ChatRoomActivity")
            .withString("id", ConferenceState.groupId)
            .withString("cid", ConferenceState.groupCid)
            .withInt("type", ItemInfo.EM_ITEMOWNER.EIW_GROUP.ordinal)
            .navigation(this)
    }

    fun leaveRoom() {
        presenter.onLeave()
    }

    /** Hosts may end the meeting for everyone or only leave; others may only leave. */
    fun showLeaveConfirm() {
        LeaveConfDialog.Builder(this)
            .setFinishListener { presenter.authenticate() }
            .setLeaveListener { leaveRoom() }
            .create().show()
    }

    // ---- the presenter's view ----
    override fun accept(value: ConferencePresenter) {
        presenter = value
    }

    override fun dismissLoading() = dismissLoadingDialog()

    override fun showMessage(messageId: Int) = runOnUiThread { showToast(messageId) }

    override fun showError(messageId: Int) = runOnUiThread { showToast(messageId) }

    /** A failed or ended meeting: the reason is shown and the screen closes, except for 9004 (one operation failed). */
    override fun onError(errorCode: String) {
        runOnUiThread {
            dismissLoadingDialog()
            showToast(getString(R.string.conference_error, errorCode))
            if (errorCode != "9004") presenter.onLeave()
        }
    }

    /** Recording refused: message and button text come as string ids. */
    override fun showRecordingRefused(messageId: Int, buttonId: Int) {
        runOnUiThread {
            AlertDialog.Builder(this).setMessage(messageId).setPositiveButton(buttonId, null).show()
        }
    }

    override fun stopLocalShare() = presenter.stopScreenShare()

    override fun onJoinedElsewhere() {
        runOnUiThread {
            showToast(R.string.conference_joined_elsewhere)
            finish()
        }
    }

    override fun currentShareStopped(streamIndex: Int, streamInfo: ShareStreamInfo?) {
        onRenderer { it.onMicUnavailable() }
    }

    override fun onSomeoneSharing(name: String) = runOnUiThread { showToast(getString(R.string.someone_sharing, name)) }

    override fun close() = runOnUiThread { finish() }

    override fun onSpeakForbidden() = runOnUiThread { showToast(R.string.conference_speak_forbidden) }

    /**
     * The room is locked: the preview offers to apply to its group (groupCid, groupId),
     * or without a preview it cannot be joined until the host unlocks it.
     * Unlocked: the room was joined and the preview gives way to the renderer.
     */
    override fun onRoomLockChecked(locked: Boolean, groupCid: String, groupId: String) {
        runOnUiThread {
            val preview = previewFragment
            if (locked && preview != null) {
                preview.updateLockState(true, groupCid, groupId)
            } else if (locked) {
                showToast(R.string.conference_room_locked)
                presenter.onLeave()
            } else if (preview != null) {
                supportFragmentManager.beginTransaction().remove(preview).commitNowAllowingStateLoss()
            }
        }
    }

    /** The virtual picture's size in the published video; 0,0 when none is in use. */
    override fun onVirtualPicSize(width: Int, height: Int) {
        viewModel.virtualPicSize.postValue(width to height)
    }

    override fun onShareForbidden(reason: Int) = onRenderer { it.onMicUnavailable() }

    override fun onShareStreamUpdated(streamInfo: ShareStreamInfo) = onRenderer { it.onShareStreamUpdated(streamInfo) }

    override fun onMicUnavailable() = onRenderer { it.onMicUnavailable() }

    override fun showTip(message: String, tipType: Int, uid: String) = onRenderer { it.showTip(message, tipType, uid) }

    override fun onCameraOn() = onRenderer { it.onCameraOn() }

    override fun onCameraUnavailable() = onRenderer { it.onCameraUnavailable() }

    override fun showRoomInfo() = onRenderer { it.showRoomInfo() }

    override fun onCameraOff() = onRenderer { it.onCameraOff() }

    override fun onRemoteVideoShown() = onRenderer { it.onRemoteVideoShown() }

    override fun updateLayoutButton() = onRenderer { it.updateLayoutButton() }

    override fun onShareRemoved() = onRenderer { it.onShareRemoved() }

    override fun onMicOn() = onRenderer { it.onMicOn() }

    override fun onMicOff() = onRenderer { it.onMicOff() }

    override fun onRemoteStroke(strokeId: Int) = onRenderer { it.onRemoteStroke(strokeId) }

    // ---- the document web view ----
    override fun onDocShared() = viewModel.fileShowing.postValue(true)

    override fun onSharerChanged(participant: WillParticipant?) = presenter.onFileOperatorChanged(participant)

    override fun onSharerSet(participant: WillParticipant?) = presenter.onFileOperatorChanged(participant)

    override fun onReady() {
        viewModel.fileLoading.postValue(false)
        presenter.onFileViewLoaded()
    }

    override fun goBack() {
        presenter.exitFileFullScreen()
        viewModel.fileFullScreen.postValue(false)
    }

    override fun setToolbarVisible(show: Boolean) = viewModel.fileToolbarVisible.postValue(show)

    override fun showThumbs(show: Boolean) = viewModel.filePanel.postValue(if (show) "thumbs" else null)

    override fun showBrush(show: Boolean) = viewModel.filePanel.postValue(if (show) "brush" else null)

    override fun showMoreSheet() = viewModel.filePanel.postValue("more")

    override fun showDocPage() = viewModel.fileShowing.postValue(true)

    override fun onDestroy() {
        tempDialog?.dismiss()
        if (isFinishing) presenter.clearUiCallback()
        super.onDestroy()
    }
}
