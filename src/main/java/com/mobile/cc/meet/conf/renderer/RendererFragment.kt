/*
 * Serves as the base for the conference video fragments. onViewCreated binds the host activity,
 * its presenter and an activity-scoped ConferenceViewModel, and it must run before any other
 * method touches those lateinit fields. Permission state is re-read on creation and on each
 * resume, then pushed into the mic hooks and the abstract startCameraPreview.
 * renderParticipantView and updateVolumeIcon draw placeholder and name overlays onto participant
 * tiles. Document, media and screen sharing each pass a non-host busy check and an optional
 * someone-else-is-sharing dialog. They then open the upload web view or request screen capture
 * with code 1000, which onActivityResult answers.
 */
package com.mobile.cc.meet.conf.renderer

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cc.baselibrary.BaseApplication
import com.cc.baselibrary.activity.BaseFragment
import com.cc.baselibrary.bean.MeetExtraData
import com.cc.baselibrary.bean.WillParticipant
import com.cc.baselibrary.util.shareMeetInfo
import com.cc.baselibrary.view.BottomListDialog
import com.cc.baselibrary.view.CustomizeAlertDialog
import com.cc.baselibrary.view.EndMeetGroupDialog
import com.mobile.cc.meet.R
import com.mobile.cc.meet.ScreenCaptureService
import com.mobile.cc.meet.bean.VideoLayout
import com.mobile.cc.meet.conf.ConferencePresenter
import com.mobile.cc.meet.conf.ConferenceViewModel
import com.mobile.cc.meet.conf.MySurfaceViewRenderer
import com.mobile.cc.meet.conf.VideoConferencingActivity
import com.mobile.cc.meet.conf.more.ConferenceControlActivity
import com.mobile.cc.meet.conf.more.MoreActivity
import com.mobile.cc.meet.conf.view.MeetGroupDialog
import com.mobile.cc.meet.conf.view.SendMsgToMeetGroupDialog
import com.mobile.cc.meet.service.AudioCaptureService
import com.mobile.cc.meet.util.IMServiceTools
import app.core.util.DpUtils
import app.core.util.JsonUtils
import app.core.util.LocalSettings
import app.core.util.ToastUtil
import app.core.util.ActivityStack
import conference.ui.ConferenceBaseView
import conference.ui.ConferenceState
import com.mobile.cc.meet.conf.participant.data.ParsRep
import conference.state.ConferenceFileState
import conference.state.StreamDataHolder
import app.permission.PermissionUtil
import app.im.util.getGreenVolumeIcon
import kotlin.properties.Delegates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.webrtc.EglBase
import org.webrtc.SurfaceViewRenderer

/**
 * Subclasses implement the four abstract members declared here: startCameraPreview,
 * refreshShareView, isShareLayout and resetViewState.
 */
abstract class RendererFragment : BaseFragment(), ConferenceBaseView {
    /**
     * Read from the presenter's shared EglBase when the fragment is constructed, so every instance
     * takes the same context; the !! throws at construction if that context is null.
     */
    val eglBaseContext: EglBase.Context = ConferencePresenter.eglBase.eglBaseContext!!
    /**
     * Assigned in onViewCreated by casting the hosting activity; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mHostActivity: VideoConferencingActivity
    /**
     * Holds the shorter screen side in the units DpUtils.getScreenWidth returns. A 1080 x 2340
     * screen gives 1080 here and 2340 in maxDensityValue, whatever the orientation. Both throw if
     * read before onViewCreated.
     */
    var minDensityValue by Delegates.notNull<Int>()
    var maxDensityValue by Delegates.notNull<Int>()
    /**
     * Starts as the host activity's presenter in onViewCreated and can later be replaced through
     * accept.
     */
    open lateinit var mPresenter: ConferencePresenter
    /**
     * Refreshed by updatePermissionState; reading it before the first call throws
     * IllegalStateException.
     */
    var audioPermission by Delegates.notNull<Boolean>()
    /**
     * Obtained through ViewModelProvider on the activity, so it is the same ConferenceViewModel
     * instance the activity and its other fragments get.
     */
    lateinit var viewModel: ConferenceViewModel
    /**
     * Refreshed alongside audioPermission by updatePermissionState. True starts the camera preview
     * and false calls onCameraUnavailable; reading it before the first refresh throws.
     */
    var cameraPermission by Delegates.notNull<Boolean>()

    enum class ShareState {
        Shared,
        Unshared
    }

    /**
     * Order matters: mHostActivity is set before mPresenter because the presenter is read from it.
     * The cast throws when the fragment sits in any activity other than VideoConferencingActivity,
     * and a null activity already fails at that cast.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mHostActivity = activity as VideoConferencingActivity
        mPresenter = mHostActivity.presenter
        minDensityValue = DpUtils.getScreenWidth(requireContext())
            .coerceAtMost(DpUtils.getScreenHeight(requireContext()))
        maxDensityValue = DpUtils.getScreenWidth(requireContext())
            .coerceAtLeast(DpUtils.getScreenHeight(requireContext()))
        viewModel = activity?.run {
            ViewModelProvider(this).get(ConferenceViewModel::class.java)
        } ?: throw Exception("Invalid Activity")
    }

    /**
     * The first permission read happens here, after onViewCreated has set mPresenter, which
     * updatePermissionState dereferences.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        updatePermissionState()
    }

    /**
     * Re-reads the audio and camera permissions and refreshes the UI. With audio, canShare picks
     * onMicOn or onMicOff; without it only onMicUnavailable runs. With camera the
     * preview starts; without it onCameraUnavailable runs.
     */
    fun updatePermissionState() {
        // PermissionUtil is asked for RECORD_AUDIO and CAMERA on every call; nothing is cached
        // between calls.
        audioPermission = PermissionUtil.hasPermission(Manifest.permission.RECORD_AUDIO)
        cameraPermission = PermissionUtil.hasPermission(Manifest.permission.CAMERA)
        if (audioPermission) {
            if (mPresenter.mediaChecker.microphoneOn) {
                onMicOn()
            } else {
                onMicOff()
            }
        } else {
            onMicUnavailable()
        }
        if (cameraPermission) {
            startCameraPreview()
        } else {
            onCameraUnavailable()
        }
    }

    /**
     * Re-reading on every resume picks up permissions the user granted or revoked while the
     * fragment was paused.
     */
    override fun onResume() {
        super.onResume()
        updatePermissionState()
    }

    abstract fun startCameraPreview()
    /**
     * Starts MoreActivity with the fragment's context; no result is expected back.
     */
    fun openMoreActivity() {
        val intent = Intent(context, MoreActivity::class.java);
        startActivity(intent)
    }

    /**
     * Empty by default; being open, subclasses may override it to handle incoming chat messages.
     */
    open fun onChatMessageReceived(
        sessionID: String,
        senderID: String,
        senderName: String,
        msgBody: String
    ) {

    }

    /**
     * Lets the presenter be pushed in from outside, replacing the instance taken from the host
     * activity.
     */
    override fun accept(value: ConferencePresenter) {
        mPresenter = value
    }

    override fun showTip(bulletMessage: String, operating: Int, uid: String) {

    }

    abstract fun refreshShareView()

    abstract fun isShareLayout(): Boolean

    /**
     * Passes the current host flag from ConferenceState along with the activity to shareMeetInfo.
     */
    fun showTopFunPanel() {
        shareMeetInfo(requireActivity(), host = ConferenceState.isHost)
    }

    abstract fun resetViewState()
    /**
     * Adds overlays to a participant tile: a centred icon-plus-caption block when there is no
     * video, and a bottom-left name label with a volume icon when the user has a name. It only
     * adds children and sets the background; this method removes no views left by earlier calls.
     */
    fun renderParticipantView(videoLayout: VideoLayout, frameLayout: FrameLayout) {
        val frameLayoutParams = frameLayout.layoutParams
        var imageViewLayoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The icon side is 38/90 of the tile height, computed in integers with the multiply first.
        // A 180 px tile gives 76 px, and a 100 px tile gives 3800/90 = 42 px. A negative layout
        // constant such as MATCH_PARENT (-1) yields 0.
        imageViewLayoutParams.height = frameLayoutParams.height * 38 / 90
        imageViewLayoutParams.width = frameLayoutParams.height * 38 / 90
        val imageView = ImageView(context)
        imageView.layoutParams = imageViewLayoutParams
        val textViewLP =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textViewLP.topMargin = DpUtils.dp2px(requireContext(), 5f)
        val textview = TextView(context)
        textview.layoutParams = textViewLP
        textview.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_color_gray_666))
        // Caption size is a third of the tile width, capped at 12 dp converted to pixels. On a
        // density of 3 the cap is 36 px, so a 90 px wide tile gets 30 px and a 300 px tile gets 36
        // px.
        val dip = frameLayoutParams.width / 3
        val textSize = if (dip > DpUtils.dp2px(requireContext(), 12f)) {
            DpUtils.dp2px(requireContext(), 12f)
        } else {
            dip
        }
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        val llContainer = LinearLayout(requireContext())
        llContainer.orientation = LinearLayout.VERTICAL
        llContainer.gravity = Gravity.CENTER
        val llContainerParams =
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        llContainerParams.gravity = Gravity.CENTER
        llContainer.layoutParams = llContainerParams
        llContainer.addView(imageView)
        llContainer.addView(textview)
        // Placeholder choice: a fixed tile in the meeting shows video_off, a fixed tile not in the
        // meeting shows left_participant, and a tile that isn't fixed shows no_participant. All
        // three use the same gray background, and tiles with video get no placeholder.
        if (!videoLayout.videoAvailable) {
            if (videoLayout.fixed) {
                if (videoLayout.inMeet) {
                    textview.text = getString(R.string.video_off)
                    imageView.setImageResource(R.drawable.ic_part_no_camera)
                    frameLayout.addView(llContainer)
                    frameLayout.background =
                        ContextCompat.getDrawable(requireContext(), R.drawable.shape_par_no_camera_bg)
                } else {
                    textview.text = getString(R.string.left_participant)
                    imageView.setImageResource(R.drawable.ic_part_leave)
                    frameLayout.addView(llContainer)
                    frameLayout.background =
                        ContextCompat.getDrawable(requireContext(), R.drawable.shape_par_no_camera_bg)
                }
            } else {
                textview.text = getString(R.string.no_participant)
                imageView.setImageResource(R.drawable.ic_no_part)
                frameLayout.addView(llContainer)
                frameLayout.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.shape_par_no_camera_bg)
            }
        }
        // TextUtils.isEmpty treats a null user or a null name as empty, so such tiles get no
        // label.
        if (!TextUtils.isEmpty(videoLayout.user?.name)) {
            // Tiles whose region width is the string "1/7" get no name label.
            if (videoLayout.region.area.width == "1/7") {
                //do nothing
            } else {
                val userTv = TextView(context)
                userTv.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.shape_bg_translucent_radius3)
                userTv.text = videoLayout.user?.name
                val textViewLP = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                textViewLP.gravity = Gravity.BOTTOM or Gravity.START
                userTv.setPadding(
                    DpUtils.dp2px(requireContext(), 9f),
                    DpUtils.dp2px(requireContext(), 3f),
                    DpUtils.dp2px(requireContext(), 9f),
                    DpUtils.dp2px(requireContext(), 3f)
                )
                userTv.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white))
                val userTextSize = DpUtils.px2dip(BaseApplication.application, frameLayoutParams.width / 15)
                val textSizeDp = if (userTextSize > 12) {
                    9f
                } else {
                    9f
                }
                userTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeDp)
                userTv.layoutParams = textViewLP
                userTv.setSingleLine()
                userTv.ellipsize = TextUtils.TruncateAt.END
                // The label may take at most three quarters of the tile width; longer names stay
                // on one line and end in an ellipsis.
                userTv.maxWidth = (frameLayoutParams.width * 0.75).toInt()
                userTv.compoundDrawablePadding = DpUtils.dp2px(requireContext(), 5f)
                // The user's uid is stored as the label's view tag.
                userTv.tag = videoLayout.user?.uid
                frameLayout.addView(userTv)
                // Called after addView so that userTv.parent is the tile, whose background
                // updateVolumeIcon may replace.
                updateVolumeIcon(videoLayout, userTv)
            }
        }
    }

    /**
     * Sets the left drawable on a name label. A null audioAvailable, or volume display turned off
     * on the host, clears every compound drawable. Audio on uses getGreenVolumeIcon(volume) and
     * audio off uses getGreenVolumeIcon(-1). The label's parent gets the gray stroke background
     * when audio is off or the volume is at most 1; at higher volumes the parent background is
     * left as it was.
     */
    fun updateVolumeIcon(
        videoLayout: VideoLayout,
        userTv: TextView
    ) {
        if (videoLayout.audioAvailable != null && mHostActivity.isMikeVolumeDisplay) {
            if (videoLayout.audioAvailable!!) {
                var drawableLeft: Drawable? = null
                if (mHostActivity.isMikeVolumeDisplay) {
                    if (videoLayout.volume <= 1) {
                        val parent = userTv.parent as View?
                        parent?.background =
                            ContextCompat.getDrawable(requireContext(), R.drawable.shape_stoke_gray)
                    }
                    drawableLeft = getGreenVolumeIcon(videoLayout.volume)
                } else {
                    val parent = userTv.parent as View?
                    parent?.background =
                        ContextCompat.getDrawable(requireContext(), R.drawable.shape_stoke_gray)
                    drawableLeft = getGreenVolumeIcon(0)
                }
                // setCompoundDrawables draws with the drawable's own bounds, so these must be set
                // first; the level icon is drawn 7 x 10 dp.
                drawableLeft?.setBounds(
                    0,//drawable0-3 依次表示左上右下，看具体需求，4个必须都写
                    0,
                    DpUtils.dp2px(requireContext(), 7f),
                    DpUtils.dp2px(requireContext(), 10f)
                )
                userTv.setCompoundDrawablePadding(DpUtils.dp2px(requireContext(), 5f))
                userTv.setCompoundDrawables(drawableLeft, null, null, null)
            } else {
                val drawableLeftDefault = getGreenVolumeIcon(-1)
                // The audio-off icon is drawn 10 x 10 dp, wider than the level icon.
                drawableLeftDefault?.setBounds(
                    0,//drawable0-3 依次表示左上右下，看具体需求，4个必须都写
                    0,
                    DpUtils.dp2px(requireContext(), 10f),
                    DpUtils.dp2px(requireContext(), 10f)
                )
                userTv.setCompoundDrawablePadding(DpUtils.dp2px(requireContext(), 5f))
                userTv.setCompoundDrawables(drawableLeftDefault, null, null, null)
                val parent = userTv.parent as View?
                parent?.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.shape_stoke_gray)
            }
        } else {
            userTv.setCompoundDrawables(null, null, null, null)
        }
    }

    /**
     * Returns whatever mPresenter.toggleShareAudio reports.
     */
    fun isShareEnabled(): Boolean {

        return mPresenter.toggleShareAudio()
    }

    /**
     * Handles the screen-capture consent that showScreenCaptureDialog requests with code 1000; a
     * cancelled consent or any other code does nothing. A non-host is sent to handleBusyShare if a
     * share became busy in the meantime. On API 29 and above, the consent data goes to
     * AudioCaptureService as a foreground service start; below that it goes straight to
     * mPresenter.startScreenShare. Either way, loading is turned on and the pending-request flag
     * is cleared.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            if (ConferenceState.isHost.not() && mPresenter.isShareBusy) {
                handleBusyShare()
            } else {
                if (Build.VERSION.SDK_INT >= 29) {
                    val audioCaptureIntent = Intent(activity, AudioCaptureService::class.java).apply {
                        action = "AudioCaptureService:Start"
                        // data!! throws if RESULT_OK arrived without an intent.
                        putExtra("AudioCaptureService:Extra:ResultData", data!!)
                    }
                    activity?.startForegroundService(audioCaptureIntent)
                    viewModel.isLoading.setValue(true)
                    viewModel.isShareRequesting.setValue(false)
                } else {
                    if (Build.VERSION.SDK_INT >= 29) {
                        activity?.startService(Intent(context, ScreenCaptureService::class.java))
                    }
                    mPresenter.startScreenShare(data)
                    viewModel.isLoading.setValue(true)
                    viewModel.isShareRequesting.setValue(false)
                }
            }
        }
    }

    /**
     * The !! throws if no record id was ever posted. An empty id starts recording the remote
     * stream, passing its id twice. Any other id asks first, in a dialog that cannot be cancelled
     * from outside.
     */
    fun stopRecording() {
        val recordingId = ConferenceState.recordingIdLiveData.value!!
        if (recordingId.isEmpty()) {
            // The remote stream and its id are each checked for null; if either is missing,
            // nothing happens.
            var remoteStreamData = StreamDataHolder.emptyData.remoteStream
            if (remoteStreamData != null) {
                val pinnedStreamId = remoteStreamData.id()
                if (pinnedStreamId != null) {
                    ParsRep.startRecording(pinnedStreamId, pinnedStreamId)
                }
            }
        } else {
            val builder = CustomizeAlertDialog.Builder(requireContext())
            builder.setTitle(getString(R.string.Are_you_sure_you_want_to_end_the_recording))
            builder.setSubtitle(getString(R.string.review_meet_video))
            builder.setCancelable(false)
            builder.setNegativeButton(getString(R.string.cancel), CancelRecordingListener())
            builder.setPositiveButton(getString(R.string.ok), ConfirmStopRecordingListener())
            builder.show()
        }
    }

    /**
     * Declared as a nested class rather than an inner one, so it holds no reference to the
     * fragment; like the other small listeners here, it only closes the dialog.
     */
    class CancelRecordingListener :
        CustomizeAlertDialog.ClickListener {
        override fun onClick(dialog: CustomizeAlertDialog) {
            dialog.dismiss()
        }
    }

    /**
     * Dismisses before calling ParsRep.stopRecording, so the dialog is already closed if that call
     * throws.
     */
    class ConfirmStopRecordingListener :
        CustomizeAlertDialog.ClickListener {
        override fun onClick(dialog: CustomizeAlertDialog) {
            dialog.dismiss()
            ParsRep.stopRecording()
        }
    }

    /**
     * Offers a single setting_annoation entry. The click handler ignores which item was picked and
     * opens ConferenceControlActivity.
     */
    fun showSettingsDialog() {
        val builder: BottomListDialog.Builder = BottomListDialog.Builder(requireContext())
        builder.setItems(ArrayList(listOf(requireContext().getString(R.string.setting_annoation))))
        builder.setItemClickListener { dialog, _ ->
            dialog.dismiss()
            val intent = Intent(
                context, ConferenceControlActivity::class.java
            )
            startActivity(intent)
        }
        val build: AppCompatDialog = builder.build()
        build.show()
    }

    /**
     * The dialog cannot be cancelled from outside. Only OK calls viewModel.stopFileShare, after
     * dismissing.
     */
    fun confirmStopFileShare() {
        val builder = CustomizeAlertDialog.Builder(requireContext())
        builder.setTitle(getString(R.string.Are_you_sure_you_want_to_end_the_file_share))
        builder.setCancelable(false)
        builder.setNegativeButton(getString(R.string.cancel), CancelFileShareListener())
        builder.setPositiveButton(getString(R.string.ok)) { dialog ->
            dialog.dismiss()
            viewModel.stopFileShare()
        }
        builder.show()
    }

    class CancelFileShareListener :
        CustomizeAlertDialog.ClickListener {
        override fun onClick(dialog: CustomizeAlertDialog) {
            dialog.dismiss()
        }
    }

    /**
     * Resizes the local preview when the reported frame size w x h differs from the renderer's
     * current size; an equal size leaves it alone. The VIRTUAL_PIC setting is read and parsed on
     * the calling thread, and the layout change runs on the UI thread.
     */
    fun resetLocalRendererSize(renderer: SurfaceViewRenderer, w: Int, h: Int) {
        val json = LocalSettings.getString(BaseApplication.application, "VIRTUAL_PIC")
        val virtualPicConfig = JsonUtils.fromJson(json, ConferenceFileState::class.java)

        // The comparison uses the renderer's laid-out width and height, which are 0 before the
        // first layout, so any nonzero w and h trigger a resize at that point.
        mHostActivity.runOnUiThread {
            if (w == renderer.width && h == renderer.height) {

            } else {
                if (virtualPicConfig?.opened == true) {
                    Log.d("PortraitRenderer", "resetLocalRendererSize: " + "w$w h$h")
                    // With the virtual picture on, frames that are portrait or taller keep a 160
                    // dp height and scale the width. 720 x 1280 has ratio 0.5625 = 9/16 and gets
                    // 90 dp; 480 x 1280 gets 60 dp. Wider frames keep a 90 dp width and scale the
                    // height, so 1280 x 720 gets about 50.6 dp.
                    if ((w.toFloat() / h) <= (9f / 16f)) {
                        val params = renderer.layoutParams
                        params.height = DpUtils.dp2px(requireContext(), 160f)
                        params.width = (params.height * (w.toDouble() / h)).toInt()
                        renderer.layoutParams = params
                    } else {
                        val params = renderer.layoutParams
                        params.width = DpUtils.dp2px(requireContext(), 90f)
                        params.height = (params.width * (h.toFloat() / w)).toInt()
                        renderer.layoutParams = params
                    }
                } else {
                    // When the setting is off or fails to parse, the size is fixed at 90 x 160 dp
                    // regardless of w and h. The !! throws if the view or local_renderer is
                    // missing.
                    val params =
                        view?.findViewById<MySurfaceViewRenderer>(R.id.local_renderer)!!.layoutParams
                    params.width = DpUtils.dp2px(requireContext(), 90f)
                    params.height = DpUtils.dp2px(requireContext(), 160f)
                    renderer.layoutParams = params
                }
            }
        }
    }

    /**
     * Gate for media sharing: a non-host during a busy share is redirected to handleBusyShare.
     * When the current share stream belongs to another uid, a dialog names that sharer. Its
     * positive cancel_sharing button only dismisses, and its negative continue_sharing button
     * opens the media upload page. With no share stream, or one owned by the local uid, the page
     * opens directly.
     */
    fun requestShareWithConfirm() {
        if (ConferenceState.isHost.not() && mPresenter.isShareBusy) {
            handleBusyShare()
            return
        }
        if (mPresenter.shareStreamInfo?.userInfo?.uid != null && mPresenter.shareStreamInfo?.userInfo?.uid != IMServiceTools.instance.userInfo.uid) {
            val builder = CustomizeAlertDialog.Builder(requireContext())
            builder.setTitle(getString(R.string.someone_sharing, mPresenter.shareStreamInfo?.userInfo?.name))
            builder.setPositiveButton(getString(R.string.cancel_sharing), CancelShareQueryListener())
            builder.setNegativeButton(getString(R.string.continue_sharing)) { dialog ->
                dialog.dismiss()
                openFileManageActivity(true)
            }
            builder.show()
        } else {
            openFileManageActivity(true)
        }

    }

    class CancelShareQueryListener :
        CustomizeAlertDialog.ClickListener {
        override fun onClick(dialog: CustomizeAlertDialog) {
            dialog.dismiss()
        }
    }

    /**
     * Delegates to the host activity and does nothing while detached; the cast throws if the
     * activity is of another type.
     */
    fun handleBusyShare() {
        activity?.let { (it as VideoConferencingActivity).showBusyShare() }
    }

    /**
     * Opens the upload web view. insertPlay picks media ("MInterCutupload", type "media") or
     * documents ("Mupload", type "doc"). With false the URL reads
     * <uploadFileUrl>/file/web/Mupload?sid=..&author=..&room=..&token_type=sid&device=2; with
     * true, sessionToken, uid and cid are appended. Values are URL-encoded.
     */
    fun openFileManageActivity(insertPlay: Boolean = false) {
        val mediaType = if (insertPlay) "MInterCutupload" else "Mupload"
        val builder = StringBuilder()
        builder.append(IMServiceTools.instance.uploadFileUrl)
            .append("/file/web/").append(mediaType)
            .append("?sid=").append(encodeParam(IMServiceTools.instance.userInfo.sid)).append("&author=")
            .append(encodeParam(IMServiceTools.instance.userName)).append("&room=").append(encodeParam(ConferenceState.roomId))
            .append("&token_type=sid&device=2")
        if (insertPlay) {
            builder.append("&sessionToken=").append(encodeParam(ConferenceState.conferenceId)).append("&uid=")
                .append(encodeParam(IMServiceTools.instance.userInfo.uid)).append("&cid=")
                .append(encodeParam(IMServiceTools.instance.userInfo.cid));
        }
        var mURL = builder.toString()

        // sharePermission carries the presenter's isLocalOnly result, together with the room id;
        // the JSON form goes into the bundle along with the URL.
        val extraData = MeetExtraData().apply {
            sharePermission = mPresenter.isLocalOnly()
            roomId = ConferenceState.roomId
        }

        val intent = Intent()
        intent.action = "com.mobile.cc.webview"
        intent.putExtra("native_object", "FILE_LOAD")
        intent.putExtra("extra_data", JsonUtils.toPrettyJson(extraData))
        intent.putExtra("URL", mURL)
        val bundle = Bundle()
        bundle.putString("extra_data", JsonUtils.toPrettyJson(extraData))
        bundle.putString("url", mURL)
        if (insertPlay) {
            bundle.putString("type", "media")
        } else {
            bundle.putString("type", "doc")
        }
        mHostActivity.showUploadWebView(bundle)
    }

    /**
     * Uri.encode percent-encodes reserved characters, so "a b&c" becomes "a%20b%26c". A null value
     * is encoded as the text "null", because Kotlin's Any?.toString() returns that.
     */
    private fun encodeParam(value: Any?): String = Uri.encode(value.toString())

    /**
     * Click handlers for the share menu; each takes the fragment explicitly.
     */
    companion object {
        // Runs the document check before dismissing the menu, whereas the media and screen
        // handlers dismiss first.
        fun onShareDocumentClicked(fragmentInstance: RendererFragment, dialog: AppCompatDialog, view: View) {
            fragmentInstance.checkParticipantShare()
            dialog.dismiss()
        }

        fun onShareMediaClicked(dialog: AppCompatDialog, fragmentInstance: RendererFragment, view: View) {
            dialog.dismiss()
            fragmentInstance.requestShareWithConfirm()
        }

        // Toggles screen sharing, stopping it when a share is already running. Otherwise, a uid
        // containing "Visitor" gets the visitor_ban notice, and a non-host during a busy share
        // goes to handleBusyShare. Only after those checks does mobileScreenSharing decide between
        // the warning countdown and the share ban.
        fun onShareScreenClicked(dialog: AppCompatDialog, fragmentInstance: RendererFragment, view: View) {
            dialog.dismiss()
            if (fragmentInstance.mPresenter.mediaChecker.screenSharing) {
                fragmentInstance.stopScreenShare()
            } else {
                if (IMServiceTools.instance.userInfo.uid?.contains("Visitor") == true) {
                    val builder = CustomizeAlertDialog.Builder(fragmentInstance.requireContext())
                    builder.setTitle(fragmentInstance.getString(R.string.visitor_ban))
                    builder.setPositiveButton(fragmentInstance.getString(R.string.ok)) { dialog ->
                        dialog.dismiss()
                    }
                    builder.show()
                } else {
                    if (ConferenceState.isHost.not() && fragmentInstance.mPresenter.isShareBusy) {
                        fragmentInstance.handleBusyShare()
                        return
                    }
                    // Only mobileScreenSharing 1 allows screen sharing; every other mode shows the share ban.
                    if (ConferenceState.mobileScreenSharing == 1) {
                        // Countdown trace: the coroutine ticks six times, a second apart,
                        // labelling the button 5, 4, 3, 2, 1 and then i_know, and decrementing
                        // after each label. The counter therefore reaches -1 about five seconds
                        // in. The positive click checks countDownTimer < 0, so taps before then do
                        // nothing and later ones open showScreenCaptureDialog.
                        var countDownTimer = 5
                        val dialogBuilder = CustomizeAlertDialog.Builder(fragmentInstance.requireContext())
                        dialogBuilder.setTitle(fragmentInstance.getString(R.string.share_warning))
                        dialogBuilder.setPositiveButton(fragmentInstance.getString(R.string.count_down, countDownTimer)) {
                            if (countDownTimer < 0) {
                                fragmentInstance.showScreenCaptureDialog()
                                it.dismiss()
                            }
                        }

                        dialogBuilder.setNegativeButton(fragmentInstance.getString(R.string.cancel)) { it ->
                            it.dismiss()
                        }
                        val create = dialogBuilder.build()

                        // The loop runs on Dispatchers.IO, but every button change hops to Main.
                        // The job is tied to the view lifecycle and is also cancelled when the
                        // dialog is dismissed.
                        val job = fragmentInstance.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                            repeat(6) {
                                withContext(Dispatchers.Main) {
                                    if (countDownTimer == 0) {
                                        create.setPositiveButton(
                                            fragmentInstance.getString(R.string.i_know),
                                            Color.parseColor("#2081EB")
                                        )
                                    } else {
                                        create.setPositiveButton(
                                            fragmentInstance.getString(R.string.count_down, countDownTimer),
                                            Color.parseColor("#A6CDF7")
                                        )
                                    }
                                    countDownTimer--
                                }
                                delay(1000)
                            }
                        }
                        create.setOnDismissListener({ dialogInterface ->
                            job.cancel()
                        })
                        create.show()
                    } else {
                        val builder = CustomizeAlertDialog.Builder(fragmentInstance.requireContext())
                        builder.setTitle(fragmentInstance.getString(R.string.share_ban))
                        builder.setPositiveButton(fragmentInstance.getString(R.string.ok)) { dialog ->
                            dialog.dismiss()
                        }
                        builder.show()
                    }
                }
            }
        }
    }

    /**
     * Gate for document sharing, reached from the share menu's document entry.
     */
    fun checkParticipantShare() {
        if (ConferenceState.isHost.not() && mPresenter.isShareBusy) {
            handleBusyShare()
            return
        }
        // Same flow as requestShareWithConfirm, but it keys on ConferenceState.docSharer and
        // opens the document upload page.
        if (ConferenceState.docSharer != null && ConferenceState.docSharer!!.userId != IMServiceTools
                .instance.userInfo.uid
        ) {
            val builder = CustomizeAlertDialog.Builder(requireContext())
            builder.setTitle(getString(R.string.someone_sharing, ConferenceState.docSharer?.name))
            builder.setPositiveButton(getString(R.string.cancel_sharing), CancelParticipantShareListener())
            builder.setNegativeButton(getString(R.string.continue_sharing)) { dialog ->
                dialog.dismiss()
                openFileManageActivity()
            }
            builder.show()
        } else {
            openFileManageActivity()
        }
    }

    /**
     * Swaps the icon and label between the audio-share on and off states.
     */
    fun updateAudioShareView(
        isShared: Boolean,
        audioShare: ImageView,
        markAudioShare: TextView
    ) {
        if (isShared) {
            audioShare.setImageResource(R.drawable.ic_screen_share_audio_on)
            markAudioShare.setText(R.string.share_audio_on)
        } else {
            audioShare.setImageResource(R.drawable.ic_screen_share_audio_off)
            markAudioShare.setText(R.string.share_audio_off)
        }
    }

    /**
     * Requests screen-capture consent with code 1000, which onActivityResult handles. Any
     * non-empty sharer name triggers the dialog, with no uid comparison. continue_sharing starts
     * the request, and cancel_sharing just closes the dialog.
     */
    fun showScreenCaptureDialog() {
        if (ConferenceState.isHost.not() && mPresenter.isShareBusy) {
            handleBusyShare()
            return
        }
        if (!mPresenter.shareStreamInfo?.userInfo?.name.isNullOrEmpty()) {
            val builder = CustomizeAlertDialog.Builder(requireContext())
            builder.setTitle(getString(R.string.someone_sharing, mPresenter.shareStreamInfo?.userInfo?.name))
            builder.setPositiveButton(getString(R.string.cancel_sharing), CancelScreenShareListener())
            builder.setNegativeButton(getString(R.string.continue_sharing)) { dialog ->
                dialog.dismiss()
                val mgr =
                    context?.applicationContext?.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
                startActivityForResult(mgr.createScreenCaptureIntent(), 1000)
            }
            builder.show()
        } else {
            val mgr = context?.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
            startActivityForResult(mgr.createScreenCaptureIntent(), 1000)
        }
    }

    class CancelScreenShareListener : CustomizeAlertDialog.ClickListener {
        override fun onClick(dialog: CustomizeAlertDialog) {
            dialog.dismiss()
        }
    }

    /**
     * Clears loading, stops ScreenCaptureService, then tells the presenter to stop, in that order.
     */
    fun stopScreenShare() {

        viewModel.isLoading.setValue(false)
        activity?.stopService(Intent(context, ScreenCaptureService::class.java))
        mPresenter.stopScreenShare()
    }

    /**
     * Shows the share menu as a full-width bottom sheet. Window attributes are applied after
     * show(), and views are looked up through the decor view; a missing id just leaves that entry
     * without a listener.
     */
    fun showShareMenu() {
        val dialog = AppCompatDialog(requireContext(), R.style.BottomDialogStyle)
        dialog.setContentView(R.layout.selecte_share_layout)
        dialog.show()
        val window = dialog.window
        val params = window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        params?.gravity = Gravity.BOTTOM
        window?.attributes = params
        window?.decorView?.findViewById<LinearLayout>(R.id.ll_share_document)
            ?.setOnClickListener {
                onShareDocumentClicked(this@RendererFragment, dialog, it)
            }
        window?.decorView?.findViewById<LinearLayout>(R.id.ll_share_intercut)
            ?.setOnClickListener {
                onShareMediaClicked(dialog, this@RendererFragment, it)
            }
        val txtShareScreen = window?.decorView?.findViewById<TextView>(R.id.txt_screen_share)
        // The screen entry reads stop_screen_share_tip while sharing and screen_share otherwise;
        // it is set only when the menu opens.
        txtShareScreen?.text = if (mPresenter.mediaChecker.screenSharing) getString(R.string.stop_screen_share_tip) else
            getString(R.string.screen_share)
        window?.decorView?.findViewById<LinearLayout>(R.id.ll_share_screen)?.setOnClickListener {
            onShareScreenClicked(dialog, this@RendererFragment, it)
        }

    }

    class CancelParticipantShareListener :
        CustomizeAlertDialog.ClickListener {
        override fun onClick(dialog: CustomizeAlertDialog) {
            dialog.dismiss()
        }
    }

    /**
     * Toasts someone_end_doc_share with the operator's name only when another user ended the
     * document share. A null operator or the local user shows nothing.
     */
    fun showEndDocShareTip(operator: WillParticipant?) {
        if (operator == null) return
        if (operator.userId == IMServiceTools
                .instance.userInfo.uid
        ) {
            //self done
        } else {
            val tip = getString(R.string.someone_end_doc_share, operator.name)
            ToastUtil.getInstance(requireContext())
                .showText(tip)
        }

    }

    /**
     * Asks the view model to refresh group details, then builds the dialog on ActivityStack's top
     * activity; the !! throws if the stack has none. The dialog is shown through the host's
     * fragment manager under the tag MeetGroupDialog. Invite and end dismiss before opening their
     * own dialogs, while send leaves it open. Join calls joinSubMeeting with the team's
     * sub-meeting id, tid and passcode. Refuse and agree send codes 2 and 1 with the tid.
     */
    fun showMeetGroupDialog() {
        viewModel.refreshMeetGroupDetail()

        val builder = MeetGroupDialog.Builder(ActivityStack.getTopActivity()!!)
        builder.withInviteHostListener {
            it.dismiss()
            showInviteDialog()
        }.withSendMsgListener {
            showSendMsgToGroupDialog()
        }.withEndMeetGroupListener {
            it.dismiss()
            showEndMeetGroupDialog()
        }.withJoinGroupListener { it, team ->
            mHostActivity.joinSubMeeting(team.sub_meeting_id, team.tid, team.cc_passcode)
            it.dismiss()
        }.withRefuseInviteListener { it, team ->
            viewModel.feedbackInviteHostJoin(2, team.tid)
        }.withAgreeInviteListener { it, team ->
            viewModel.feedbackInviteHostJoin(1, team.tid)
        }.withRefreshListener {
            viewModel.refreshMeetGroupDetail()
        }.build().show(mHostActivity.supportFragmentManager, "MeetGroupDialog")
    }

    /**
     * The isSelected flag the dialog reports is passed to endGroupMeet before dismissing; the end
     * button is drawn in the text_alert colour.
     */
    fun showEndMeetGroupDialog() {
        val builder = EndMeetGroupDialog.Builder(ActivityStack.getTopActivity()!!)
        builder.setTitle(getString(R.string.end_meet_group))
            .setSubtitle(getString(R.string.end_meet_group_tips))
            .setPositiveButton(getString(R.string.end), object : EndMeetGroupDialog.ClickListener { override fun onItemClick(dialog: EndMeetGroupDialog, isSelected: Boolean) {
                viewModel.endGroupMeet(isSelected)
                dialog.dismiss()
            }}).setPositiveTextColor(ContextCompat.getColor(requireContext(), R.color.text_alert))
            .setNegativeButton(getString(R.string.cancel), EndMeetGroupCancelListener()).show()

    }

    class EndMeetGroupCancelListener : EndMeetGroupDialog.ClickListener {
        override fun onItemClick(dialog: EndMeetGroupDialog, isSelected: Boolean) {
            dialog.dismiss()
        }
    }

    /**
     * Invite sends the group's tid, skipped when groupMeetDetail or its tid is null, then
     * dismisses; the top activity's !! throws if there is none.
     */
    fun showInviteDialog() {
        val builder = CustomizeAlertDialog.Builder(ActivityStack.getTopActivity()!!)
        builder.setTitle(getString(R.string.invite_join)).setSubtitle(getString(R.string.invite_join_tip))
            .setPositiveButton(getString(R.string.invite)) {
                ConferenceState.groupMeetDetail?.tid?.let { it1 -> viewModel.inviteHostJoin(it1) }
                it.dismiss()
            }.setNegativeButton(getString(R.string.cancel), CancelInviteListener()).show()
        val create = builder.build()
        mHostActivity.setTempDialog(create)
    }

    class CancelInviteListener : CustomizeAlertDialog.ClickListener {
        override fun onClick(dialog: CustomizeAlertDialog) {
            dialog.dismiss()
        }
    }

    /**
     * Send passes the typed content to sendMsg2AllGroup, then closes the dialog.
     */
    fun showSendMsgToGroupDialog() {
        val builder = SendMsgToMeetGroupDialog.Builder(ActivityStack.getTopActivity()!!)
        builder.setOnSend { dialog, content ->
            viewModel.sendMsg2AllGroup(content)
            dialog.dismiss()
        }.build().show()

    }
}
