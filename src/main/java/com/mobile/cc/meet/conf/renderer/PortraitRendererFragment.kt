/*
 * Runs the portrait conference screen. A pager holds the remote mixed-video page, an optional
 * share-stream page and an optional document page, and a draggable local camera preview floats
 * above them. The page bindings are inflated detached in onViewCreated, and onActivityCreated then
 * initializes their renderers and calls initClickListeners, so the bindings must exist before that
 * call. Observers are attached in onViewCreated, initClickListeners and initDocShareLayout. One
 * Handler carries the delayed messages and runnables that auto-hide toolbars, expand icons, share
 * controls and the preview. Presenter callbacks such as onMicOff, onCameraOn and
 * onShareStreamUpdated redraw icons and pages, most of them through runOnUiThread.
 */
package com.mobile.cc.meet.conf.renderer

import android.Manifest
import android.animation.Animator
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.Space
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.SpanUtils
import com.cc.baselibrary.bean.GroupAction
import com.cc.baselibrary.bean.GroupPowerApplyDown
import com.cc.baselibrary.bean.Record
import com.cc.baselibrary.bean.WillParticipant
import com.cc.baselibrary.util.LogUtil
import com.cc.baselibrary.view.CustomizeAlertDialog
import app.state.AudibleState
import app.core.util.DpUtils
import app.core.util.JsonUtils
import app.core.util.RxBus
import app.core.util.formatFileDuration
import app.core.util.truncate
import app.core.util.ToastUtil
import app.core.util.setGone
import app.core.util.setInvisible
import app.core.util.setVisible
import app.constants.isCurrentUserHost
import app.im.util.getGroupInfo
import conference.ui.ConferenceState
import app.util.parse.str2decimal
import com.mobile.cc.meet.conf.participant.data.ParsRep
import app.im.util.getGrayVolumeIcon
import com.mobile.cc.meet.R
import com.mobile.cc.meet.bean.FilePlayMode
import com.mobile.cc.meet.bean.ShareStreamInfo
import com.mobile.cc.meet.bean.StreamType
import com.mobile.cc.meet.bean.VideoLayout
import com.mobile.cc.meet.bean.VideoLayoutLiveData
import com.mobile.cc.meet.conf.ConferenceContract.VideoConfView
import com.mobile.cc.meet.conf.MySurfaceViewRenderer
import com.mobile.cc.meet.conf.VideoConferencingActivity
import com.mobile.cc.meet.conf.adapter.PortraitPageAdapter
import com.mobile.cc.meet.conf.more.MoreActivity
import com.mobile.cc.meet.conf.more.VideoLayoutPreviewActivity
import com.mobile.cc.meet.conf.participant.ParticipantActivity
import com.mobile.cc.meet.conf.signal.SignalActivity
import com.mobile.cc.meet.conf.signal.Strength
import com.mobile.cc.meet.conf.view.BubbleItemDecoration
import com.mobile.cc.meet.databinding.LayoutDocShareBinding
import com.mobile.cc.meet.databinding.PortraitRemoteRenderLayoutBinding
import com.mobile.cc.meet.databinding.PortraitShareRenderLayoutBinding
import com.mobile.cc.meet.util.IMServiceTools
import com.mobile.cc.meet.variable.IceType
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator
import jp.wasabeef.recyclerview.animators.SlideInRightAnimator
import org.webrtc.RendererCommon
import org.webrtc.SurfaceViewRenderer
import kotlin.math.abs
import kotlin.math.ceil

class PortraitRendererFragment : RendererFragment() {

    /**
     * The touch-down position inside the preview drives dragging. The raw screen position is kept
     * so that a release can be told apart as a tap or a drag.
     */
    private var touchDownX = 0f
    private var touchDownY = 0f
    private var rawTouchDownX = 0f
    private var rawTouchDownY = 0f

    /**
     * Size of the preview's parent. It is refreshed on every touch event and used to clamp drags
     * and to choose the snap side.
     */
    private var parentHeight = 0
    private var parentWidth = 0

    /**
     * Popup behind the more-controls button. It is built on first click and then reused, and it is
     * set to null when host status changes so that it is rebuilt with the right rows.
     */
    var popupWindow: PopupWindow? = null
    /**
     * True while the share page has a title bar or playback controls that a tap on the share page
     * can toggle. refreshShareInfo sets it and resetShareLayout clears it.
     */
    var shareToolbarShown: Boolean = false
        private set
    /**
     * True when the current insert stream belongs to the signed-in user. The show animation then
     * also reveals the playback controls and re-anchors the mic above them.
     */
    var shareOwnedBySelf: Boolean = false
        private set
    lateinit var remoteLayout: PortraitRemoteRenderLayoutBinding
    var shareLayout: PortraitShareRenderLayoutBinding? = null
        private set
    /**
     * Set while the user drags the file progress bar so that fileProgress updates do not move the
     * thumb under the finger. Any isFilePaused emission clears it.
     */
    var seeking = false
    /**
     * Remembers an unread chat message so that a popup built after the message arrived can still
     * show the red dot.
     */
    var chatMessageTipShown: Boolean = false
        private set
    lateinit var pageAdapter: PortraitPageAdapter

    var docShareLayout: LayoutDocShareBinding? = null
        private set

    /**
     * Message codes for handler. Most senders remove a pending message with the same code first,
     * so the delay restarts instead of stacking.
     */
    companion object {
        private const val MSG_HIDE_EXPAND_SHARE_RENDERER = 3 // 隐藏分享画面扩展图标
        private const val MSG_HIDE_V_EVERT_CAMERA = 4 // 隐藏翻转摄像头和隐藏本地画面按钮
        private const val MSG_HIDE_LOCAL_RENDERER_AFTER_TIME = 5 // 几秒后自动隐藏本地画面
        private const val MSG_HIDE_EXPAND_RENDERER = 6 // 隐藏视频画面扩展图标
        private const val MSG_HIDE_TOOLBAR_NAME = 7 // 隐藏顶部工具栏和底部控制栏
    }

    /**
     * Whether the local preview should be expanded. animateLocalRenderer and the camera callbacks
     * write it, and refreshRenderers checks it before showing the preview again.
     */
    var localRendererVisible = true
    /**
     * Snapshot of localRendererVisible taken when screen sharing starts, so the preview can return
     * to its earlier state when sharing ends.
     */
    private var localRendererWasVisible = true

    /**
     * Cleared once the user reopens the preview by hand. From then on, releasing a drag no longer
     * schedules the five-second auto-hide.
     */
    var autoHideEnabled = true
    /**
     * True until the fragment is first shown. onHiddenChanged starts the initial five-second hide
     * timers once and clears it, and only after that does onCameraOn restart the preview timer
     * itself.
     */
    var needsInitialHide = true
        private set

    /**
     * Last click time per video-layout region id. It is used to detect a second click on the same
     * region within 500 ms.
     */
    val areaClickTimes = HashMap<String, Long>()

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * the view changes below run on that thread. Each code hides one group of controls. The
     * preview code collapses the preview through its animation instead of setting it gone.
     */
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            when (msg?.what) {
                MSG_HIDE_TOOLBAR_NAME -> {
                    remoteLayout.clToolbar.setGone()
                    remoteLayout.layoutControl.setGone()
                }
                MSG_HIDE_EXPAND_SHARE_RENDERER -> {
                    shareLayout!!.ivExpandShareRenderer.setGone()
                }
                MSG_HIDE_V_EVERT_CAMERA -> {
                    // The camera-flip and hide-preview buttons are shown together on a tap of the
                    // preview and hidden together here.
                    requireView().findViewById<View>(R.id.ivEvertCamera).setGone()
                    requireView().findViewById<View>(R.id.ivHideLocalRenderer).setGone()
                }
                MSG_HIDE_LOCAL_RENDERER_AFTER_TIME -> animateLocalRenderer(false)
                MSG_HIDE_EXPAND_RENDERER -> {
                    remoteLayout.ivExpandRemoteRenderer.setGone()
                }
            }
            super.handleMessage(msg)
        }
    }

    /**
     * Shared by the main mic button, the share-page mic and the doc-page mic. With permission it
     * only toggles audio. Without it, RECORD_AUDIO is requested, and because of the filter a
     * denial never reaches subscribe, so nothing changes.
     */
    private val backClickListener = View.OnClickListener {
        if (audioPermission) {
            mPresenter.toggleAudio()
        } else {
            RxPermissions(requireActivity())
                .request(Manifest.permission.RECORD_AUDIO)
                .filter { granted -> granted }
                .subscribe({ granted ->
                    audioPermission = granted
                    // onMicOn sets the mic-on icons, onMicOff the mic-off icons and turns off
                    // share audio.
                    if (ConferenceState.allAudioActive || ConferenceState.isHost) {
                        // With permission newly granted, the mic opens only when all-audio mode is
                        // active or the user is host. Publishing starts in both branches.
                        mPresenter.mediaChecker.microphoneOn = true
                        onMicOn()
                    } else {
                        mPresenter.mediaChecker.microphoneOn = false
                        onMicOff()
                    }
                    mPresenter.startPublish()
                }, {})
        }
    }
    override fun isShareLayout(): Boolean {
        return true
    }

    override fun onChatMessageReceived(
        sessionID: String,
        senderID: String,
        senderName: String,
        msgBody: String
    ) {
        super.onChatMessageReceived(sessionID, senderID, senderName, msgBody)
        // The flag is kept even when no popup exists yet, so the dot appears once the popup is
        // built.
        chatMessageTipShown = true
        popupWindow?.let {
            it.contentView.findViewById<View>(R.id.ivChatMessageTip).setVisible()
        }
    }

    /**
     * Clears both the remembered flag and, when the popup exists, its red dot.
     */
    fun hideChatMessageTip() {
        chatMessageTipShown = false
        popupWindow?.let {
            it.contentView.findViewById<View>(R.id.ivChatMessageTip).setGone()
        }
    }

    /**
     * Only hides the tip view; nothing is remembered, unlike the chat tip.
     */
    fun hideNewMeetMsgTip() {
        view?.findViewById<ImageView>(R.id.new_meet_msg_tip)?.visibility = View.GONE
    }

    /**
     * Hides the remote spinner that the MIX_STREAM ice event shows, posting to the UI thread.
     */
    override fun onRemoteVideoShown() {
        activity?.runOnUiThread {
            remoteLayout.remoteRendererLoading.setGone()

        }
    }

    override fun onRemoteStroke(strokeId: Int) {
    }

    /**
     * The title comes from ConferenceState.displayName and the info line from the room_info string
     * with the room id and joined count. With a group meeting detail, only the second
     * slash-separated part of the formatted text is shown. For example, "A/B/C" shows "B".
     */
    override fun showRoomInfo() {
        activity?.runOnUiThread {
            remoteLayout.tvRoomTitle.text = ConferenceState.displayName
            remoteLayout.tvRoomTitle.requestLayout()
            val groupMeetDetail = ConferenceState.groupMeetDetail
            if (groupMeetDetail != null) {
                val text = getString(
                    R.string.room_info,
                    groupMeetDetail.roomId,
                    ParsRep.getJoinedList()?.size
                )
                remoteLayout.tvRoomInfo.text = text.split("/")[1]
            } else {
                remoteLayout.tvRoomInfo.text = getString(
                    R.string.room_info,
                    ConferenceState.roomId,
                    ParsRep.getJoinedList()?.size
                )
            }

        }
    }

    /**
     * Removes only the share page. The share binding stays alive and is reused by the next stream
     * update.
     */
    override fun onShareRemoved() {
        activity?.runOnUiThread {
            shareLayout!!.shareRendererLoading.visibility = View.GONE
            pageAdapter.removeView(shareLayout!!.root)
        }
    }

    /**
     * Runs for each share stream update. An insert stream without video shows the audio background
     * and closes the loading dialog here. With video, onFirstFrameRendered closes the dialog
     * instead.
     */
    override fun onShareStreamUpdated(shareStreamInfo: ShareStreamInfo) {
        activity?.runOnUiThread {
            shareLayout!!.viewInsertAudioBG.setGone()
            if (shareStreamInfo.type === StreamType.INSERT_STREAM) {
                if (!shareStreamInfo.videoState) {
                    shareLayout!!.viewInsertAudioBG.setVisible()
                    mHostActivity.dismissLoadingDialog()
                }
            }
            refreshShareInfo()
            // 解决画面上次保留的问题
            if (shareStreamInfo.videoState) {
                shareLayout!!.shareRenderer.eglRenderer.isFirstFrameRendered = false
            } else {
                shareLayout!!.shareRenderer.eglRenderer.isFirstFrameRendered = true
            }
            // Records whether the share page is new, before addView runs. Only a newly added page
            // makes the pager jump to it, so later updates leave the user on their current page.
            var needUpdateUI = false
            if (pageAdapter.views.contains(shareLayout!!.root)) {
                needUpdateUI = false
            } else {
                needUpdateUI = true
            }
            // Called on every update, even when the page is already in the adapter, with 1 as the
            // position argument.
            pageAdapter.addView(shareLayout!!.root, 1)
            if(needUpdateUI) {
                // The target page index is 2 in fullscreen and 1 otherwise.
                if (viewModel.isFullscreen.value == true) {
                    requireView().findViewById<CustomViewPager>(R.id.portrait_viewpager)
                        .setCurrentItem(2, false) // 服务器推送或者自己推送的共享流，切换到共享屏幕界面并不触发滑动动态。
                } else {
                    requireView().findViewById<CustomViewPager>(R.id.portrait_viewpager)
                        .setCurrentItem(1, false) // 服务器推送或者自己推送的共享流，切换到共享屏幕界面并不触发滑动动态。
                }
            }
        }
    }

    /**
     * The icon's selected state is the inverse of speakerOn. The click listener posts isSelected,
     * so a tap asks for the opposite of the current route.
     */
    fun updateSpeakerIcon() {
        remoteLayout.ivSpeaker.isSelected = !ConferenceState.speakerOn
        if (remoteLayout.ivSpeaker.isSelected) {
            remoteLayout.ivSpeaker.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.selector_speaker_off
                )
            )
        } else {
            remoteLayout.ivSpeaker.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.selector_speaker_on
                )
            )
        }
    }

    /**
     * Header text is the session token after truncate(5), followed by the sharing label. It is a
     * no-op when the share binding does not exist.
     */
    fun updateShareTitle() {
        shareLayout?.tvSharerInfo?.text =
            ConferenceState.sessionToken.truncate(5) + getString(R.string.sharing)
    }

    /**
     * Only acts when the doc page is in the adapter. The web view is removed from its wrapper
     * after the page goes, so it has no parent and addDocShareView can attach it again later.
     */
    fun hideDocShare() {
        if (pageAdapter.views.contains(docShareLayout?.root)) {
            pageAdapter.removeView(docShareLayout!!.root)
            docShareLayout?.webViewWrapper?.removeView(mHostActivity.docWebView)
        }
    }

    /**
     * The web view belongs to the host activity, and a View can have only one parent. It is
     * therefore attached only while the fragment is visible, the wrapper is empty and the web view
     * has no parent.
     */
    fun addDocShareView() {
        if(!isHidden) {
            if (docShareLayout?.webViewWrapper?.childCount == 0 && mHostActivity.docWebView.parent == null) {
                docShareLayout?.webViewWrapper?.addView(mHostActivity.docWebView)
            }
        }
    }
    /**
     * Hiding dismisses the popup, hides the three surfaces and detaches the shared web view.
     * Showing reverses this: it reattaches the web view, rebinds the renderers to the presenter
     * and reapplies the window flags.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            popupWindow?.dismiss()

            // The local renderer is looked up through view, so this step is skipped when the view
            // is already gone.
            view?.findViewById<MySurfaceViewRenderer>(R.id.local_renderer)?.setGone()
            remoteLayout.remoteRenderer.setGone()
            if (shareLayout!!.shareRenderer != null) {
                shareLayout!!.shareRenderer.setGone()
            }
            if (pageAdapter.views.contains(docShareLayout?.root)) {
                docShareLayout!!.webViewWrapper.removeView(mHostActivity.docWebView)
            }
        } else {
            if (pageAdapter.views.contains(docShareLayout?.root)) {
                addDocShareView()
            }
            // Renderers are made visible before bindRenderers hands them back to the presenter.
            refreshRenderers()
            mPresenter.bindRenderers(
                requireView().findViewById(R.id.local_renderer),
                remoteLayout.remoteRenderer,
                shareLayout!!.shareRenderer
            )
            applyFullscreenFlags()
            // Runs only on the first show. Both the local preview and the toolbars get a
            // five-second auto-hide.
            if (needsInitialHide) {
                needsInitialHide = false
                handler.removeMessages(MSG_HIDE_LOCAL_RENDERER_AFTER_TIME)
                handler.sendEmptyMessageDelayed(MSG_HIDE_LOCAL_RENDERER_AFTER_TIME, 5000)
                handler.removeMessages(MSG_HIDE_TOOLBAR_NAME)
                handler.sendEmptyMessageDelayed(MSG_HIDE_TOOLBAR_NAME, 5000)
            }
            // Only hosts have the indicator refreshed here. Non-hosts keep whatever state the
            // recording observer gave them.
            if (ConferenceState.isHost) {
                // A non-empty recordingIdLiveData value is treated as recording in progress. The
                // indicator appears only with isHost.
                if (!ConferenceState.recordingIdLiveData.value.isNullOrEmpty()) {

                    remoteLayout.llRecording.visibility = View.VISIBLE
                } else {
                    remoteLayout.llRecording.visibility = View.INVISIBLE
                }
            }
        }
    }

    override fun updateLayoutButton() {}

    /**
     * Shows the local preview only when the camera is on, permission was granted and the user has
     * not collapsed it. The share surface is shown only while the presenter reports
     * ShareState.Shared.
     */
    fun refreshRenderers() {
        showRoomInfo()
        if (mPresenter.mediaChecker.cameraOn && cameraPermission && localRendererVisible) {
            requireView().findViewById<View>(R.id.clLocalRenderer).setVisible()
            requireView().findViewById<View>(R.id.local_renderer).setVisible()
        }
        // Page dots are recomputed from the adapter's current page count.
        updateLayoutByCount()
        remoteLayout.remoteRenderer.setVisible()
        if (mPresenter.shareState == RendererFragment.ShareState.Shared) {
            shareLayout!!.shareRenderer.setVisible()
        }
    }

    /**
     * Inflated with no parent because the pager adapter adds the root itself. Tapping the page
     * toggles the top toolbar and the bottom controls together, and showing them restarts the
     * five-second hide.
     */
    fun initRemoteLayout() {
        remoteLayout = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.portrait_remote_render_layout,
            null,
            false
        )
        remoteLayout.root.setOnClickListener {
            if (remoteLayout.clToolbar.visibility == View.VISIBLE) {
                remoteLayout.clToolbar.setGone()
                remoteLayout.layoutControl.setGone()
            } else {
                remoteLayout.clToolbar.setVisible()
                remoteLayout.layoutControl.setVisible()
                handler.removeMessages(MSG_HIDE_TOOLBAR_NAME)
                handler.sendEmptyMessageDelayed(MSG_HIDE_TOOLBAR_NAME, 5000)
            }
        }
    }

    /**
     * Inflated detached like the remote page. Its root joins the pager only when a share stream
     * arrives. Each playback button restarts the share controls' hide timer before acting, so the
     * controls stay up while they are used.
     */
    fun initShareLayout() {
        shareLayout = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.portrait_share_render_layout,
            null, false
        )

        // The share-page mic reuses the main mic listener, including the permission request.
        shareLayout?.shareLayoutMic?.setOnClickListener(backClickListener)

        // The expand icon unlocks orientation through the host activity and then requests
        // user-landscape.
        shareLayout?.ivExpandShareRenderer?.setOnClickListener {
            (activity as VideoConferencingActivity).unlockOrientation()
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
        }
        shareLayout?.intercutControl?.videoStart?.setOnClickListener {
            scheduleToolbarHide()
            viewModel.playFile()
        }
        shareLayout?.intercutControl?.videoLast?.setOnClickListener {
            scheduleToolbarHide()
            viewModel.playPreFile()
        }
        shareLayout?.intercutControl?.videoNext?.setOnClickListener {
            scheduleToolbarHide()
            viewModel.playNextFile()
        }
        shareLayout?.intercutControl?.videoLoop?.setOnClickListener {
            scheduleToolbarHide()
            viewModel.modifyPlayMode()
        }
        shareLayout?.btnStopIntercutShare?.setOnClickListener {
            scheduleToolbarHide()
            confirmStopFileShare()
        }

        // Opens the file list. Unlike the other playback buttons, it does not restart the hide
        // timer.
        shareLayout?.intercutControl?.videoList?.setOnClickListener {
            openFileManageActivity(true)
        }
        shareLayout?.intercutControl?.videoProgress?.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            // Dragging the progress bar cancels the pending hide and sets seeking, so playback
            // updates stop moving the thumb.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                handler.removeCallbacks(hideShareControlsTask)
                seeking = true
            }

            // On release the hide timer restarts and the bar's current value is passed unchanged
            // to modifyFileProgress. Seeking stays set until isFilePaused emits.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                scheduleToolbarHide()
                seekBar?.let { viewModel.modifyFileProgress(it.progress.toLong()) }
            }
        })
    }

    /**
     * Sets page-indicator dots by page count. One page hides all dots. Two pages show the remote
     * page's dot group without its third dot. Three pages show the third dot on every page. Any
     * other count leaves the dots unchanged.
     */
    fun updateLayoutByCount() {
        when (pageAdapter.views.size) {
            1 -> {
                remoteLayout.clRemoteRendererPoint.setGone()
                shareLayout?.viewThirdPoint?.setGone()
                docShareLayout?.thirdPointDoc?.setGone()
            }

            2 -> {
                remoteLayout.clRemoteRendererPoint.setVisible()
                remoteLayout.viewThirdPoint.setGone()
                shareLayout?.viewThirdPoint?.setGone()
                docShareLayout?.thirdPointDoc?.setGone()

            }
            3 -> {
                remoteLayout.clRemoteRendererPoint.setVisible()
                remoteLayout.viewThirdPoint.setVisible()
                shareLayout?.viewThirdPoint?.setVisible()
                docShareLayout?.thirdPointDoc?.setVisible()

            }
        }
    }

    /**
     * Order matters here. Both bindings must exist before the adapter adds remoteLayout.root and
     * before onActivityCreated initializes their renderers. The pager starts with the remote page
     * only.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRemoteLayout()
        initShareLayout()


        Log.d("renderer", "sharerenderer: ${shareLayout?.shareRenderer!!.id}")

        this.view?.findViewById<CustomViewPager>(R.id.portrait_viewpager)?.apply {
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                // Mirrors the position into viewModel.pageIndex. Landing on the doc page asks the
                // doc fragment for its zoom tip, and every page change asks it to hide its
                // toolbar.
                override fun onPageSelected(position: Int) {
                    viewModel.pageIndex.setValue(position)
                    val selectedView = pageAdapter.views[position]
                    if (selectedView == docShareLayout?.root) {
                        //  显示缩放的Tip
                        val docShareFragment = mHostActivity.getDocShareFragment()
                        docShareFragment?.showScaleTip()
                    }
                    val docShareFragment = mHostActivity.getDocShareFragment()
                    docShareFragment?.hideToolbar()
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })
            // The callback passed in is updateLayoutByCount, so the dots can follow the adapter's
            // page count.
            pageAdapter = PortraitPageAdapter { updateLayoutByCount() }
            adapter = pageAdapter

            pageAdapter.addView(remoteLayout.root)
        }

        // The spacer is as tall as the status bar because applyFullscreenFlags lets the content
        // draw under the status bar.
        val statusBarSpace = requireView().findViewById<Space>(R.id.statusBarSpace)
        val statusBarHeight = DpUtils.statusBarHeight(requireContext())
        statusBarSpace.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            statusBarHeight
        )

        // Hosts see the recording badge while a non-empty id is present, and the popup's record
        // row switches its label to match. Non-hosts get an invisible badge. textView stays null
        // until the popup exists, and a popup built later reads the state itself.
        ConferenceState.recordingIdLiveData.observe(viewLifecycleOwner) {
            var textView: TextView? = null
            if (ConferenceState.isHost) {

                if (popupWindow != null) {
                    textView = popupWindow!!.contentView.findViewById(R.id.tvRecord)
                }

                if (!it.isNullOrEmpty()) {
                    textView?.setText(R.string.recording_dialog)
                    remoteLayout.llRecording.setVisible()
                } else {
                    remoteLayout.llRecording.setInvisible()
                    textView?.setText(R.string.record)
                }
            } else {
                remoteLayout.llRecording.setInvisible()
            }
        }
        // A host change drops the popup so that its host-only rows are rebuilt on the next click.
        // Losing host status hides the recording badge.
        VideoConfView.mCurrentIsHost.observe(viewLifecycleOwner) {

            popupWindow?.dismiss()
            popupWindow = null
            if (!it!!) {
                remoteLayout.llRecording.setGone()
            }
        }

        // Tapping the badge asks for confirmation. Only the positive button calls
        // ParsRep.stopRecording, and the dialog cannot be cancelled from outside.
        remoteLayout.llRecording.setOnClickListener {
            CustomizeAlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.Are_you_sure_you_want_to_end_the_recording))
                .setSubtitle(getString(R.string.review_meet_video))
                .setNegativeButton(getString(R.string.cancel), object : CustomizeAlertDialog.ClickListener {
                    override fun onClick(dialog: CustomizeAlertDialog) {
                        dialog.dismiss()
                    }
                })
                .setPositiveButton(getString(R.string.ok), object : CustomizeAlertDialog.ClickListener {
                    override fun onClick(dialog: CustomizeAlertDialog) {
                        dialog.dismiss()
                        ParsRep.stopRecording()
                    }
                })
                .setCancelable(false)
                .show()
        }

        // The speaker list uses the host activity's speakerAdapter, with the same bubble
        // decoration as the tip lists.
        remoteLayout.recyclerViewSpeaker.adapter = mHostActivity.speakerAdapter
        remoteLayout.recyclerViewSpeaker.addItemDecoration(BubbleItemDecoration())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only the outer frame is inflated here. The three page layouts are inflated separately in
        // onViewCreated and initDocShareLayout.
        return inflater.inflate(R.layout.fragment_renderer_portrait, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Window flags are reapplied on every resume, not only at creation.
        applyFullscreenFlags()
    }

    /**
     * Lets the layout extend under a transparent status bar while keeping the bar visible. The
     * method returns early and changes nothing when the host activity reports full screen as
     * locked.
     */
    fun applyFullscreenFlags() {
        if (mHostActivity.isFullScreenLocked()) return
        val window = requireActivity().window
        val decorView = window.decorView
        val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        decorView.systemUiVisibility = uiOptions
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * Runs before super while requireView still returns the views. The renderers release their
     * resources, pending handler messages and runnables are dropped so that none of them reach
     * released views, and any preview animation is cancelled.
     */
    override fun onDestroyView() {
        remoteLayout.remoteRenderer.release()
        requireView().findViewById<MySurfaceViewRenderer>(R.id.local_renderer).release()
        shareLayout!!.shareRenderer.release()
        handler.removeCallbacksAndMessages(null)
        requireView().findViewById<ConstraintLayout>(R.id.clLocalRenderer).animate().cancel()
        super.onDestroyView()
    }

    /**
     * Called once from onActivityCreated. It wires the toolbar buttons, adds bus subscriptions to
     * disposables and observes view-model state for the rest of the view's life.
     */
    fun initClickListeners() {
        remoteLayout.btnMeetGroup.setOnClickListener {
            // Opening the group dialog clears isInvited, which hides newInviteTip through the
            // isInvited observer.
            viewModel.isInvited.postValue(false)
            showMeetGroupDialog()
        }

        remoteLayout.btnConfMicrophone.setOnClickListener(backClickListener)

        // With permission, a running preview animation is cancelled before toggling so it cannot
        // override the new state. Without permission, the CAMERA request continues only on a
        // grant, then treats the camera as on and starts publishing.
        remoteLayout.btnConfCamera.setOnClickListener {
            if (cameraPermission) {
                requireView().findViewById<ConstraintLayout>(R.id.clLocalRenderer).animate().cancel()
                mPresenter.toggleVideo()
            } else {
                RxPermissions(this).request(Manifest.permission.CAMERA).filter { granted ->
                    granted
                }.subscribe({ granted ->
                    cameraPermission = granted
                    // onCameraOn sets the camera icon, localRendererVisible and the auto-hide
                    // timer.
                    onCameraOn()

                    mPresenter.mediaChecker.cameraOn = true
                    mPresenter.startPublish()
                }, {

                })
            }
        }
        // Opening the participant list through the host activity for a result also clears the
        // new-message tip.
        remoteLayout.btnConfParticipant.setOnClickListener {
            val intent = Intent(activity, ParticipantActivity::class.java)
            intent.putExtra("fromConfButton", true)
            activity?.startActivityForResult(intent, 102)
            requireView().findViewById<ImageView>(R.id.new_meet_msg_tip).visibility = View.GONE
        }
        remoteLayout.btnConfChat.setOnClickListener {
            showShareMenu()
        }
        // Posts isSelected, which is the inverse of speakerOn. For example, with the speaker on,
        // isSelected is false, so AudibleState(false) is posted and the AudibleState subscriber
        // turns the speaker off.
        remoteLayout.ivSpeaker.setOnClickListener {
            val speakerOn = remoteLayout.ivSpeaker.isSelected
            RxBus.getInstance().post(
                AudibleState(
                    speakerOn
                )
            )
        }


        // The signal icon opens the signal details screen.
        remoteLayout.ivSignal.setOnClickListener {
            startActivity(Intent(context, SignalActivity::class.java))
        }

        // Same landscape switch as the share page's expand icon.
        remoteLayout.ivExpandRemoteRenderer.setOnClickListener {
            (activity as VideoConferencingActivity).unlockOrientation()
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
        }
        // Shows the bottom controls, then builds, shows or hides the popup. After that, every
        // click syncs the chat row's red dot to chatMessageTipShown.
        remoteLayout.btnMoreControl.setOnClickListener { targetView ->
            requireView().findViewById<View>(R.id.layoutControl).setVisible()
            // The popup is built once and then reused. Its record and video-layout rows reflect
            // the state at build time. Later record changes reach it through the recordingIdLiveData
            // observer, and host changes drop it so it gets rebuilt.
            if (popupWindow == null) {
                popupWindow = PopupWindow()
                val contentView =
                    LayoutInflater.from(requireContext())
                        .inflate(R.layout.layout_control_more, null)
                val tvRecord = contentView.findViewById<TextView>(R.id.tvRecord)
                // This assumes recordingIdLiveData already holds a non-null value. A null value throws
                // here.
                if (ConferenceState.recordingIdLiveData.value!!.isEmpty()) {
                    tvRecord.text = getString(R.string.record)
                } else {
                    tvRecord.text = getString(R.string.recording_dialog)
                }
                tvRecord.setOnClickListener {
                    popupWindow!!.dismiss()
                    stopRecording()
                }
                // The record row and its divider are hidden for non-hosts. Because the popup is
                // reused, this follows host status at build time, until the host observer drops
                // the popup.
                if(!ConferenceState.isHost){
                    contentView.findViewById<View>(R.id.tvRecordLine).visibility = View.GONE
                    tvRecord.setGone()
                }
                val tvVideoLayout = contentView.findViewById<TextView>(R.id.tvVideoLayout)
                tvVideoLayout.setOnClickListener {

                    popupWindow!!.dismiss()
                    startActivity(Intent(requireContext(), VideoLayoutPreviewActivity::class.java))
                }
                if(!ConferenceState.isHost){
                    contentView.findViewById<View>(R.id.videoLayoutLine).visibility = View.GONE
                    tvVideoLayout.visibility = View.GONE
                }
                contentView.findViewById<TextView>(R.id.tvShareMeet).setOnClickListener {
                    popupWindow!!.dismiss()
                    showTopFunPanel()
                }
                contentView.findViewById<TextView>(R.id.tvRoomSetting).setOnClickListener {
                    popupWindow!!.dismiss()
                    startActivity(Intent(requireContext(), MoreActivity::class.java))
                }
                // The width is fixed at 106 dp and the height wraps its content. Outside touches
                // and focus let a tap elsewhere dismiss the popup.
                popupWindow!!.contentView = contentView
                popupWindow!!.width = DpUtils.dp2px(requireContext(), 106f)
                popupWindow!!.height = WindowManager.LayoutParams.WRAP_CONTENT
                popupWindow!!.isOutsideTouchable = true
                popupWindow!!.isFocusable = true
                // The content is measured up front so that its height is known for the offset.
                // toMeasureSpec turns WRAP_CONTENT into an unspecified spec.
                popupWindow!!.contentView.measure(
                    toMeasureSpec(popupWindow!!.width),
                    toMeasureSpec(popupWindow!!.height)
                )
                // A negative y offset places the popup above the anchor by the anchor height, the
                // popup height and a 6 dp gap. For example, a 48 px button, a 300 px popup and an
                // 18 px gap give offY = -366.
                val offY =
                    -targetView.height - popupWindow!!.contentView.measuredHeight - DpUtils.dp2px(
                        requireContext(),
                        6f
                    )
                val offX = DpUtils.dp2px(requireContext(), 10f)
                popupWindow!!.showAsDropDown(targetView, offX, offY, Gravity.END)

            } else {
                // For a reused popup, a click while it is showing closes it. Otherwise it opens at
                // the same offsets, using the height measured when it was built.
                if (!popupWindow!!.isShowing) {
                    val offY =
                        -targetView.height - popupWindow!!.contentView.measuredHeight - DpUtils.dp2px(
                            requireContext(),
                            6f
                        )
                    val offX = DpUtils.dp2px(requireContext(), 10f)
                    popupWindow!!.showAsDropDown(targetView, offX, offY, Gravity.END)
                } else {
                    popupWindow!!.dismiss()
                }
            }

            val popWindowView = popupWindow!!.contentView
            val clChatRoom = popWindowView.findViewById<View>(R.id.clChatRoom)
            if (chatMessageTipShown) {
                popupWindow!!.contentView.findViewById<View>(R.id.ivChatMessageTip).setVisible()
            } else {
                popupWindow!!.contentView.findViewById<View>(R.id.ivChatMessageTip).setGone()
            }

            // This listener is set again on every button click and replaces the previous one.
            // Opening the chat room hides the dot view.
            clChatRoom.setOnClickListener {
                popupWindow!!.dismiss()
                mHostActivity.openChatRoom()
                popupWindow!!.contentView.findViewById<View>(R.id.ivChatMessageTip).setGone()
            }
        }

        requireView().findViewById<ImageView>(R.id.ivEvertCamera).setOnClickListener {
            mPresenter.switchCamera()
        }
        requireView().findViewById<ImageView>(R.id.ivHideLocalRenderer).setOnClickListener {
            animateLocalRenderer(false)
        }

        // Reopening the preview by hand turns off the drag-release auto-hide for the rest of the
        // fragment's life.
        requireView().findViewById<TextView>(R.id.tvLocalRendererControl).setOnClickListener {
            autoHideEnabled = false
            animateLocalRenderer(true)
        }

        // The leave button calls toggleFullScreenMode, which shows the host activity's leave
        // confirmation.
        remoteLayout.ivLeaveRoom.setOnClickListener {
            toggleFullScreenMode()
        }

        // Both stop-share controls call the same stopScreenShare.
        remoteLayout.tvStopShare.setOnClickListener {
            stopScreenShare()
        }


        remoteLayout.icStopScreenShare.setOnClickListener {

            stopScreenShare()
        }

        // The switch writes isShareEnabled() into isSharing. The isSharing observer then redraws
        // the switch and its label.
        remoteLayout.icShareAudioSwitch.setOnClickListener {
            viewModel.isSharing.value = isShareEnabled()
        }

        // Group actions are filtered to the current group, and only iCmd 4107 lights the
        // new-message tip. The subscription has no observeOn, so the view change is posted to the
        // UI thread by hand.
        disposables.add(
            RxBus.getInstance().toObservable(GroupAction::class.java)
                .filter { groupAction ->
                    groupAction.gid == ConferenceState.groupId
                }
                .subscribe {
                    activity?.runOnUiThread {
                        if (it.iCmd == 4107) {
                            //收到申请角色权限回来角色权限
                            requireView().findViewById<ImageView>(R.id.new_meet_msg_tip).visibility =
                                View.VISIBLE

                        }
                    }
                })

        // Every GroupPowerApplyDown event lights the same tip, with no group filter, on the UI
        // thread.
        disposables.add(
            RxBus.getInstance().toObservable(GroupPowerApplyDown::class.java)
                .subscribe {
                    activity?.runOnUiThread {
                        //收到申请角色权限回来角色权限
                        requireView().findViewById<ImageView>(R.id.new_meet_msg_tip).visibility =
                            View.VISIBLE
                    }
                })
        // Observed on the main thread. The posted value becomes speakerOn and is applied to
        // AudioManager's speakerphone route, and then the icon is redrawn.
        disposables.add(
            RxBus.getInstance().toObservable(AudibleState::class.java).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe {
                // The posted state becomes the speaker's, on the host's audio route too.
                ConferenceState.speakerOn = it.audible
                (mHostActivity.getSystemService(android.content.Context.AUDIO_SERVICE) as android.media.AudioManager).isSpeakerphoneOn = it.audible
                updateSpeakerIcon()
            })
        // Reconnect events show the matching loading spinner. onFirstFrameRendered hides the share
        // spinner and onRemoteVideoShown hides the remote one. Errors are printed and written to
        // the log.
        disposables.add(
            RxBus.getInstance().toObservable(IceType::class.java).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe ({
                if (it == IceType.SHARE_STREAM) {
                    shareLayout!!.shareRendererLoading.visibility = View.VISIBLE
                } else if (it == IceType.MIX_STREAM) {
                    remoteLayout.remoteRendererLoading.visibility = View.VISIBLE
                }

            },{
                it.printStackTrace()
                LogUtil.writeLog("PortraitRenderer",it.message)
            } ))

        // BAD shows the weak-network text with the level3 icon. WEAK uses level2. Anything else,
        // including null, uses level1 and hides the text.
        disposables.add(
            RxBus.getInstance().toObservable(Strength::class.java).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe { strength: Strength? ->
                var signalDrawable = R.drawable.selector_signal_level1
                when (strength) {
                    Strength.BAD -> {
                        remoteLayout.tvNetBad.visibility = View.VISIBLE
                        signalDrawable = R.drawable.selector_signal_level3
                    }
                    Strength.WEAK -> {
                        remoteLayout.tvNetBad.visibility = View.GONE
                        signalDrawable = R.drawable.selector_signal_level2
                    }
                    else -> {
                        remoteLayout.tvNetBad.visibility = View.GONE
                        signalDrawable = R.drawable.selector_signal_level1
                    }
                }
                remoteLayout.ivSignal.setImageResource(signalDrawable)
            }
        )

        // Each layout change rebuilds every tile from scratch through renderVideoLayouts.
        VideoLayoutLiveData.observe(viewLifecycleOwner) {
            renderVideoLayouts(it!!)
        }
        // setShareViewState gets the negation, so true shows the screen-share panel and false
        // restores the remote video.
        viewModel.isLoading.observe(viewLifecycleOwner) {
            setShareViewState(!it!!)
        }
        // The share-audio switch and label follow isSharing, which both the switch click and
        // onMicOff write.
        viewModel.isSharing.observe(viewLifecycleOwner) {
            updateAudioShareView(
                it!!,
                remoteLayout.icShareAudioSwitch,
                remoteLayout.tvShareAudioSwitch
            )
        }
        // The main mic icon follows the volume level. The share-page mic is set to the mic-on icon
        // on every update.
        viewModel.micVolume.observe(viewLifecycleOwner) {

            remoteLayout.btnConfMicrophone.setImageDrawable(getGrayVolumeIcon(it!!))
            shareLayout?.shareLayoutMic?.setImageResource(R.drawable.ic_mic_on)

        }
        // Each audio data update redraws the per-tile volume labels through resetViewState.
        mPresenter.audioDataLiveData.observe(viewLifecycleOwner) {
            resetViewState()
        }
        // The pager follows pageIndex only while it is scrollable, so it stays put while
        // setDocShareIconsVisible(true) has locked scrolling.
        viewModel.pageIndex.observe(viewLifecycleOwner) { index ->
            val viewPager = requireView().findViewById<CustomViewPager>(R.id.portrait_viewpager)
            if (viewPager.scrollable) {
                viewPager.setCurrentItem(index!!, false)
            }
        }
        // The play button shows the stop icon while a file plays and the start icon otherwise.
        viewModel.filePlaying.observe(viewLifecycleOwner) {
            if (it!!) {
                shareLayout?.intercutControl?.videoStart?.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.video_stop
                    )
                )
            } else {
                shareLayout?.intercutControl?.videoStart?.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.video_start
                    )
                )
            }
        }
        // Any pause-state change ends a seek, so progress updates move the thumb again.
        viewModel.isFilePaused.observe(viewLifecycleOwner) {
            seeking = false
        }
        // Skipped while seeking. Progress is a percentage: currentProgress 30 of allProgress 120
        // gives 30 * 100 / 120 = 25. The zero check avoids dividing by zero, and the time labels
        // still update.
        viewModel.fileProgress.observe(viewLifecycleOwner) { progress ->
            if (!seeking) {
                if (progress!!.allProgress > 0) {
                    shareLayout?.intercutControl?.videoProgress?.progress =
                        (progress.currentProgress * 100 / progress.allProgress).toInt()
                }
                shareLayout?.intercutControl?.videoTotalTime?.text =
                    formatFileDuration(progress.allProgress)
                shareLayout?.intercutControl?.videoStartTime?.text =
                    formatFileDuration(progress.currentProgress)
            }
        }
        // Modes are compared by ordinal, so the LiveData carries ints. Values outside the three
        // modes leave the icon unchanged.
        viewModel.filePlayMode.observe(viewLifecycleOwner) { filePlayMode ->
            when (filePlayMode) {
                FilePlayMode.LIST.ordinal -> shareLayout?.intercutControl?.videoLoop?.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.video_play_list
                    )
                )
                FilePlayMode.SINGLE_LOOP.ordinal -> shareLayout?.intercutControl?.videoLoop?.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.video_play_single_loop
                    )
                )
                FilePlayMode.SINGLE.ordinal -> shareLayout?.intercutControl?.videoLoop?.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.video_play_single
                    )
                )
            }
        }
        // Refreshes the audio background, time labels and percent bar from the current file. For
        // example, timestamp 45000 of duration 180000 gives 25. The share header is then
        // recomputed.
        viewModel.playInfo.observe(viewLifecycleOwner) {
            Log.d("PortraitRenderer", "currentPlayFile: ${JsonUtils.toPrettyJson(it!!)}")

            if (!it.havevedio) {
                shareLayout?.viewInsertAudioBG?.setVisible()
            } else {
                shareLayout?.viewInsertAudioBG?.setGone()
            }
            shareLayout?.intercutControl?.videoTotalTime?.text =
                formatFileDuration(it.duration)
            shareLayout?.intercutControl?.videoStartTime?.text =
                formatFileDuration(it.timestamp)
            if (it.duration > 0) shareLayout?.intercutControl?.videoProgress?.progress =
                (100 * it.timestamp / it.duration).toInt()
            refreshShareInfo()

        }

        ConferenceState.roomLockedLiveData.observe(viewLifecycleOwner) {
            updateLockIcon(it!!)
        }

        // False removes the doc page. True inflates the binding once, attaches the web view, adds
        // the page, jumps to the last page and shows the sharer name.
        viewModel.fileShowing.observe(viewLifecycleOwner) {
            when(it!!) {
                false -> {
                    hideDocShare()
                }

                true -> {
                    if (docShareLayout == null) {
                        initDocShareLayout()
                    }
                    addDocShareView()
                    pageAdapter.addView(docShareLayout!!.root)
                    requireView().findViewById<CustomViewPager>(R.id.portrait_viewpager)
                        .setCurrentItem(pageAdapter.views.size-1, false)
                    docShareLayout!!.docSharerName.text = getString(
                        R.string.doc_sharer,
                        ConferenceState.docSharer?.name
                    )
                }
            }
        }
        viewModel.shareStreamInfo.observe(viewLifecycleOwner) {
            refreshShareInfo()
        }

        // Only status 1 shows the meeting-group button. A null value or any other status hides it
        // and closes the host activity's group-related dialogs.
        viewModel.meetGroup.observe(viewLifecycleOwner) {
            if (it != null && it.status == 1)
                remoteLayout.btnMeetGroup.setVisible()
            else {
                mHostActivity.shareDialog?.dismiss()
                mHostActivity.groupDialog?.dismiss()
                remoteLayout.btnMeetGroup.setGone()
                mHostActivity.meetGroupDialog.dismiss()
            }
        }
        // The invite tip is shown only when the current user is host.
        viewModel.isInvited.observe(viewLifecycleOwner) {
            if (it && isCurrentUserHost()) {
                remoteLayout.newInviteTip.setVisible()
            } else {
                remoteLayout.newInviteTip.setGone()
            }
        }
    }

    /**
     * Turns a layout size into a measure spec. WRAP_CONTENT becomes UNSPECIFIED, and any other
     * value becomes EXACTLY with that size, as the popup's 106 dp width does.
     */
    fun toMeasureSpec(measureSpec: Int): Int {
        val mode =
            if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) View.MeasureSpec.UNSPECIFIED else View.MeasureSpec.EXACTLY
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), mode)
    }

    /**
     * end false enters screen-share mode: the remote video hides, the preview state is saved, the
     * preview collapses without animation and the tip gets an icon prefix. end true restores the
     * preview instantly if the camera is on and the preview was open before or is marked open now.
     */
    fun setShareViewState(end: Boolean) {
        if (!end) {
            remoteLayout.remoteVideoView.setGone()

            localRendererWasVisible = localRendererVisible

            animateLocalRenderer(false, false)
            remoteLayout.clScreenShare.visibility = View.VISIBLE
            // SpanUtils builds the icon plus tip text and writes it into tvShareScreenTip on
            // create().
            val spanBuilder = SpanUtils.with(remoteLayout.tvShareScreenTip)
            spanBuilder.appendImage(ContextCompat.getDrawable(requireContext(), R.drawable.ic_share_tips)!!)
            spanBuilder.append(getString(R.string.text_share_screen_tips))
            spanBuilder.create()
            // The share-audio switch and label are hidden below API 29.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                remoteLayout.icShareAudioSwitch.setGone()
                remoteLayout.tvShareAudioSwitch.setGone()
            }
        } else {
            remoteLayout.clScreenShare.setGone()
            if(mPresenter.mediaChecker.cameraOn){
                animateLocalRenderer(localRendererWasVisible || localRendererVisible, false)
            }
            remoteLayout.remoteVideoView.setVisible()
        }
    }

    /**
     * The participant button shows a lock variant while the room is locked.
     */
    fun updateLockIcon(lock: Boolean) {
        if (lock) {
            remoteLayout.btnConfParticipant.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.selector_participant_lock
                )
            )
        } else {
            remoteLayout.btnConfParticipant.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.btn_conference_participant
                )
            )
        }
    }

    /**
     * Inflated once and kept in docShareLayout. The mic icon is set from the presenter's current
     * mic state here, and later changes arrive through onMicOn and onMicOff.
     */
    fun initDocShareLayout() {
        docShareLayout = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.layout_doc_share, null, false
        )

        docShareLayout!!.micView.setOnClickListener(backClickListener)
        // The switch icon asks for landscape, like the share page's expand icon.
        docShareLayout!!.switchView.setOnClickListener {


            (activity as VideoConferencingActivity).unlockOrientation()
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
        }
        if (mPresenter.mediaChecker.microphoneOn) {
            docShareLayout?.micView?.setImageResource(R.drawable.share_layout_mic_on1)
        } else {
            docShareLayout?.micView?.setImageResource(R.drawable.share_layout_mic_off)
        }
        // The sharer name is refreshed whenever participant data changes.
        viewModel.participant.observe(viewLifecycleOwner) {
            docShareLayout?.docSharerName?.text = getString(
                R.string.doc_sharer,
                ConferenceState.docSharer?.name
            )
        }
        viewModel.fileFullScreen.observe(viewLifecycleOwner)
        {
            applyDocShareMargin(it!!)
        }
        viewModel.fileToolbarVisible.observe(viewLifecycleOwner)
        {
            setDocShareToolbarVisible(it!!)
        }
    }

    /**
     * Moves the mic button's bottom margin to 155 dp when show is true and to 76 dp otherwise.
     * Cloning first copies the current constraints, so only this one connection changes.
     */
    fun applyDocShareMargin(show: Boolean) {


        val constraintSet = ConstraintSet()
        constraintSet.clone(docShareLayout!!.root as ConstraintLayout?)
        if (show) {
            constraintSet.connect(
                docShareLayout!!.micView.id, ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, DpUtils.dp2px(requireContext(), 155f)
            )
        } else {
            constraintSet.connect(
                docShareLayout!!.micView.id, ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, DpUtils.dp2px(requireContext(), 76f)
            )
        }
        constraintSet.applyTo(docShareLayout!!.root as ConstraintLayout?)
    }

    /**
     * When show is true, docShareBottom is hidden. When it is false, docShareBottom is shown, the
     * sharer name is refreshed and the third dot follows the adapter count.
     */
    fun setDocShareToolbarVisible(show: Boolean)
    {
        if (show) {
            docShareLayout!!.docShareBottom.setGone()
        } else {
            docShareLayout!!.docShareBottom.setVisible()
            docShareLayout!!.docSharerName.text = getString(
                R.string.doc_sharer,
                ConferenceState.docSharer?.name
            )
            // The third dot appears only when the pager holds three pages.
            val adapter = requireView().findViewById<CustomViewPager>(R.id.portrait_viewpager).adapter
            if(adapter!!.count == 3){
                docShareLayout!!.thirdPointDoc.setVisible()
            }else{
                docShareLayout!!.thirdPointDoc.setGone()
            }
        }
        Log.d("PortraitRenderer", "toolBarStatus: $show")
    }

    /**
     * Hides the doc bottom bar and lets the pager swipe again.
     */
    fun showDocShareControls() {
        docShareLayout!!.docShareBottom.setGone()
        requireView().findViewById<CustomViewPager>(R.id.portrait_viewpager).scrollable = true
    }

    /**
     * When show is true, the switch and mic icons are hidden and paging is locked. When it is
     * false, the icons return and paging is unlocked.
     */
    fun setDocShareIconsVisible(show: Boolean) {
        requireView().findViewById<CustomViewPager>(R.id.portrait_viewpager).scrollable = !show
        if (show) {
            docShareLayout?.switchView?.setGone()
            docShareLayout?.micView?.setGone()
        } else {
            docShareLayout?.switchView?.setVisible()
            docShareLayout?.micView?.setVisible()
        }
    }

    /**
     * Anchors the mic button's bottom to the top of targetView. The show task passes the controls
     * bar and the hide task passes the root.
     */
    fun connectShareControl(targetView: View) {

        val constraintSet = ConstraintSet()
        constraintSet.clone(shareLayout!!.root as ConstraintLayout?)
        constraintSet.connect(
            shareLayout!!.shareLayoutMic.id, ConstraintSet.BOTTOM,
            targetView.id, ConstraintSet.TOP
        )
        constraintSet.applyTo(shareLayout!!.root as ConstraintLayout?)
    }

    /**
     * Picks the share-page state. Non-insert streams get the plain layout. An insert stream of the
     * current user gets the playback controls. Other users' insert streams get the title and
     * sharer info for hosts only. The header then shows insert or screen-share text, plus the
     * playing record's name.
     */
    fun refreshShareInfo() {
        if (shareLayout == null) {
            return
        }
        if (mPresenter.getCurrentShareInfo()
                ?.type !== StreamType.INSERT_STREAM
        ) {
            resetShareLayout()
        } else {
            // An insert stream owned by the current user gets the playback controls. Streams owned
            // by others only get the title and sharer info, and only while isHost.
            if (mPresenter.getCurrentShareInfo()?.userInfo?.uid == IMServiceTools.getInstance().userInfo.uid
            ) {
                shareLayout!!.llPointPortrait.setGone()
                shareLayout!!.clSharerInfo.setGone()
                shareLayout!!.shareTitleCl.setVisible()
                shareLayout!!.root.findViewById<View>(R.id.intercut_control)
                    .setVisible()
                shareToolbarShown = true
                shareOwnedBySelf = true
                scheduleToolbarHide()
            } else {
                if (ConferenceState.isHost) {
                    shareLayout!!.llPointPortrait.setVisible()
                    shareLayout!!.clSharerInfo.setVisible()
                    shareLayout!!.shareTitleCl.setVisible()
                    shareLayout!!.intercutControl.root.setGone()
                    shareToolbarShown = true
                    shareOwnedBySelf = false
                    scheduleToolbarHide()
                } else {
                    resetShareLayout()
                }
            }
        }
        if (mPresenter.getCurrentShareInfo()
                ?.type === StreamType.INSERT_STREAM
        ) {
            shareLayout!!.tvSharerInfo.setText(
                ConferenceState.sessionToken.truncate(5) + getString(R.string.someone_insert_file)
            )
            shareLayout!!.ivSharer.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.ic_share_intercut
                )
            )
        } else {
            shareLayout!!.tvSharerInfo.setText(
                ConferenceState.sessionToken.truncate(5) + getString(R.string.sharing)
            )
            shareLayout!!.ivSharer.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.ic_share_screen
                )
            )
        }
        // The record name is set only when nowplayseq is at most size - 1. For example, with 3
        // records, nowplayseq 2 passes and 3 skips the update.
        val currentPlayInfo = viewModel.playInfo.getValue()
        if (currentPlayInfo != null && !currentPlayInfo.records.isEmpty() && currentPlayInfo.records.size - 1 >= currentPlayInfo.nowplayseq) {
            val record: Record = currentPlayInfo.records.get(currentPlayInfo.nowplayseq)
            shareLayout!!.sharerName.text = record.name
        }
    }

    /**
     * Plain share layout with no toggling. Dots and sharer info are visible, the title and
     * controls are hidden, and both flags are cleared so taps stop toggling.
     */
    fun resetShareLayout() {
        shareToolbarShown = false
        shareOwnedBySelf = false
        shareLayout!!.llPointPortrait.setVisible()
        shareLayout!!.clSharerInfo.setVisible()
        shareLayout!!.shareTitleCl.setGone()
        shareLayout!!.intercutControl.root.setGone()
    }

    /**
     * Slides the title and controls back into place over 200 ms. Only an owned stream reveals the
     * controls and moves the mic above them. The hide is scheduled 5 s later. Each task reads the
     * other only when run, after both properties are set.
     */
    val showShareControlsTask = Runnable {
        handler.removeCallbacks(hideShareControlsTask)
        shareLayout!!.shareTitleCl.animate().translationY(0f).setDuration(200).start()
        shareLayout!!.intercutControl.root.animate().translationY(0f)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {
                    if (shareOwnedBySelf) {
                        shareLayout!!.intercutControl.root.setVisible()
                        connectShareControl(shareLayout!!.intercutControl.root)
                        shareLayout!!.llPointPortrait.setGone()
                    }
                }

                override fun onAnimationEnd(animation: Animator?) {}
                override fun onAnimationCancel(animation: Animator?) {}
                override fun onAnimationRepeat(animation: Animator?) {}
            }).setDuration(200).start()
        handler.postDelayed(hideShareControlsTask, 5000)
    }

    /**
     * Restarts the five-second hide of the share controls. Removing first leaves one pending copy.
     */
    fun scheduleToolbarHide() {
        handler.removeCallbacks(hideShareControlsTask)
        handler.postDelayed(hideShareControlsTask, 5000)
    }

    /**
     * Same restart pattern for a handler message code with a caller-chosen delay.
     */
    fun scheduleHideMessage(msgWhat: Int, displayDuration: Long) {
        handler.removeMessages(msgWhat)
        handler.sendEmptyMessageDelayed(msgWhat, displayDuration)
    }

    /**
     * Slides the title up by its own height and the controls down by theirs. When the animation
     * ends, the controls go, the mic is re-anchored to the root and the dots return.
     */
    val hideShareControlsTask = Runnable {
        shareLayout!!.shareTitleCl.animate()
            .translationY((-shareLayout!!.shareTitleCl.height).toFloat()).setDuration(200).start()
        shareLayout!!.intercutControl.root.animate()
            .translationY(shareLayout!!.intercutControl.root.height.toFloat())
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {}
                override fun onAnimationEnd(animation: Animator?) {
                    shareLayout!!.intercutControl.root.setGone()
                    connectShareControl(shareLayout!!.root)
                    shareLayout!!.llPointPortrait.setVisible()
                }

                override fun onAnimationCancel(animation: Animator?) {}
                override fun onAnimationRepeat(animation: Animator?) {}
            }).setDuration(200).start()
    }


    /**
     * Needs eglBaseContext and the bindings from onViewCreated. The share, remote and local
     * renderers are initialized first, then listeners are wired and the renderers are bound to the
     * presenter.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        shareLayout!!.shareRenderer.init(
            eglBaseContext,
            object : RendererCommon.RendererEvents {
                // Fits the share surface in the area below the status bar. With minDensityValue
                // 1080 and renderHeight 2260, the ratio is about 0.478. A 1920x1080 frame (1.78)
                // gets width 1080 and height 607. A 720x1600 frame (0.45) gets height 2260 and
                // width 1017.
                override fun onFrameResolutionChanged(w: Int, h: Int, rotation: Int) {

                    mHostActivity.runOnUiThread {
                        val renderHeight =
                            maxDensityValue - DpUtils.statusBarHeight(requireContext())
                        val renderRation = minDensityValue.toFloat() / renderHeight
                        LogUtil.d(
                            "PortraitRenderer",
                            "onFrameResolutionChanged: w" + w + " h=" + h
                        )
                        LogUtil.d(
                            "PortraitRenderer",
                            "renderer: w" + minDensityValue.toFloat() + " h=" + renderHeight
                        )

                        if (w.toFloat() / h < renderRation) {
                            // 高度减去状态栏作为renderer高度
                            val layoutParams = shareLayout!!.shareRenderer.layoutParams
                            layoutParams.height = renderHeight
                            layoutParams.width =
                                ((renderHeight * (w.toDouble() / h)).toInt())
                            shareLayout!!.shareRenderer.layoutParams = layoutParams
                        } else {
                            // 宽度作为renderer宽度布满屏幕
                            val layoutParams = shareLayout!!.shareRenderer.layoutParams
                            layoutParams.width = minDensityValue
                            layoutParams.height =
                                (layoutParams.width * (h.toFloat() / w)).toInt()
                            shareLayout!!.shareRenderer.layoutParams = layoutParams
                        }
                    }
                }

                // The first frame closes the loading dialog and shows the surface and sharer name.
                // When getGroupInfo().solveToBaseInfo.note equals 1, a landscape-mode toast is
                // shown.
                override fun onFirstFrameRendered() {
                    Log.d("PortraitRenderer", "onFirstFrameRendered: ")
                    activity?.runOnUiThread({
                        mHostActivity.dismissLoadingDialog()
                        shareLayout!!.shareRenderer.visibility = View.VISIBLE
                        shareLayout!!.shareRendererLoading.visibility = View.GONE
                        shareLayout!!.sharerName.visibility = View.VISIBLE
                        if (getGroupInfo().solveToBaseInfo.note == 1) {
                            mHostActivity.showToast(R.string.please_use_the_landscape_mode_to_annotate)
                        }
                    })
                }
            })
        shareLayout!!.shareRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT)
        shareLayout!!.shareRenderer.setEnableHardwareScaler(true)
        // A tap on the share page shows the expand icon for 3 s. While toggling is enabled,
        // visible controls hide at once and hidden ones are shown.
        shareLayout?.root?.setOnClickListener {
            requireView().findViewById<ImageView>(R.id.ivExpandShareRenderer).visibility = View.VISIBLE
            scheduleHideMessage(MSG_HIDE_EXPAND_SHARE_RENDERER, 3000)
            if (shareToolbarShown) {
                if (shareLayout!!.intercutControl.root.visibility == View.VISIBLE) {
                    handler.removeCallbacks(hideShareControlsTask)
                    handler.post(hideShareControlsTask)
                } else {
                    handler.post(showShareControlsTask)
                }
            }
        }
        // The remote renderer takes no frame events, so its spinner is cleared by
        // onRemoteVideoShown instead.
        remoteLayout.remoteRenderer.init(eglBaseContext, null)
        remoteLayout.remoteRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT)
        remoteLayout.remoteRenderer.setEnableHardwareScaler(true)
        remoteLayout.remoteRenderer.setOnClickListener {
            remoteLayout.ivExpandRemoteRenderer.visibility = View.VISIBLE
            scheduleHideMessage(MSG_HIDE_EXPAND_RENDERER, 3000)
        }
        requireView().findViewById<MySurfaceViewRenderer>(R.id.local_renderer)
            .init(eglBaseContext, object : RendererCommon.RendererEvents {
                // Local frame-size changes are only logged.
                override fun onFrameResolutionChanged(w: Int, h: Int, rotation: Int) {
                    Log.d(
                        "PortraitRenderer",
                        "local_renderer onFrameResolutionChanged: w$w h$h"
                    )
                }

                // The preview expands on its first frame only when the camera is on and video is
                // not forbidden.
                override fun onFirstFrameRendered() {
                    Log.d("PortraitRenderer", "local_renderer onFirstFrameRendered: ")
                    activity?.runOnUiThread {
                        if (mPresenter.mediaChecker.cameraOn && !mPresenter.videoForbidden) {
                            animateLocalRenderer(true)
                        }
                    }
                }
            })
        // The preview is mirrored for the front camera. setZOrderMediaOverlay places its surface
        // above other media surfaces in the window.
        requireView().findViewById<MySurfaceViewRenderer>(R.id.local_renderer)
            .setMirror(mPresenter.isFrontCamera)
        requireView().findViewById<MySurfaceViewRenderer>(R.id.local_renderer)
            .setEnableHardwareScaler(true)
        requireView().findViewById<MySurfaceViewRenderer>(R.id.local_renderer)
            .setZOrderMediaOverlay(true)
        requireView().findViewById<ConstraintLayout>(R.id.clLocalRenderer)
            .setOnTouchListener(localTouchListener)

        // Listeners are wired after the renderers are initialized and before the renderers are
        // handed to the presenter.
        initClickListeners()
        mPresenter.bindRenderers(
            requireView().findViewById(R.id.local_renderer),
            remoteLayout.remoteRenderer,
            shareLayout!!.shareRenderer
        )

        // With reverseLayout true, item 0 sits at the bottom and later items stack upward.
        val meetTipsLayoutmanager = LinearLayoutManager(activity, RecyclerView.VERTICAL, true)
        val msgTipsLayoutmanager = LinearLayoutManager(activity, RecyclerView.VERTICAL, true)

        remoteLayout.listMeettingTips.layoutManager = meetTipsLayoutmanager
        remoteLayout.listMsgTips.layoutManager = msgTipsLayoutmanager
        remoteLayout.listMeettingTips.addItemDecoration(BubbleItemDecoration())
        remoteLayout.listMsgTips.addItemDecoration(BubbleItemDecoration())

        // Meeting tips slide in from the left and message tips from the right, each add or remove
        // taking 500 ms.
        remoteLayout.listMeettingTips.itemAnimator = SlideInLeftAnimator()
        remoteLayout.listMeettingTips.itemAnimator?.addDuration = 500
        remoteLayout.listMeettingTips.itemAnimator?.removeDuration = 500

        remoteLayout.listMsgTips.itemAnimator = SlideInRightAnimator()
        remoteLayout.listMsgTips.itemAnimator?.addDuration = 500
        remoteLayout.listMsgTips.itemAnimator?.removeDuration = 500

        remoteLayout.listMeettingTips.adapter = mHostActivity.leftTipsAdapter
        remoteLayout.listMsgTips.adapter = mHostActivity.rightTipsAdapter
        updateSpeakerIcon()


        // An empty host uid hides the status bar. Otherwise the bar is shown with that value as
        // its text.
        ConferenceState.hostUidLiveData.observe(viewLifecycleOwner) {
            updateNetStatusBar(it.isNullOrEmpty(), it)
        }
        // Each screen-size change resizes the local preview through resetLocalRendererSize.
        viewModel.screenSize.observe(viewLifecycleOwner) {
            updateLocalRendererSize(it!!.x, it.y)
        }


    }

    fun updateLocalRendererSize(width: Int, height: Int) {
        resetLocalRendererSize(
            requireView().findViewById<SurfaceViewRenderer>(R.id.local_renderer),
            width,
            height
        )
    }

    /**
     * Drags the preview within its parent and snaps it to the nearer side on release. Returning
     * true consumes every event, so taps are raised through performClick by hand.
     */
    private val localTouchListener = View.OnTouchListener { v: View, event: MotionEvent ->
        //v为被点击的View
        val viewGroup = v.parent as ViewGroup
        parentWidth = viewGroup.width
        parentHeight = viewGroup.height
        if (v.id == R.id.clLocalRenderer) {
            when (event.action) {
                // Touching down pauses the preview's auto-hide until release.
                MotionEvent.ACTION_DOWN -> {
                    touchDownX = event.x
                    touchDownY = event.y
                    rawTouchDownX = event.rawX
                    rawTouchDownY = event.rawY
                    handler.removeMessages(MSG_HIDE_LOCAL_RENDERER_AFTER_TIME)
                }
                MotionEvent.ACTION_MOVE -> {
                    // Each axis is clamped to the parent. For example, with parent width 1000,
                    // view width 300 and x 650, a move of +100 gives 750, clamped to 700.
                    val newX =
                        if (v.x + event.x - touchDownX > (parentWidth - v.width).toFloat()) (parentWidth - v.width).toFloat() else if (v.x + event.x - touchDownX < 0) 0f else v.x + event.x - touchDownX
                    val newY =
                        if (v.y + event.y - touchDownY < 0) 0f else if (v.y + event.y - touchDownY > parentHeight - v.height) (parentHeight - v.height).toFloat() else v.y + event.y - touchDownY
                    v.animate()
                        .x(newX)
                        .y(newY)
                        .setDuration(0)
                        .start()
                }
                MotionEvent.ACTION_UP -> {

                    // Snaps to the side that holds the view's centre. With x 400 and width 300,
                    // the centre is 550, which is greater than 500, so goal x is 700.
                    val direction =
                        v.x + v.width / 2 > parentWidth / 2
                    val goalX = if (direction) parentWidth - v.width else 0
                    v.animate()
                        .x(goalX.toFloat())
                        .setDuration(500)
                        .start()
                    // Less than 5 px of raw movement on both axes counts as a tap. The camera-flip
                    // and hide buttons then show for 3 s.
                    if (abs(event.rawX - rawTouchDownX) < 5 && abs(event.rawY - rawTouchDownY) < 5) {
                        v.performClick()
                        handler.removeMessages(MSG_HIDE_V_EVERT_CAMERA)
                        scheduleHideMessage(MSG_HIDE_V_EVERT_CAMERA, 3000)
                        requireView().findViewById<View>(R.id.ivEvertCamera).setVisible()
                        requireView().findViewById<View>(R.id.ivHideLocalRenderer).setVisible()
                    }
                    // Releasing schedules the five-second auto-hide again unless the user reopened
                    // the preview by hand.
                    if (autoHideEnabled) handler.sendEmptyMessageDelayed(
                        MSG_HIDE_LOCAL_RENDERER_AFTER_TIME,
                        5000
                    )
                }
            }
        }
        true
    }

    /**
     * Collapses or expands the preview around the centre of tvLocalRendererControl, so it shrinks
     * into that label. With animate false, the duration is zero. A disabled container also stops
     * the drag listener, because touch listeners run only on enabled views.
     */
    fun animateLocalRenderer(show: Boolean, animate: Boolean = true) {

        localRendererVisible = show
        val clLocalRenderer = requireView().findViewById<ConstraintLayout>(R.id.clLocalRenderer)

        clLocalRenderer.isEnabled = show
        val tvLocalRendererControl =
            requireView().findViewById<TextView>(R.id.tvLocalRendererControl)

        clLocalRenderer.pivotX = (tvLocalRendererControl.left + tvLocalRendererControl.width / 2).toFloat()
        clLocalRenderer.pivotY =
            (tvLocalRendererControl.bottom - tvLocalRendererControl.height / 2).toFloat()

        val duration = 500L
        if (show) {
            requireView().findViewById<View>(R.id.local_renderer).setVisible()
            // Expanding moves the container back to the label's position at full scale and hides
            // the label as the animation starts.
            clLocalRenderer.animate()
                .scaleX(1f)
                .scaleY(1f)
                .x(tvLocalRendererControl.left.toFloat())
                .y((tvLocalRendererControl.bottom - tvLocalRendererControl.height).toFloat())
                .setDuration(if (animate) duration else 0L)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator?) {
                        requireView().findViewById<View>(R.id.tvLocalRendererControl).setInvisible()
                    }

                    override fun onAnimationEnd(animation: Animator?) {}
                    override fun onAnimationCancel(animation: Animator?) {}
                    override fun onAnimationRepeat(animation: Animator?) {}
                })
                .start()
        } else {
            clLocalRenderer.animate()
                .scaleX(0f)
                .scaleY(0f)
                .x(0f)
                .y(0f)
                .setDuration(if (animate) duration else 0L)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator?) {}
                    // After collapsing, the surface is set gone. The label shows only while the
                    // camera is on and video is not forbidden, and stays invisible otherwise.
                    override fun onAnimationEnd(animation: Animator?) {
                        requireView().findViewById<View>(R.id.local_renderer).setGone()
                        if (mPresenter.mediaChecker.cameraOn && !mPresenter.videoForbidden) requireView().findViewById<View>(
                            R.id.tvLocalRendererControl
                        ).setVisible()
                        else requireView().findViewById<View>(R.id.tvLocalRendererControl)
                            .setInvisible()
                    }

                    override fun onAnimationCancel(animation: Animator?) {}
                    override fun onAnimationRepeat(animation: Animator?) {}
                }).start()
        }
    }

    fun toggleFullScreenMode() {
        mHostActivity.showLeaveConfirm()
    }

    /**
     * Acts only with audio permission. Closing the mic also turns off share audio if it is
     * enabled, shows a toast and sets isSharing to false.
     */
    override fun onMicOff() {
        activity?.runOnUiThread({
            if (audioPermission) {
                remoteLayout.btnConfMicrophone.setImageResource(R.drawable.btn_conference_microphone_off)
                shareLayout?.shareLayoutMic?.setImageResource(R.drawable.btn_conference_microphone_off)
                docShareLayout?.micView?.setImageResource(R.drawable.share_layout_mic_off)
                //如果开启了共享音频，需要自动关闭并提示
                if (mPresenter.isShareAudioEnabled()) {
                    mPresenter.toggleShareAudio()
                    ToastUtil.getInstance(activity).showResource(R.string.close_mic_end_share_audio)
                    viewModel.isSharing.value = false
                }
            }
        })
    }

    /**
     * Sets the three mic icons to their on state, but only with audio permission.
     */
    override fun onMicOn() {
        activity?.runOnUiThread({
            if (audioPermission) {
                remoteLayout.btnConfMicrophone.setImageResource(R.drawable.btn_conference_microphone_on)
                shareLayout?.shareLayoutMic?.setImageResource(R.drawable.share_layout_mic_on1)
                docShareLayout?.micView?.setImageResource(R.drawable.share_layout_mic_on1)
            }
        })
    }

    /**
     * Unlike onMicOn and onMicOff, this sets the icons directly without posting to the UI thread.
     */
    override fun onMicUnavailable() {
        remoteLayout.btnConfMicrophone.setImageResource(R.drawable.ic_mic_disable)
        shareLayout?.shareLayoutMic?.setImageResource(R.drawable.ic_mic_disable)
    }

    /**
     * Finds each tile's volume label by the tag equal to its user's uid and refreshes its icon.
     * Tiles without a matching label are skipped.
     */
    override fun resetViewState() {
        activity?.runOnUiThread {
            val childCount = remoteLayout.flVideoLayout.childCount
            if (childCount > 0) {
                for (i in 0 until childCount) {
                    val frameLayout = remoteLayout.flVideoLayout.getChildAt(i)
                    for (videoLayout in VideoLayoutLiveData.value!!) {
                        val textView = frameLayout.findViewWithTag<TextView>(videoLayout.user?.uid) ?: continue
                        updateVolumeIcon(videoLayout, textView)
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the tiles from scratch. Region fractions are scaled by minDensityValue, and heights
     * and top margins are also scaled by 9/16 and rounded up.
     */
    fun renderVideoLayouts(videoLayouts: List<VideoLayout>) {
        remoteLayout.flVideoLayout.removeAllViews()
        if (videoLayouts.isEmpty()) {
            // 没有视频布局时显示无摄像头占位图
            val frameLayout = FrameLayout(requireContext())
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            layoutParams.width = minDensityValue
            layoutParams.height = minDensityValue * 9 / 16
            frameLayout.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.no_video))
            val imageViewLP = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            imageViewLP.gravity = Gravity.CENTER
            imageViewLP.height = layoutParams.height * 76 / 202
            imageViewLP.width = layoutParams.width * 154 / 360
            val imageView = ImageView(context)
            imageView.layoutParams = imageViewLP
            imageView.setImageResource(R.drawable.ic_all_par_no_camera)
            frameLayout.addView(imageView)
            frameLayout.layoutParams = layoutParams
            remoteLayout.flVideoLayout.addView(frameLayout)
            return
        }
        videoLayouts.forEach { videoLayout ->
            val frameLayout = FrameLayout(requireContext())
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            val area = videoLayout.region.area
            // For example, width "0.5" with minDensityValue 1080 gives 540 px. Height "0.5" gives
            // 540 * 9 / 16 = 303.75, rounded up to 304.
            layoutParams.width = (str2decimal(area.width) * minDensityValue).toInt()
            val scaledHeight = str2decimal(area.height) * minDensityValue
            layoutParams.height = ceil(scaledHeight * 9f / 16f).toInt()
            layoutParams.leftMargin = (str2decimal(area.left) * minDensityValue).toInt()
            layoutParams.topMargin = ceil(str2decimal(area.top) * minDensityValue * 9f / 16f).toInt()
            frameLayout.layoutParams = layoutParams
            frameLayout.background = ContextCompat.getDrawable(requireContext(), R.drawable.shape_stoke_gray)
            renderParticipantView(videoLayout, frameLayout)
            frameLayout.setOnClickListener {
                // 500ms内两次点击同一区域时切换到横屏并聚焦该区域
                if (areaClickTimes[videoLayout.region.id] != null) {
                    if (System.currentTimeMillis() - areaClickTimes[videoLayout.region.id]!! < 500L) {
                        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
                        (activity as VideoConferencingActivity).unlockOrientation()
                        viewModel.errorMessage.value = videoLayout.region.id
                    }
                }
                areaClickTimes[videoLayout.region.id] = System.currentTimeMillis()
                // Every tile click also shows the expand icon for 3 s.
                remoteLayout.ivExpandRemoteRenderer.visibility = View.VISIBLE
                scheduleHideMessage(MSG_HIDE_EXPAND_RENDERER, 3000)
            }
            remoteLayout.flVideoLayout.addView(frameLayout)
        }
    }

    /**
     * Shows or hides the status bar. The text is set only when the bar is shown.
     */
    fun updateNetStatusBar(gone: Boolean, content: String?) {
        if (gone) {
            view?.findViewById<View>(R.id.mNetStatusBar)?.visibility = View.GONE
        } else {
            view?.findViewById<View>(R.id.mNetStatusBar)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.mNetStatusBar)
                ?.findViewById<TextView>(R.id.connection_tip)?.text = content
        }
    }

    /**
     * Ignored once the context is gone. Before the first show, the initial-hide timer owns the
     * preview. After it, each camera-on restarts the five-second hide.
     */
    override fun onCameraOn() {
        if (context != null) {
            activity?.runOnUiThread {
                if(!needsInitialHide) {
                    handler.removeMessages(MSG_HIDE_LOCAL_RENDERER_AFTER_TIME)
                    handler.sendEmptyMessageDelayed(MSG_HIDE_LOCAL_RENDERER_AFTER_TIME, 5000)
                }
                localRendererVisible = true
                remoteLayout.btnConfCamera.setImageResource(R.drawable.btn_conference_camera_on)
            }
        }
    }

    /**
     * The collapse animates only when the preview was expanded and snaps shut otherwise. Nothing
     * collapses while video is forbidden.
     */
    override fun onCameraOff() {
        if (context != null) {
            activity?.runOnUiThread {
                Log.d("PortraitRenderer", "cameraOffVisible: ")
                requireView().findViewById<MySurfaceViewRenderer>(R.id.local_renderer)
                    .eglRenderer.isFirstFrameRendered = false
                if (!mPresenter.videoForbidden) animateLocalRenderer(
                    false,
                    localRendererVisible
                )
                localRendererVisible = false
                remoteLayout.btnConfCamera.setImageResource(R.drawable.btn_conference_camera_off)
            }
        }
    }

    /**
     * Camera on takes the onCameraOn path, which shows the preview. Camera off takes the onCameraOff
     * path, which hides it.
     */
    override fun startCameraPreview() {
        if (mPresenter.mediaChecker.cameraOn) {
            onCameraOn()
            remoteLayout.btnConfCamera.setImageResource(R.drawable.btn_conference_camera_on)
        } else {
            onCameraOff()
            remoteLayout.btnConfCamera.setImageResource(R.drawable.btn_conference_camera_off)
        }
    }

    /**
     * When the camera is unavailable, the whole preview container is hidden, not only the surface.
     */
    override fun onCameraUnavailable() {
        requireView().findViewById<View>(R.id.clLocalRenderer).setGone()
        remoteLayout.btnConfCamera.setImageResource(R.drawable.ic_camera_disable)
    }

    /**
     * Shows a toast with a custom layout near the top of the screen, 70 dp down.
     */
    override fun refreshShareView() {
        activity?.runOnUiThread {
            val contentView = LayoutInflater.from(context).inflate(R.layout.become_group_host, null)
            val viewToast = Toast(context)
            viewToast.view = contentView
            viewToast.duration = Toast.LENGTH_SHORT
            viewToast.setGravity(Gravity.TOP, 0, DpUtils.dp2px(context!!, 70f))
            viewToast.show()
        }
    }

    /**
     * Informs about someone else's share. The only button dismisses the dialog.
     */
    fun showStopShareDialog(operator: WillParticipant?) {
        CustomizeAlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.stop_share_someone_sharing, operator?.name))
            .setPositiveButton(getString(R.string.ok), object : CustomizeAlertDialog.ClickListener {
                override fun onClick(dialog: CustomizeAlertDialog) {
                    dialog.dismiss()
                }
            })
            .show()
    }
}
