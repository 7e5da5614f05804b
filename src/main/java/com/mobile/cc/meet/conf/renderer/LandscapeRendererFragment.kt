/*
 * Runs the landscape conference screen: a ViewPager whose pages come straight from remoteViews, a
 * draggable local camera preview, and a full-screen overlay that plays one participant's stream.
 * onViewCreated builds the renderers and pages in a fixed order, then binds click handlers,
 * LiveData observers and RxBus subscriptions, and these feed the companion callbacks or methods
 * that toggle views. Pages are added to or removed from remoteViews and the adapter is then
 * notified; CustomAdapter answers POSITION_NONE, so each notify rebuilds the pages in list order.
 * A main-looper Handler carries the delayed hide timers: 2000 for the main controls, 2001 for the
 * share controls, 2002 for the local preview and 4 for the preview's camera buttons.
 */
package com.mobile.cc.meet.conf.renderer

import com.tbruyelle.rxpermissions2.RxPermissions
import android.Manifest
import android.animation.Animator
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.core.util.DpUtils
import com.mobile.cc.meet.conf.participant.data.ParsRep
import app.constants.isCurrentUserHost
import app.core.util.RxBus
import app.core.util.formatFileDuration
import app.core.util.truncate
import app.core.util.ToastUtil
import app.core.util.setGone
import app.core.util.setInvisible
import app.core.util.setVisible
import app.util.parse.str2decimal
import app.im.util.getGreenVolumeIcon
import app.im.util.getGroupInfo
import app.meet.pathview.PathUtils as DoodleEvent
import app.meet.pathview.PathPresenter
import app.meeting.core.conference.control.ConferenceEvent
import app.im.util.getGrayVolumeIcon
import app.state.AudibleState
import com.blankj.utilcode.util.SpanUtils
import com.cc.baselibrary.BaseApplication
import com.cc.baselibrary.bean.GroupAction
import com.cc.baselibrary.bean.GroupPowerApplyDown
import com.cc.baselibrary.bean.PlayInfo
import com.cc.baselibrary.bean.WillParticipant
import com.cc.baselibrary.bean.meetgroup.GroupDetail
import com.cc.baselibrary.util.LogUtil
import com.cc.baselibrary.view.CustomizeAlertDialog
import com.mobile.cc.meet.R
import com.mobile.cc.meet.bean.FilePlayMode
import com.mobile.cc.meet.bean.ShareStreamInfo
import com.mobile.cc.meet.bean.StreamType
import com.mobile.cc.meet.bean.VideoLayout
import com.mobile.cc.meet.bean.VideoLayoutLiveData
import com.mobile.cc.meet.conf.MySurfaceViewRenderer
import com.mobile.cc.meet.conf.VideoConferencingActivity
import com.mobile.cc.meet.conf.adapter.MeetTipsListAdapter
import com.mobile.cc.meet.conf.doodle.DoodleBoard
import com.mobile.cc.meet.conf.doodle.DrawingView
import com.mobile.cc.meet.conf.more.VideoLayoutPreviewActivity
import com.mobile.cc.meet.conf.participant.ParticipantActivity
import com.mobile.cc.meet.conf.signal.SignalActivity
import com.mobile.cc.meet.conf.signal.Strength
import com.mobile.cc.meet.conf.view.BubbleItemDecoration
import com.mobile.cc.meet.conf.view.DomesticSeekBar
import com.mobile.cc.meet.conf.view.SupportFlameLayout
import com.mobile.cc.meet.databinding.LayoutCustomRendererBinding
import com.mobile.cc.meet.databinding.LayoutDocShareHorizontalBinding
import com.mobile.cc.meet.util.IMServiceTools
import com.mobile.cc.meet.variable.IceType
import conference.ui.ConferenceControlView
import conference.ui.ConferenceState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator
import jp.wasabeef.recyclerview.animators.SlideInRightAnimator
import kotlin.math.abs
import org.webrtc.RendererCommon
import org.webrtc.SurfaceViewRenderer

/**
 * The companion callbacks take the fragment as an argument and update its views. Those touching
 * mRemoteLayout or mDrawingView need these lateinit fields set before they run.
 */
// Landscape renderer fragment: the document-share view and its listeners, the local
// renderer show and hide animation, the screen-share tips, and the view setup in onViewCreated.
class LandscapeRendererFragment : RendererFragment(),ConferenceControlView,View.OnClickListener{
    /**
     * Callbacks kept outside the instance take the fragment as an argument. They can read its
     * private fields because companion members share the class's private scope.
     */
    companion object {
        /**
         * Handler code for hiding the share controls. showShareControls, toggleLock and the seek
         * bar post it with a delay, hideShareControls cancels it, and onHandlerMessage routes it.
         */
        const val MSG_HIDE_SHARE_CONTROLS: Int = 2001
        /**
         * Matches the mode against the FilePlayMode ordinals and swaps the ivPlayMode icon. A null
         * or unmatched mode, or a fragment with no DoodleBoard yet, leaves the icon as it is.
         * requireContext throws if the fragment is detached when a known mode arrives.
         */
        fun onPlayModeChanged(fragment: LandscapeRendererFragment, mode: Int?) {
            when (mode) {
                FilePlayMode.LIST.ordinal -> {
                    fragment.mDoodleBoard?.findViewById<ImageView>(R.id.ivPlayMode)?.setImageDrawable(
                        ContextCompat.getDrawable(fragment.requireContext(), R.drawable.video_play_list)
                    )
                }
                FilePlayMode.SINGLE.ordinal -> {
                    fragment.mDoodleBoard?.findViewById<ImageView>(R.id.ivPlayMode)?.setImageDrawable(
                        ContextCompat.getDrawable(fragment.requireContext(), R.drawable.video_play_single)
                    )
                }
                FilePlayMode.SINGLE_LOOP.ordinal -> {
                    fragment.mDoodleBoard?.findViewById<ImageView>(R.id.ivPlayMode)?.setImageDrawable(
                        ContextCompat.getDrawable(fragment.requireContext(), R.drawable.video_play_single_loop)
                    )
                }
            }
        }

        fun onPlayInfoChanged(fragment: LandscapeRendererFragment, playInfo: PlayInfo) {
            // Audio-only files show the audio background
            if (!playInfo.havevedio) {
                fragment.mDoodleBoard?.findViewById<FrameLayout>(R.id.viewInsertAudioBGL)?.setVisible()
            } else {
                fragment.mDoodleBoard?.findViewById<FrameLayout>(R.id.viewInsertAudioBGL)?.setGone()
            }

            // Both time labels are formatted from the raw values, so they still update when
            // duration is zero.
            fragment.mDoodleBoard?.findViewById<TextView>(R.id.tvTotalProgress)?.text =
                formatFileDuration(playInfo.duration)
            fragment.mDoodleBoard?.findViewById<TextView>(R.id.tvCurrentProgress)?.text =
                formatFileDuration(playInfo.timestamp)
            // The guard keeps the percent division from dividing by zero. With timestamp 30000 and
            // duration 120000, the bar is set to 30000*100/120000 = 25.
            if (playInfo.duration > 0) {
                fragment.mDoodleBoard?.findViewById<DomesticSeekBar>(R.id.seekbarPlayProgress)?.progress =
                    (playInfo.timestamp * 100 / playInfo.duration).toInt()
            }
            // Redraws the sharer icon, text and controls after every play-info change, and that
            // step also refreshes the share title from viewModel.playInfo.
            fragment.refreshSharerInfo()
        }

        /**
         * True only when the action belongs to the group held in ConferenceState. It filters one
         * of the two GroupAction subscriptions in bindListeners.
         */
        fun isCurrentGroupAction(action: GroupAction): Boolean {
            return action.gid == ConferenceState.groupId
        }

        fun onGroupAction(fragment: LandscapeRendererFragment, action: GroupAction) {
            // The view change is posted to the UI thread. If the fragment has no activity, the
            // action is dropped.
            fragment.activity?.runOnUiThread {
                showRemoteLayoutOnCommand(action, fragment)
            }
        }

        private fun showRemoteLayoutOnCommand(
            action: GroupAction,
            fragment: LandscapeRendererFragment
        ) {
            // Only command 4107 reveals newMeetMsgTip; every other command code is ignored here.
            // mRemoteLayout is lateinit, so createRemoteRendererLayout must have run first.
            if (action.iCmd == 4107) {
                fragment.mRemoteLayout.newMeetMsgTip.visibility = View.VISIBLE
            }
        }

        fun onGroupSettingChanged(fragment: LandscapeRendererFragment, action: GroupAction) {
            // Both the group id and command 4129 must match, and a null sSet does nothing. For
            // type "note", the drawing is always cleared, and a value of 0 also resets the path
            // state. For type "auth", the participant button gets the lock background exactly when
            // value is 0.
            if (action.gid == ConferenceState.groupId && action.iCmd == 4129) {
                action.sSet?.apply {
                    if (this.type == "note") {
                        fragment.activity?.runOnUiThread {
                            fragment.mDrawingView.clearDrawing()
                        }
                        if (this.value == 0) {
                            fragment.activity?.runOnUiThread {
                                fragment.pathPresenter.resetState()
                            }
                        }
                    }
                    if (this.type == "auth") {
                        // Unlike the note branch, this call is not posted through runOnUiThread,
                        // so it runs on whichever thread delivered the action.
                        fragment.setRemoteLock(this.value == 0)
                    }
                }
            }
        }

        /**
         * The bean's content is never read; any power-apply event reveals the same tip as command
         * 4107.
         */
        fun onGroupPowerApplyDown(fragment: LandscapeRendererFragment, bean: GroupPowerApplyDown) {
            fragment.activity?.runOnUiThread {
                fragment.mRemoteLayout.newMeetMsgTip.visibility = View.VISIBLE
            }
        }

        /**
         * Hosts see the record button: the idle icon when outLook is null or empty, the recording
         * icon otherwise. Everyone else has the button removed from the layout.
         */
        fun onRecordingStateChanged(fragment: LandscapeRendererFragment, outLook: String?) {
            if (ConferenceState.isHost) {
                fragment.mRemoteLayout.btnRecord.setVisible()
                if (outLook.isNullOrEmpty()) {
                    fragment.mRemoteLayout.btnRecord.setImageDrawable(
                        ContextCompat.getDrawable(fragment.requireContext(), R.drawable.selector_record)
                    )
                } else {
                    fragment.mRemoteLayout.btnRecord.setImageDrawable(
                        ContextCompat.getDrawable(fragment.requireContext(), R.drawable.selector_recording)
                    )
                }
            } else {
                fragment.mRemoteLayout.btnRecord.setGone()
            }
        }

        fun onSharerStateChanged(fragment: LandscapeRendererFragment, isSharing: Boolean) {
            fragment.refreshSharerInfo()
        }

        /**
         * The string is used as a region id for showSingleVideo; bindListeners feeds it from
         * viewModel.errorMessage.
         */
        fun onRegionChanged(fragment: LandscapeRendererFragment, region: String) {
            fragment.showSingleVideo(region)
        }

        /**
         * Point.x and Point.y become the width and height of the local renderer.
         */
        fun onSizeChanged(fragment: LandscapeRendererFragment, point: Point) {
            fragment.updateLocalRendererSize(point.x, point.y)
        }

        fun onGroupDetailChanged(
            fragment: LandscapeRendererFragment,
            groupDetail: GroupDetail?
        ) {
            // A missing detail, or any status other than 1, hides the group button and dismisses
            // the host activity's group dialog. Only status 1 shows the button.
            if (groupDetail == null) {
                fragment.mRemoteLayout.btnMeetGroup.setGone()
                fragment.mHostActivity.meetGroupDialog.dismiss()
            } else {
                if (groupDetail.status == 1) {
                    fragment.mRemoteLayout.btnMeetGroup.setVisible()
                } else {
                    fragment.mRemoteLayout.btnMeetGroup.setGone()
                    fragment.mHostActivity.meetGroupDialog.dismiss()
                }
            }
        }

        fun onNewInviteTipChanged(fragment: LandscapeRendererFragment, showTip: Boolean) {
            // The invite tip needs both the flag and a host user; if either is false, the tip is
            // removed.
            if (showTip && isCurrentUserHost()) {
                fragment.mRemoteLayout.newInviteTip.setVisible()
            } else {
                fragment.mRemoteLayout.newInviteTip.setGone()
            }
        }
    }
    /**
     * Last click time in milliseconds for each region id. renderVideoLayouts compares against it
     * so that two clicks within 500 ms open the single video. The keys are region ids, not views,
     * so they outlive each re-render of the grid.
     */
    val lastTipTimes: HashMap<String, Long> = HashMap<String, Long>()

    init {
        val type = IceType.SHARE_STREAM
    }

    var xCenter = 0f
    var yCenter = 0f
    var xOffset = 0f
    var yOffset = 0f
    var xParent = 0
    var yParent = 0
    /**
     * Stays null until viewModel.isInGroup first emits true. Its root is then appended as the last
     * pager page and holds the host activity's shared document view.
     */
    var docShareBinding: LayoutDocShareHorizontalBinding? = null
    /**
     * Set true while the user drags the progress bar, and false when viewModel.isFilePaused emits.
     * While true, the fileProgress observer leaves the bar and time labels alone, so playback
     * updates do not fight the drag.
     */
    private var fullscreenEnabled: Boolean = false
    /**
     * Created in onViewCreated before any page is instantiated, because initDrawingView uses it
     * when the DoodleBoard page is built.
     */
    lateinit var pathPresenter: PathPresenter
    /**
     * Written by refreshSharerInfo and resetSharerInfo. docShared decides whether the share title
     * and lock show; drawingEnabled decides whether the bottom bar shows.
     */
    var docShared = false
    var drawingEnabled = false
    /**
     * Built once by createShareLayout in onViewCreated. It is a pager page only while a share
     * stream is active, and it is always inserted at index 1.
     */
    private var mDoodleBoard: DoodleBoard? = null
    private lateinit var mDrawingView: DrawingView
    /**
     * Binding for the remote video grid, which is always page 0. Its root is inflated with no
     * parent so the pager can attach it.
     */
    lateinit var mRemoteLayout: LayoutCustomRendererBinding
    private lateinit var viewPage: CustomViewPager
    /**
     * Ordered pager pages: the remote grid at index 0, the DoodleBoard inserted at index 1 while
     * sharing, and the document-share root appended last. getContentViews hands out this same
     * list, so edits made through it change the pages once the adapter is notified.
     */
    var remoteViews: ArrayList<View> = ArrayList()
    private var currentView: View? = null
    lateinit var remoteRenderer: SurfaceViewRenderer
    lateinit var localRenderer: MySurfaceViewRenderer
    private lateinit var shareRenderer: MySurfaceViewRenderer
    var audioSwitchOn = false
    private var controlsVisible = true
    var firstShare = true
    private val TAG: String = this.javaClass.simpleName
    // Message 2001 hides the share controls
    private val handler = Handler(Looper.getMainLooper()) { onHandlerMessage(it) }
    /**
     * Declared above colorClickListener, so it is already set when colorClickListener copies it
     * during construction. Declared below, it would still be unset at that point and the copy
     * would be null.
     */
    var shareViewClickListener = View.OnClickListener { onShareViewClick(it) }
    var singleVideoClickListener = View.OnClickListener { onSingleVideoClick(it) }
    var firstLayout = true
    private var doodleEventDisposable: Disposable? = null
    /**
     * Set true when the camera turns off. handleLocalTouch reads it on touch-up to restart the
     * 2002 timer, and onCameraOff reads it to decide whether to animate.
     */
    private var localHidden = false


    /**
     * This getter and setter are the only access to fullscreenEnabled.
     */
    fun isFullscreenEnabled(): Boolean {
        return fullscreenEnabled
    }
    fun setFullscreenEnabled(l: Boolean) {
        fullscreenEnabled = l
    }

    /**
     * True whenever the single-video overlay is not visible. This includes the case where the
     * fragment has no view, since a null visibility never equals VISIBLE.
     */
    override fun isShareLayout(): Boolean {
        return view?.findViewById<FrameLayout>(R.id.flSingleVideo)?.visibility != View.VISIBLE
    }

    fun hideNewMessageTip() {
        mRemoteLayout.newMessageTip?.setVisibility(View.GONE)
    }

    fun hideNewTipsBadge() {
        mRemoteLayout.newTipsBadge?.setVisibility(View.GONE)
    }

    override fun onChatMessageReceived(
        sessionID: String,
        senderID: String,
        senderName: String,
        msgBody: String
    ) {
        super.onChatMessageReceived(sessionID, senderID, senderName, msgBody)
        mRemoteLayout.newMessageTip?.setVisibility(View.VISIBLE)
    }

    /**
     * Copies the picked radio id onto the icon of the selected-colour button; an id outside the
     * seven colours leaves the icon unchanged. view!! throws if this is called after the view is
     * destroyed.
     */
    override fun onColorSelected(id:Int) {
        if (id == R.id.black){
            view!!.findViewById<ImageView>(R.id.btnSelectedColor).setImageResource(R.mipmap.normal_black)
        }else if (id == R.id.white){
            view!!.findViewById<ImageView>(R.id.btnSelectedColor).setImageResource(R.mipmap.normal_white)
        }else if (id == R.id.rad){
            view!!.findViewById<ImageView>(R.id.btnSelectedColor).setImageResource(R.mipmap.normal_rad)
        }else if (id == R.id.yellow){
            view!!.findViewById<ImageView>(R.id.btnSelectedColor).setImageResource(R.mipmap.normal_yellow)
        }else if (id == R.id.blue){
            view!!.findViewById<ImageView>(R.id.btnSelectedColor).setImageResource(R.mipmap.normal_blue)
        }else if (id == R.id.cyan){
            view!!.findViewById<ImageView>(R.id.btnSelectedColor).setImageResource(R.mipmap.normal_cyan)
        }else if (id == R.id.green){
            view!!.findViewById<ImageView>(R.id.btnSelectedColor).setImageResource(R.mipmap.normal_green)
        }
    }

    override fun updateLayoutButton(){
        // Only hosts get the layout button. onHiddenChanged calls this again on every unhide, so a
        // change of host shows up.
        mRemoteLayout.btnConfLayout.setVisibility(if (ConferenceState.isHost) View.VISIBLE else View.GONE)
    }

    fun onToggleColor() {
        view!!.findViewById<RadioGroup>(R.id.panelColor).visibility = View.VISIBLE
    }

    override fun hideColorPanel(){
        view!!.findViewById<RadioGroup>(R.id.panelColor).visibility = View.GONE
    }

    /**
     * Everything runs on the UI thread, and the title shows ConferenceState.resolution. Both
     * branches format room_info with a room id and the joined count. The group branch keeps only
     * the segment between the first and second "/", so formatted text "A/B/C" becomes "B", and
     * text with no "/" makes split(...)[1] throw.
     */
    override fun showRoomInfo() {
        activity?.runOnUiThread {
            mRemoteLayout.tvMeetTitle.text = ConferenceState.resolution
            if (ConferenceState.groupMeetDetail != null) {
                val roomInfo: String = getString(
                    R.string.room_info,
                    ConferenceState.groupMeetDetail!!.roomId,
                    ParsRep.getJoinedList()?.size
                )
                // Only the part after the "/" is shown for group meetings
                mRemoteLayout.tvRoomInfo.text = roomInfo.split("/")[1]
            } else {
                mRemoteLayout.tvRoomInfo.text = getString(
                    R.string.room_info,
                    ConferenceState.roomId,
                    ParsRep.getJoinedList()?.size
                )
            }
        }
    }

    override fun onRemoteVideoShown() {
        activity?.runOnUiThread {
            // Removes the waiting placeholder once a remote frame is shown.
            mRemoteLayout.layoutWaiting.setVisibility(View.GONE)
        }
    }

    override fun onRemoteStroke(strokeId: Int) {
        // Hands the stroke id to the drawing view for a redraw; no thread switch happens here.
        mDrawingView.scheduleRedraw(strokeId)
    }

    /**
     * Acts only when the single-video overlay is visible and uid is the participant it shows;
     * otherwise only the base class and the log see the tip. The operating code is compared with
     * three TipsType ordinals, and for stream updates bulletMessage carries an AVState name.
     */
    override fun showTip(bulletMessage: String, operating: Int, uid: String) {
        super.showTip(bulletMessage, operating, uid)
        LogUtil.d(tag, "presenterNumChanged $bulletMessage operating $operating uid $uid")
        activity?.runOnUiThread {
            if (view!!.findViewById<FrameLayout>(R.id.flSingleVideo).visibility == View.VISIBLE
                && uid == mPresenter.getSingleVideoUid()) {
                // When the shown participant leaves, the overlay stays open with the leave icon
                // and its renderer is released.
                if (operating == MeetTipsListAdapter.TipsType.TIPS_OUT_MEET.ordinal) {
                    view!!.findViewById<ImageView>(R.id.single_part_status).visibility = View.VISIBLE
                    view!!.findViewById<View>(R.id.single_part_statusBg).visibility = View.VISIBLE
                    view!!.findViewById<View>(R.id.single_video_loading).visibility = View.GONE
                    view!!.findViewById<ImageView>(R.id.single_part_status)
                        .setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_part_leave))
                    mPresenter.releaseSingleRenderer()
                } else if (operating == MeetTipsListAdapter.TipsType.TIPS_IN_MEET.ordinal) {
                    view!!.findViewById<View>(R.id.single_video_loading).visibility = View.GONE
                    view!!.findViewById<ImageView>(R.id.single_part_status).visibility = View.VISIBLE
                    view!!.findViewById<View>(R.id.single_part_statusBg).visibility = View.VISIBLE
                    view!!.findViewById<ImageView>(R.id.single_part_status)
                        .setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_part_no_camera))
                } else if (operating == MeetTipsListAdapter.TipsType.TIPS_STREAM_UPDATE.ordinal) {
                    // Available video swaps the status icon for the loading spinner, releases the
                    // current single renderer, then renders uid into single_renderer again. The
                    // spinner stays until that renderer's onFirstFrameRendered hides it.
                    if (bulletMessage == WillParticipant.AVState.AVAILABLE.toString()) {
                        view!!.findViewById<ImageView>(R.id.single_part_status).visibility = View.GONE
                        view!!.findViewById<View>(R.id.single_part_statusBg).visibility = View.GONE
                        view!!.findViewById<View>(R.id.single_video_loading).visibility = View.VISIBLE
                        mPresenter.releaseSingleRenderer()
                        mPresenter.renderSingleVideo(uid, view!!.findViewById<SurfaceViewRenderer>(R.id.single_renderer))
                    } else if (bulletMessage == WillParticipant.AVState.UNAVAILABLE.toString()) {
                        view!!.findViewById<View>(R.id.single_video_loading).visibility = View.GONE
                        view!!.findViewById<ImageView>(R.id.single_part_status).visibility = View.VISIBLE
                        view!!.findViewById<View>(R.id.single_part_statusBg).visibility = View.VISIBLE
                        view!!.findViewById<ImageView>(R.id.single_part_status)
                            .setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_part_no_camera))
                    } else if (bulletMessage == WillParticipant.AVState.NONE.toString()) {
                        view!!.findViewById<View>(R.id.single_video_loading).visibility = View.GONE
                        view!!.findViewById<ImageView>(R.id.single_part_status).visibility = View.VISIBLE
                        view!!.findViewById<View>(R.id.single_part_statusBg).visibility = View.VISIBLE
                        view!!.findViewById<ImageView>(R.id.single_part_status)
                            .setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_no_part))
                    }
                }
            }
        }
    }

    /**
     * A true fullscreen value makes this a no-op, so fullscreen keeps whatever scroll setting it
     * had; a null value counts as not fullscreen. Otherwise lock=true stops paging and false
     * allows it.
     */
    override fun setPagerLocked(lock: Boolean) {
        if (viewModel.isFullscreen.value != null) {
            if (viewModel.isFullscreen.value!!) {
                return
            }
        }
        viewPage.scrollable = (!lock)
    }

    /**
     * The toolbar goes INVISIBLE rather than GONE, so it keeps its space in the layout. The
     * page-dot indicator appears only when there is more than one page.
     */
    override fun hideControls(){
        mRemoteLayout.layoutControl.setVisibility(View.GONE)
        mRemoteLayout.clToolbar.setVisibility(View.INVISIBLE)
        if (remoteViews.size > 1){
            mRemoteLayout.clRemoteRendererPoint.setVisible()
        }
    }

    /**
     * Reverses hideControls: the controls and toolbar come back and the point indicator goes
     * away.
     */
    fun showRemoteRenderers(){
        mRemoteLayout.layoutControl.setVisibility(View.VISIBLE)
        mRemoteLayout.clToolbar.setVisibility(View.VISIBLE)
        mRemoteLayout.clRemoteRendererPoint.setGone()
    }
    /**
     * Cancelling the pending 2001 first means an earlier timer cannot fire later and hide controls
     * that were reopened. mDoodleBoard!! throws if createShareLayout has not run.
     */
    fun hideShareControls(){
        handler.removeMessages(MSG_HIDE_SHARE_CONTROLS)
        view?.findViewById<ConstraintLayout>(R.id.clShareViewBottom)?.visibility = View.GONE
        view?.findViewById<ConstraintLayout>(R.id.clShareViewTitle)?.visibility = View.INVISIBLE
        mDoodleBoard!!.findViewById<ImageView>(R.id.ivLock).setGone()
    }
    /**
     * The bottom bar needs docShared, audioSwitchOn false and drawingEnabled; the title needs the
     * first two; the lock icon needs only docShared. Whatever ends up visible, the 2001 timer
     * restarts, so each call gives another five seconds.
     */
    fun showShareControls(){
        if(docShared) {
            if(!audioSwitchOn) {
                if(drawingEnabled)
                    view?.findViewById<ConstraintLayout>(R.id.clShareViewBottom)?.visibility = View.VISIBLE
                view?.findViewById<ConstraintLayout>(R.id.clShareViewTitle)?.visibility = View.VISIBLE
            }
            mDoodleBoard!!.findViewById<ImageView>(R.id.ivLock).setVisible()
        }
        // Hide the controls again after five seconds
        handler.removeMessages(MSG_HIDE_SHARE_CONTROLS)
        handler.sendEmptyMessageDelayed(MSG_HIDE_SHARE_CONTROLS, 5000L)
    }

    override fun setPenColor(color: Int) {
        mDrawingView.setPenColor(color)
    }

    override fun showPalette(){
        view!!.findViewById<LinearLayout>(R.id.layoutPalette).visibility = View.VISIBLE
    }

    private var parentHeight: Int = 0

    //关于白板
    lateinit var doodlePresenter: PathPresenter

    /**
     * Called from refreshSharerInfo and resetSharerInfo right after they change docShared and
     * drawingEnabled, so the board's controls follow those flags.
     */
    fun updateDocShareControls() {
        mDoodleBoard!!.run {
            // While a document is shared, the stop button and lock show and the bottom bar follows
            // drawingEnabled. Otherwise all three are hidden.
            if (docShared) {

                if (drawingEnabled) {
                    findViewById<ConstraintLayout>(R.id.clShareViewBottom).setVisible()
                } else {
                    findViewById<ConstraintLayout>(R.id.clShareViewBottom).setGone()
                }

                findViewById<TextView>(R.id.tvStopFileShare).setVisible()
                findViewById<ImageView>(R.id.ivLock).setVisible()
                // scheduleHideControls restarts code 2000, the main-controls timer, not the 2001
                // share timer.
                scheduleHideControls()
            } else {
                findViewById<ConstraintLayout>(R.id.clShareViewBottom).setGone()
                findViewById<TextView>(R.id.tvStopFileShare).setGone()
                findViewById<ImageView>(R.id.ivLock).setGone()
            }
        }
    }


    override fun hidePalette() {
        view!!.findViewById<LinearLayout>(R.id.layoutPalette).visibility = View.GONE
    }

    override fun showDrawingView() {
        mDrawingView.visibility = View.VISIBLE
    }

    override fun hideDrawingView() {
        mDrawingView.visibility = View.GONE
    }

    /**
     * The pen shows only when the group's note setting is 1 and the single-video overlay is not
     * visible; any other note value, or an open overlay, hides it. view!! throws when there is no
     * view and note is 1.
     */
    override fun updatePenVisibility() {

        val presenter = mPresenter
        if (getGroupInfo().solveToBaseInfo.note == 1) {
            if (view!!.findViewById<FrameLayout>(R.id.flSingleVideo).visibility != View.VISIBLE) {
                view?.findViewById<ImageView>(R.id.imgPen)?.visibility = View.VISIBLE
                return
            }
        }
        view?.findViewById<ImageView>(R.id.imgPen)?.visibility = View.GONE
    }

    override fun hidePen() {
        view!!.findViewById<ImageView>(R.id.imgPen).visibility = View.GONE
    }

    /**
     * On the UI thread, paging is re-enabled first. The DoodleBoard page is then dropped only when
     * the presenter reports Unshared and the board exists. The pager jumps back to page 0 only
     * while the single-video overlay is visible, and the share spinner is hidden in every case.
     */
    override fun onShareRemoved() {
        activity?.runOnUiThread {
            viewPage.scrollable = true
            val doodleBoard = mDoodleBoard
            if (mPresenter.shareState == RendererFragment.ShareState.Unshared && doodleBoard != null) {
                val contentViews = getContentViews()
                contentViews.remove(doodleBoard)
                viewPage.adapter?.notifyDataSetChanged()
                if (view!!.findViewById<FrameLayout>(R.id.flSingleVideo).visibility == View.VISIBLE) {
                    viewPage.setCurrentItem(0, false)
                }
            }
            view?.findViewById<View>(R.id.share_renderer_loading)?.visibility = View.GONE
        }
    }

    /**
     * On the UI thread, the audio background is hidden first, then shown again only for an insert
     * stream without video. With video, the first-frame flag is reset so the share renderer's
     * onFirstFrameRendered adds the page once a frame arrives. Without video, the page is added
     * here straight away.
     */
    override fun onShareStreamUpdated(shareStreamInfo: ShareStreamInfo) {
        LogUtil.d(simpleClassName, "onShareStreamAdded")
        activity?.runOnUiThread {
            with(mDoodleBoard!!) {
                findViewById<FrameLayout>(R.id.viewInsertAudioBGL).setGone()
                //插播开始
                if (shareStreamInfo.type == StreamType.INSERT_STREAM && !shareStreamInfo.videoState) {
                    findViewById<FrameLayout>(R.id.viewInsertAudioBGL).setVisible()
                    mHostActivity.dismissLoadingDialog()
                }
                refreshSharerInfo()
                if (shareStreamInfo.videoState) {
                    mShareRenderer.eglRenderer.isFirstFrameRendered = false
                } else {
                    mHostActivity.dismissLoadingDialog()
                    val contentViews = getContentViews()
                    if (!contentViews.contains(this)) {
                        // Index 1 requires remoteViews to hold at least the remote grid page, and
                        // contains() keeps the board from being added twice.
                        contentViews.add(1, this)
                    }
                    viewPage.adapter?.notifyDataSetChanged()

                    view?.findViewById<View>(R.id.share_renderer_loading)?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Alias for shareRenderer. Reading it before createShareLayout assigns it throws, because
     * shareRenderer is lateinit.
     */
    private var mShareRenderer: MySurfaceViewRenderer get() = shareRenderer; set(value) { shareRenderer = value }
    /**
     * Builds the share page. Taps on the board toggle the share controls through
     * colorClickListener, and the mic, rotate and lock buttons route to onClick. The renderer is
     * initialised on the shared EGL context, with callbacks that resize it and add the page on the
     * first frame. The board is returned but not added to remoteViews here.
     */
    fun createShareLayout(): DoodleBoard {
        val context = requireContext()
        val presenter = mPresenter
        val doodleBoard = DoodleBoard(context, presenter)//创建白板
        doodleBoard.setOnClickListener(colorClickListener)

        mShareRenderer = doodleBoard.findViewById(R.id.renderer)
        doodleBoard.findViewById<ImageView>(R.id.ivMic).setOnClickListener(this)
        doodleBoard.findViewById<ImageView>(R.id.ivTurnVerticalShare).setOnClickListener(this)
        doodleBoard.findViewById<ImageView>(R.id.ivLock).setOnClickListener(this)
        mShareRenderer.init(eglBaseContext, object : RendererCommon.RendererEvents {
            override fun onFrameResolutionChanged(w: Int, h: Int, rotation: Int) {
                LogUtil.d(simpleClassName, "onFrameResolutionChanged: w${w} h=${h}")

                mHostActivity.runOnUiThread {
                    val smallLp = mShareRenderer.layoutParams
                    // Frames wider than 16:9 get a 16:9 box as tall as the screen and fit by
                    // width; other frames fill the screen height and take their width from the
                    // ratio. With screen height 1080, a 1920x800 frame (ratio 2.4) gets width
                    // 1080*16/9 = 1920 and height 1920*800/1920 = 800. A 720x1280 frame gets
                    // height 1080 and width 1080*0.5625 = 607.
                    if (w.toFloat() / h > (16.0f / 9.0f)) {
                        smallLp.width = DpUtils.getScreenHeight(BaseApplication.application) * 16 / 9
                        smallLp.height = (smallLp.width * (h.toFloat() / w)).toInt()
                    } else {
                        smallLp.height = DpUtils.getScreenHeight(BaseApplication.application)
                        smallLp.width = (smallLp.height * (w.toFloat() / h)).toInt()
                    }
                    mShareRenderer.layoutParams = smallLp
                }
            }

            override fun onFirstFrameRendered() {
                // The loading dialog is dismissed before the post, while the page bookkeeping
                // below is posted to the UI thread.
                mHostActivity.dismissLoadingDialog()
                activity?.runOnUiThread {
                    var needUpdatePage = false
                    val contentViews = getContentViews()
                    if (!contentViews.contains(mDoodleBoard!!)) {
                        contentViews.add(1, mDoodleBoard!!)
                        needUpdatePage = true
                    }
                    val viewPage = viewPage
                    viewPage.adapter?.notifyDataSetChanged()

                    // Only a newly added page moves the pager: to index 2 when a file is showing,
                    // else to index 1. ViewPager clamps an index past the end to the last page.
                    if (needUpdatePage) {//白板共享
                        if (viewModel.fileShowing.value == true) {
                            viewPage.setCurrentItem(2, false)
                        } else {
                            viewPage.setCurrentItem(1, false)
                        }
                    }

                    doodleBoard.findViewById<View>(R.id.share_renderer_loading)?.visibility = View.GONE
                }
            }
        })

        mShareRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT)
        mShareRenderer.setEnableHardwareScaler(true)


        return doodleBoard
    }

    /**
     * Taps on the remote grid and its video area toggle the main controls through
     * onRemoteLayoutClick.
     */
    private var secondaryClickListener: View.OnClickListener = View.OnClickListener { onRemoteLayoutClick(it) }
    private var colorClickListener: View.OnClickListener = shareViewClickListener
    private val simpleClassName: String = javaClass.simpleName


    private var mRemoteRenderer: SurfaceViewRenderer get() = remoteRenderer; set(value) { remoteRenderer = value }

    /**
     * Inflates the remote grid binding with no parent, so the pager can attach its root later, and
     * wires up the single-video overlay. view!! means this must run after onCreateView, as
     * onViewCreated arranges.
     */
    fun createRemoteRendererLayout() {
        val layoutInflater = LayoutInflater.from(context)
        mRemoteLayout = DataBindingUtil.inflate(
            layoutInflater, R.layout.layout_custom_renderer, null, false
        )

        mRemoteRenderer = mRemoteLayout.remoteRenderer
        mRemoteLayout.root.setOnClickListener(secondaryClickListener)
        mRemoteLayout.flVideoLayout.setOnClickListener(secondaryClickListener)

        mRemoteRenderer.init(eglBaseContext, null)
        mRemoteRenderer.setEnableHardwareScaler(true)
        mRemoteRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT)
        // A tap anywhere on the overlay closes it through onSingleVideoClick.
        view!!.findViewById<FrameLayout>(R.id.flSingleVideo)
            .setOnClickListener(::onSingleVideoClick)
        view!!.findViewById<MySurfaceViewRenderer>(R.id.single_renderer).run {
            init(
                eglBaseContext,
                object : RendererCommon.RendererEvents {
                    override fun onFirstFrameRendered() {
                        // Posted to the view so the spinner and status icon are cleared on the UI
                        // thread; the view must still exist when the post runs.
                        view?.post {
                            view!!.findViewById<View>(R.id.single_video_loading).visibility =
                                View.GONE
                            view!!.findViewById<ImageView>(R.id.single_part_status).visibility =
                                View.GONE
                            view!!.findViewById<View>(R.id.single_part_statusBg).visibility =
                                View.GONE
                        }
                    }

                    override fun onFrameResolutionChanged(w: Int, h: Int, rotation: Int) {

                        mHostActivity.runOnUiThread {
                            val lp = layoutParams
                            // Portrait frames fill the container height and take their width from
                            // the ratio; other frames fill the width. The math is integer: a
                            // 480x640 frame in a 1080-high container gets width 1080*480/640 =
                            // 810, and a 1280x720 frame in a 1920-wide container gets height
                            // 1920*720/1280 = 1080.
                            if (h > w) {
                                lp.height =
                                    view!!.findViewById<FrameLayout>(R.id.flSingleVideo).height
                                lp.width = lp.height * w / h
                            } else {
                                lp.width =
                                    view!!.findViewById<FrameLayout>(R.id.flSingleVideo).width
                                lp.height = lp.width * h / w
                            }

                            layoutParams = lp
                        }
                    }

                })
            setEnableHardwareScaler(true)
            setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT)
            // Places this surface above the other video surfaces in the window, so the overlay is
            // drawn over them.
            setZOrderMediaOverlay(true)
        }
    }



    /**
     * Closes the single-video overlay: paging is unlocked, the stream stopped, the last frame
     * cleared, and the overlay and its background hidden. Pen visibility is then recomputed,
     * because the pen only shows with the overlay closed. onPause and onHiddenChanged close the
     * overlay by calling performClick on flSingleVideo, which lands here.
     */
    fun onSingleVideoClick(v: View) {

        viewPage.scrollable = (true)

        // When called from flSingleVideo's click, v is the overlay itself, so hiding v hides the
        // overlay.
        v.visibility = GONE
        mPresenter.stopSingleStream()
        view?.findViewById<MySurfaceViewRenderer>(R.id.single_renderer)?.clearImage()
        view?.findViewById<SurfaceView>(R.id.single_renderer)?.visibility = GONE
        view?.findViewById<View>(R.id.flSingleVideoBg)?.visibility = GONE
        updatePenVisibility()
    }

    /**
     * Opens the overlay only when it is GONE; INVISIBLE, or a missing view, leaves it untouched.
     * The loop has no break, so every layout with available video and this region id is handled in
     * turn, and each one subscribes its user.
     */
    fun showSingleVideo(regionId: String) {

        // Only open the single video when it is currently hidden
        if (view?.findViewById<FrameLayout>(R.id.flSingleVideo)?.visibility == GONE) {
            val i = VideoLayoutLiveData.value?.iterator()
            if (i != null) {
                while (i.hasNext()) {
                    val data = i.next()
                    if (data.videoAvailable) {
                        if (data.region.id == regionId) {
                            // Names longer than 10 characters are cut to the first 10 plus "...",
                            // so a 12-character name keeps 10 characters and gains three dots. A
                            // null name sets null text.
                            view?.findViewById<TextView>(R.id.tvSingleStreamName)?.text =
                                data.user?.name?.let {
                                    if (it.length > 10) it.substring(
                                        0,
                                        10
                                    ) + "..." else it
                                }

                            view?.findViewById<TextView>(R.id.tvSingleStreamName)?.compoundDrawablePadding =
                                DpUtils.dp2px(requireContext(), 16f)

                            // A volume icon shows only when the audio state is known and the host
                            // activity has volume display on. Live audio gets the green level icon
                            // at 14x17 dp, muted audio gets level -1 at 16x17 dp, and otherwise
                            // the drawables are cleared.
                            if (data.audioAvailable != null && mHostActivity.isMikeVolumeDisplay) {
                                if(data.audioAvailable!!) {
                                    val drawable =
                                        getGreenVolumeIcon(data.volume)
                                    drawable?.setBounds(
                                        0,
                                        0,
                                        DpUtils.dp2px(requireContext(), 14f),
                                        DpUtils.dp2px(requireContext(), 17f)
                                    )
                                    view?.findViewById<TextView>(R.id.tvSingleStreamName)
                                        ?.setCompoundDrawables(
                                            drawable, null, null, null
                                        )
                                } else {
                                    val drawable =
                                        getGreenVolumeIcon(-1)
                                    drawable?.setBounds(
                                        0,
                                        0,
                                        DpUtils.dp2px(requireContext(), 16f),
                                        DpUtils.dp2px(requireContext(), 17f)
                                    )
                                    view?.findViewById<TextView>(R.id.tvSingleStreamName)
                                        ?.setCompoundDrawables(
                                            drawable, null, null, null
                                        )
                                }
                            } else {
                                view?.findViewById<TextView>(R.id.tvSingleStreamName)
                                    ?.setCompoundDrawables(
                                        null, null, null, null
                                    )
                            }

                            view?.findViewById<FrameLayout>(R.id.flSingleVideo)?.visibility =
                                VISIBLE
                            view?.findViewById<View>(R.id.flSingleVideoBg)?.visibility = VISIBLE

                            view?.findViewById<MySurfaceViewRenderer>(R.id.single_renderer)?.visibility =
                                VISIBLE
                            view?.findViewById<View?>(R.id.single_video_loading)?.visibility =
                                VISIBLE
                            view?.findViewById<ImageView>(R.id.single_part_status)?.visibility =
                                GONE
                            view?.findViewById<View>(R.id.single_part_statusBg)?.visibility = GONE
                            // Subscribes the user's stream into single_renderer. The spinner stays
                            // until onFirstFrameRendered clears it, and paging stays locked until
                            // onSingleVideoClick unlocks it.
                            mPresenter.subscribeSingle(
                                data.user?.uid,
                                view?.findViewById(R.id.single_renderer),
                            )
                            viewPage.scrollable = (false)

                        }
                    }
                }
            }
        }
    }

    /**
     * Runs each time CustomAdapter instantiates the DoodleBoard page, so all listeners are rebound
     * every time. The pen colour resets to red on both the button icon and pathPresenter.
     * view?.findViewById(...)!! throws if drawingView is missing.
     */
    fun initDrawingView() {

        mDrawingView = view?.findViewById(R.id.drawingView)!!

        view?.findViewById<ImageView>(R.id.btnSelectedColor)?.setImageResource(R.mipmap.normal_rad)
        pathPresenter.applyColor(ContextCompat.getColor(requireContext(), R.color.penColorRed))

        view?.findViewById<ImageView>(R.id.btnSelectedColor)?.setOnClickListener {
            view?.findViewById<CheckBox>(R.id.cbRubber)?.setChecked(false)
            onToggleColor()
        }

        // Every tap clears the current drawing first. A note setting of 0 only shows a toast.
        // Otherwise the eraser is unchecked, the drawing state applied, and the rotate and mic
        // buttons hidden until the palette is closed; the !! calls require both buttons to exist.
        view?.findViewById<ImageView>(R.id.imgPen)?.setOnClickListener {
            mDrawingView.clearDrawing()
            // An authority level of 0 means the user may not annotate
            if (getGroupInfo().solveToBaseInfo.note == 0) {
                ToastUtil.getInstance(context)
                    .showText(getString(R.string.forbidNote))
            } else {
                view?.findViewById<CheckBox>(R.id.cbRubber)?.setChecked(false)
                pathPresenter.applyState()
                setGone(view?.findViewById(R.id.ivTurnVerticalShare)!!)
               setGone(view?.findViewById(R.id.ivMic)!!)

            }
        }

        // Undoes the pen tap: eraser off, path state reset, colour panel hidden, and the rotate
        // and mic buttons visible again.
        view?.findViewById<ImageView>(R.id.imgClosePalette)?.setOnClickListener {
            view?.findViewById<CheckBox>(R.id.cbRubber)?.setChecked(false)
            pathPresenter.resetState()
            hideColorPanel()
            setVisible(view?.findViewById(R.id.ivTurnVerticalShare)!!)
            setVisible(view?.findViewById(R.id.ivMic)!!)
        }

        hideColorPanel()

        // The comparison is true when the disposable is null (null != false) or already disposed.
        // Repeated page rebuilds therefore keep a single live PathUtils subscription, which hides
        // the colour panel on the UI thread for each event and is disposed with the rest of
        // disposables.
        if (doodleEventDisposable?.isDisposed != false) {
            doodleEventDisposable = RxBus.getInstance().toObservable(
                DoodleEvent::class.java).subscribe {

                    activity?.runOnUiThread {
                        hideColorPanel()

                    }

            }
            disposables.add(doodleEventDisposable!!)
        }

        // Asks before clearing. Cancel only unchecks the eraser. OK unchecks it, sends the clear
        // with sendClear, closes the dialog, then clears the local drawing.
        view?.findViewById<ImageView>(R.id.btnButtom)?.setOnClickListener {

            val builder =
                CustomizeAlertDialog.Builder(requireContext())
            builder.setTitle(getString(R.string.areYouSourCleanTheNote))

            builder.setNegativeButton(
                getString(R.string.cancel), object : CustomizeAlertDialog.ClickListener {
                    override fun onClick(dialog: CustomizeAlertDialog) {
                        view?.findViewById<CheckBox>(R.id.cbRubber)?.setChecked(false)
                        dialog.dismiss()
                    }
                }
            )

            builder.setPositiveButton(
                getString(R.string.ok), object : CustomizeAlertDialog.ClickListener {
                    override fun onClick(dialog: CustomizeAlertDialog) {
                        view?.findViewById<CheckBox>(R.id.cbRubber)?.setChecked(false)
                        mDrawingView.sendClear()
                        dialog.dismiss()
                        mDrawingView.clearDrawing()
                    }

                },
            )
            builder.show()
        }

        // Each pick unchecks the eraser and selects the item before setting a colour. Black and
        // white use Color constants; the rest come from resources and are skipped when the
        // fragment has no context. An unknown id selects the item but keeps the old colour.
        view?.findViewById<RadioGroup>(R.id.panelColor)?.setOnCheckedChangeListener { group, checkedId ->
            view?.findViewById<CheckBox>(R.id.cbRubber)?.setChecked(false)
            pathPresenter.selectItem(checkedId)
            if (checkedId == R.id.black) {
                pathPresenter.applyColor(Color.BLACK)
            } else if (checkedId == R.id.white) {
                pathPresenter.applyColor(Color.WHITE)
            } else if (checkedId == R.id.rad) {
                if (context != null)
                    pathPresenter.applyColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.penColorRed
                        )
                    )
            } else if (checkedId == R.id.yellow) {
                if (context != null)
                    pathPresenter.applyColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.penColorYellow
                        )
                    )
            } else if (checkedId == R.id.blue) {
                if (context != null)
                    pathPresenter.applyColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.penColorBlue
                        )
                    )
            } else if (checkedId == R.id.cyan) {
                if (context != null)
                    pathPresenter.applyColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.penColorLightBlue
                        )
                    )
            } else if (checkedId == R.id.green) {
                if (context != null)
                    pathPresenter.applyColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.penColorGreen
                        )
                    )
            }
        }
    }

    /**
     * lock=true swaps the participant button to the lock background, and false restores the normal
     * one. onGroupSettingChanged passes value == 0 for auth settings.
     */
    fun setRemoteLock(lock: Boolean){
        if(lock)
            mRemoteLayout.btnParticipant.background = ContextCompat.getDrawable(requireContext(), R.drawable.selector_participant_lock)
        else
            mRemoteLayout.btnParticipant.background = ContextCompat.getDrawable(requireContext(), R.drawable.btn_conference_participant)
    }

    private val logTag = LandscapeRendererFragment::class.java.simpleName

    private var m1Selected = true
    private var landscapeOnly = false

    // Toggles the microphone, asking for the audio permission first when it is missing
    private val clickListener = View.OnClickListener {
        // With permission already granted, this just toggles audio. Otherwise the filter drops a
        // denial, so subscribe runs only on a grant. The mic then starts on when everyone may
        // speak or the user is host, and off otherwise, and publishing starts either way. Errors
        // are swallowed by the empty handler.
        if (audioPermission)
            mPresenter.toggleAudio()
        else {
            RxPermissions(requireActivity()).request(Manifest.permission.RECORD_AUDIO)
                    .filter { b -> b }
                    .subscribe({
                        audioPermission = it
                        if (ConferenceState.allAudioActive || ConferenceState.isHost) {
                            mPresenter.mediaChecker.microphoneOn = true
                            onMicOn()
                        } else {
                            mPresenter.mediaChecker.microphoneOn = false
                            onMicOff()
                        }
                        mPresenter.startPublish()
                    }, { })
        }
    }


    /**
     * Hiding stops drawing the three main renderers, closes the single overlay through its click
     * path and detaches the document view. Showing reverses this: it rebuilds the page list to
     * match the share state, rebinds the renderers to the presenter and returns to the saved page.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        Log.d(logTag, "onHiddenChanged hiden: $hidden")
        super.onHiddenChanged(hidden)
        if (hidden) {
            val type = IceType.SHARE_STREAM
            localRenderer.visibility = View.GONE
            remoteRenderer.visibility = View.GONE
            shareRenderer.visibility = View.GONE
            // performClick reaches onSingleVideoClick, which also stops the single stream.
            if (view?.findViewById<FrameLayout>(R.id.flSingleVideo)?.visibility == View.VISIBLE) {
                view?.findViewById<FrameLayout>(R.id.flSingleVideo)?.performClick()
            }
            if (remoteViews.contains(docShareBinding?.root)) {
                docShareBinding?.flDocShare?.removeView(mHostActivity.docShareView)
            }
        } else {
            if (remoteViews.contains(docShareBinding?.root)) {
                attachLocalView()
            }
            landscapeOnly = false
            showRoomInfo()
            updateLayoutButton()
            // The local preview comes back only when the camera is on, camera permission is held,
            // and animateLocalRenderer last ran with show true.
            if (mPresenter.mediaChecker.cameraOn && cameraPermission && inMeeting) {
                view?.findViewById<View>(R.id.clLocalRenderer)?.setVisible()
                localRenderer.setVisible()
            }
            remoteRenderer.visibility = View.VISIBLE
            shareRenderer.visibility = View.VISIBLE
            // Brings the DoodleBoard page in line with shareState: it is dropped when Unshared and
            // inserted at index 1 otherwise. doodleBoard!! requires createShareLayout to have run.
            if (mPresenter.shareState == ShareState.Unshared) {
                if (remoteViews.contains(doodleBoard!!)) {
                    remoteViews.remove(doodleBoard!!)
                }
            } else {
                if (!remoteViews.contains(doodleBoard!!))
                    remoteViews.add(1, doodleBoard!!)
            }
            viewPager.adapter?.notifyDataSetChanged()
            // Rebinds all three renderers to the presenter once their surfaces are visible again.
            mPresenter.bindRenderers(localRenderer, remoteRenderer, shareRenderer)
            hideSystemUi()
            showRemoteRenderers()
            scheduleHideControls()
            // pageIndex is written by onPageSelected, so the user returns to the page they left. A
            // null value keeps the pager where notifyDataSetChanged left it.
            viewModel.pageIndex.value?.let {
                viewPager.setCurrentItem(it, false)
            }
        }
    }

    /**
     * Adds the host activity's docShareView to the document page only when the fragment is
     * visible, the container is empty and the view has no parent. A View can have only one parent,
     * and addView on a view that already has one throws IllegalStateException.
     */
    fun attachLocalView() {
        if (!isHidden && docShareBinding?.flDocShare?.childCount == 0) {
            if (mHostActivity.docShareView.parent == null) {
                docShareBinding?.flDocShare?.addView(mHostActivity.docShareView)
            }
        }
    }

    /**
     * Returns the live remoteViews list, not a copy; callers edit the pages through it and then
     * notify the adapter.
     */
    fun getContentViews(): ArrayList<View> {
        return remoteViews
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.d(logTag, "onCreateView: ")
        // The inflated root is kept in currentView, which mMainView reads in onViewCreated to find
        // the pager.
        currentView = inflater.inflate(R.layout.fragment_renderer_landscape, container, false)
        return currentView
    }

    override fun onResume() {
        super.onResume()
        hideSystemUi()
    }

    /**
     * Skipped while the fragment is hidden or while the host activity reports the system UI as
     * shown. Otherwise the window goes fullscreen with immersive-sticky flags, so bars that are
     * swiped in hide again by themselves.
     */
    fun hideSystemUi() {
        if (!isHidden && !mHostActivity.isSystemUiShown()) {
            val window = activity?.window
            window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            val decorView = window?.decorView
            decorView?.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }



    /**
     * Releases the remote, local, share and single renderers and cancels the preview animation,
     * all before super.onDestroyView, while requireView still returns the view.
     */
    override fun onDestroyView() {
        remoteRenderer.release()
        localRenderer.release()
        shareRenderer.release()
        view?.findViewById<MySurfaceViewRenderer>(R.id.single_renderer)?.release()
        requireView().findViewById<ConstraintLayout>(R.id.clLocalRenderer).animate().cancel()
        // The null token drops every pending message and callback, including a delayed
        // MSG_HIDE_SHARE_CONTROLS, so none runs after the view is destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /**
     * Routes clicks from the remote grid, the DoodleBoard and the preview buttons by id; ids
     * without a branch are ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnConfMicrophone -> {
                if (audioPermission)
                    mPresenter.toggleAudio()
                else {
                    // Same flow as clickListener, but RxPermissions is bound to the fragment
                    // rather than the activity.
                    RxPermissions(this).request(Manifest.permission.RECORD_AUDIO)
                            .filter { b -> b }
                            .subscribe({
                                audioPermission = it
                                if (ConferenceState.allAudioActive || ConferenceState.isHost) {
                                    mPresenter.mediaChecker.microphoneOn = true
                                    onMicOn()
                                } else {
                                    mPresenter.mediaChecker.microphoneOn = false
                                    onMicOff()
                                }
                                mPresenter.startPublish()
                            }, { })
                }
            }

            R.id.btnConfCamera -> {
                // On a grant, the camera UI is switched on before cameraOn is set and publishing
                // starts. A denial is filtered out and nothing happens.
                if (cameraPermission)
                    mPresenter.toggleVideo()
                else
                    RxPermissions(this).request(Manifest.permission.CAMERA)
                            .filter { b -> b }
                            .subscribe({
                                cameraPermission = it
                                onCameraOn()
                                mPresenter.mediaChecker.cameraOn = true
                                mPresenter.startPublish()
                            }, { })
            }

            R.id.ivLeaveRoom -> {
                mHostActivity.leaveRoom()
            }

            R.id.btnConfParticipant -> {
                val intent = Intent(activity, ParticipantActivity::class.java)
                intent.putExtra("fromConfButton", true)
                // Started through the activity with request code 102, so the result goes to the
                // activity, not to this fragment.
                activity?.startActivityForResult(intent, 102)
            }

            R.id.btnConfChat -> {
                mHostActivity.openChatRoom()
            }

            R.id.btnRecord -> {
                stopRecording()
            }

            R.id.ivSpeaker -> {
                // isSelected means the speaker is off (see updateSpeakerIcon), so posting it flips
                // the state. With speakerOn true, isSelected is false, AudibleState(false) is
                // posted, and onSpeakerChanged turns the speaker off.
                RxBus.getInstance().post(AudibleState(remoteLayout.ivSpeaker.isSelected))
            }

            R.id.btnSetting -> {
                openMoreActivity()
            }

            R.id.ivSignal -> {
                val intent = Intent(context, SignalActivity::class.java)
                startActivity(intent)
            }

            R.id.ivMic -> {
                clickListener.onClick(v)
            }

            // Both rotate buttons call switchToLandscape, which unlocks orientation and asks for
            // user portrait.
            R.id.ivTurnVerticalShare -> {
                switchToLandscape()
            }

            R.id.ivLock -> {
                toggleLock()
            }

            R.id.ivTurnVertical -> {
                switchToLandscape()
            }

            // Each file action first calls showShareControls, which restarts the five-second hide
            // timer, and then passes the request to the view model.
            R.id.ivPlay -> {
                showShareControls()
                viewModel.playFile()
            }

            R.id.ivVideoPrevious -> {
                showShareControls()
                viewModel.playPreFile()
            }

            R.id.ivVideoNext -> {
                showShareControls()
                viewModel.playNextFile()
            }

            R.id.ivPlayMode -> {
                showShareControls()
                viewModel.modifyPlayMode()
            }

            R.id.tvStopFileShare -> {
                showShareControls()
                confirmStopFileShare()
            }

            R.id.ivPlayList -> {
                openFileManageActivity(true)
            }
        }
    }

    /**
     * Flips audioSwitchOn. Turning it on hides the share controls, locks paging and orientation,
     * and hides the mic and rotate buttons. Turning it off unlocks both, shows the controls and
     * restores the buttons. setPagerLocked is ignored in fullscreen.
     */
    fun toggleLock() {
        audioSwitchOn = !audioSwitchOn
        if (audioSwitchOn){
            hideShareControls()
            setPagerLocked(true)
            doodleBoard!!.findViewById<ImageView>(R.id.ivMic).setGone()
            doodleBoard!!.findViewById<ImageView>(R.id.ivTurnVerticalShare).setGone()
            mHostActivity.lockOrientation()
            doodleBoard!!.findViewById<ImageView>(R.id.ivLock).setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.ic_lock
                )
            )
            // 5 * 1000 = 5000 ms before MSG_HIDE_SHARE_CONTROLS reaches the handler.
            // onDestroyView() clears it if the view goes first.
            handler.sendEmptyMessageDelayed(MSG_HIDE_SHARE_CONTROLS, 5 * 1000.toLong())
        }else{
            mHostActivity.unlockOrientation()
            showShareControls()
            setPagerLocked(false)
            doodleBoard!!.findViewById<ImageView>(R.id.ivMic).setVisible()
            doodleBoard!!.findViewById<ImageView>(R.id.ivTurnVerticalShare).setVisible()
            doodleBoard!!.findViewById<ImageView>(R.id.ivLock).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_unlock))
        }
        // Runs after both branches and undoes the ivLock hide done by hideShareControls, so the
        // unlock button stays reachable.
        doodleBoard!!.findViewById<ImageView>(R.id.ivLock).setVisible()
    }

    // Touch-down position of the local preview, relative to the view.
    private var alpha = 0f
    private var dragStartY = 0f
    // Touch-down position on screen, used to tell a click from a drag.
    private var dragLastX = 0f
    private var dragLastY = 0f
    private var parentWidth = 0
    private var doodleBoard: DoodleBoard? get() = mDoodleBoard; set(value) { mDoodleBoard = value }
    private val drawingView: DrawingView get() = mDrawingView
    private val remoteLayout: LayoutCustomRendererBinding get() = mRemoteLayout
    private val viewPager: CustomViewPager get() = viewPage
    /**
     * Routes every touch on the preview to handleLocalTouch.
     */
    private val touchListener = View.OnTouchListener { v, event -> handleLocalTouch(v, event) }
    private val uiHandler = Handler(Looper.getMainLooper())


    /**
     * Drags the local preview inside its parent and snaps it to the nearer side on release. The
     * parent's size is read on every event, so a resize takes effect on the next touch. Every
     * event returns true and is consumed, which is why a tap is turned into performClick by hand.
     */
    fun handleLocalTouch(v: View, event: MotionEvent): Boolean {
        val parentView = v.parent as ViewGroup
        parentWidth = parentView.width
        parentHeight = parentView.height
        if (v.id == R.id.clLocalRenderer) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    alpha = event.x
                    dragStartY = event.y
                    dragLastX = event.rawX
                    dragLastY = event.rawY
                    // Cancels the 2002 auto-hide so the preview cannot collapse mid-drag.
                    handler.removeMessages(2002)
                }
                MotionEvent.ACTION_MOVE -> {
                    // New left edge = current x + finger x - touch-down x, clamped to [0,
                    // parentWidth - width]. With parent 1920, view 480, v.x 1400, event.x 300 and
                    // touch-down at 100, this gives 1600, which is clamped to 1440.
                    var l = (v.x + event.x - alpha)
                    l = if (l > parentWidth - v.width) (parentWidth - v.width).toFloat() else if (l < 0) 0f else l
                    // The top edge follows the same rule vertically, clamped to [0, parentHeight -
                    // height].
                    val top = if (v.y + event.y - dragStartY < 0) {
                        0f
                    } else if (v.y + event.y - dragStartY > parentHeight - v.height) {
                        (parentHeight - v.height).toFloat()
                    } else {
                        v.y + event.y - dragStartY
                    }

                    v.animate().x(l).y(top).setDuration(0).start()
                }

                MotionEvent.ACTION_UP -> {
                    //Snap to the nearest border on the horizontal axis.
                    val finalX: Float

                    // Compares the view's centre with the parent's centre, both using integer
                    // halves. With parent 1920, width 480 and v.x 800, 800+240 = 1040 > 960, so
                    // the preview snaps to 1440.
                    finalX = if (v.x + v.width / 2 > parentWidth / 2) {
                        (parentWidth - v.width).toFloat()
                    } else {
                        0f
                    }
                    v.animate().x(finalX).setDuration(500).start()

                    // Check if the finger is moved or only clicked.
                    if (abs(event.rawX - dragLastX) < 5 && abs(event.rawY - dragLastY) < 5) {
                        // Movement under 5 px on both screen axes counts as a tap. It clicks the
                        // view, shows the camera-switch and hide buttons, and queues message 4 to
                        // hide them after 3 s.
                        v.performClick()
                        handler.removeMessages(4)
                        handler.sendEmptyMessageDelayed(4, 3000)
                        requireView().findViewById<View>(R.id.ivEvertCamera).setVisible()
                        requireView().findViewById<View>(R.id.ivHideLocalRenderer).setVisible()
                    }
                    // Only a preview flagged as hidden restarts the 2002 timer on release.
                    if (isLocalHidden()) {
                        handler.sendEmptyMessageDelayed(2002, 5000)
                    }
                }
            }

        }
        return true
    }

    fun isLocalHidden(): Boolean {
        return localHidden
    }

    fun setLocalHidden(hidden: Boolean) {
        localHidden = hidden
    }

    /**
     * Needs mRemoteLayout and doodleBoard to be built first, as onViewCreated arranges;
     * doodleBoard!! throws otherwise. Observers use viewLifecycleOwner, so they stop with the
     * view.
     */
    fun bindListeners() {
        requireView().findViewById<ConstraintLayout>(R.id.clLocalRenderer).setOnTouchListener(touchListener)
        // Tapping the collapsed label clears the hidden flag and calls setControlsVisible(true),
        // which locks paging and hides the document page's switch and mic buttons.
        requireView().findViewById<TextView>(R.id.tvLocalRendererControl).setOnClickListener {
            setLocalHidden(false)
            setControlsVisible(true)
        }
        remoteLayout.btnConfMicrophone.setOnClickListener(this)
        remoteLayout.btnConfCamera.setOnClickListener(this)
        remoteLayout.ivLeaveRoom.setOnClickListener(this)
        remoteLayout.btnConfParticipant.setOnClickListener(this)
        remoteLayout.btnConfChat.setOnClickListener(this)
        remoteLayout.btnConfLayout.setOnClickListener {
            startActivity(Intent(context, VideoLayoutPreviewActivity::class.java))
        }
        remoteLayout.tvStopShare.setOnClickListener {
            stopScreenShare()
        }
        remoteLayout.icStopScreenShare.setOnClickListener {
            stopScreenShare()
        }
        remoteLayout.icShareAudioSwitch.setOnClickListener {
            // The switch's state is pushed into isSharing, whose observer below redraws the switch
            // and its label.
            viewModel.isSharing.value = isShareEnabled()
        }
        remoteLayout.btnShare.setOnClickListener {
            showTopFunPanel()
        }
        remoteLayout.btnScreenShare.setOnClickListener {
            showShareMenu()
        }
        remoteLayout.ivSignal.setOnClickListener(this)

        remoteLayout.ivSpeaker.setOnClickListener(this)
        remoteLayout.btnSetting.setOnClickListener(this)
        remoteLayout.ivTurnVertical.setOnClickListener(this)
        remoteLayout.btnRecord.setOnClickListener(this)
        // The screen-share tips show while loading and hide when loading ends.
        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            updateScreenShareTips(!isLoading)
        }
        // This and the later fileProgress observer both run for each progress value: this one
        // refreshes the volume icons, the later one the progress bar.
        viewModel.fileProgress.observe(viewLifecycleOwner) {
            resetViewState()
        }
        viewModel.isSharing.observe(viewLifecycleOwner) {
            updateAudioShareView(it, remoteLayout.icShareAudioSwitch, remoteLayout.tvShareAudioSwitch)
        }
        doodleBoard!!.apply {
            this.findViewById<ImageView>(R.id.ivPlay).setOnClickListener(this@LandscapeRendererFragment)
            this.findViewById<ImageView>(R.id.ivPlayList).setOnClickListener(this@LandscapeRendererFragment)
            this.findViewById<ImageView>(R.id.ivPlayMode).setOnClickListener(this@LandscapeRendererFragment)
            this.findViewById<ImageView>(R.id.ivVideoPrevious).setOnClickListener(this@LandscapeRendererFragment)
            this.findViewById<ImageView>(R.id.ivVideoNext).setOnClickListener(this@LandscapeRendererFragment)
            this.findViewById<TextView>(R.id.tvStopFileShare).setOnClickListener(this@LandscapeRendererFragment)
        }
        doodleBoard!!.findViewById<DomesticSeekBar>(R.id.seekbarPlayProgress)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

                }

                // Touching the bar sets fullscreenEnabled, which freezes progress updates, and
                // cancels the 2001 hide so the controls stay up while dragging.
                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    setFullscreenEnabled(true)
                    handler.removeMessages(MSG_HIDE_SHARE_CONTROLS)
                }

                // Releasing the bar restarts the five-second hide and sends its progress to the
                // view model. fullscreenEnabled stays true until isFilePaused emits.
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    Log.d(simpleClassName, "onProgressChanged: progress" + seekBar?.progress)
                    handler.sendEmptyMessageDelayed(MSG_HIDE_SHARE_CONTROLS, 5000)
                    viewModel.modifyFileProgress(seekBar!!.progress.toLong())
                }
            })
        viewModel.shareStreamInfo.observe(viewLifecycleOwner) {
            onShareStreamUpdated(it)
        }
        // false removes the document page. true creates its binding once, attaches the shared
        // view, appends the root only if it is absent, moves to the last page and shows the
        // sharer's name.
        viewModel.isInGroup.observe(viewLifecycleOwner) {
            if (!it) {
                removeDocShareView()
                return@observe
            }
            if (docShareBinding == null) {
                setupDocShareView()
            }
            attachLocalView()
            val views = getContentViews()

            val binding = docShareBinding
            if (!views.contains(binding?.root)) {
                views.add(binding!!.root)
            }
            viewPager.adapter?.notifyDataSetChanged()
            // The document page is last in remoteViews, so size - 1 selects it; with pages [grid,
            // board, doc], that is index 2.
            viewPager.setCurrentItem(getContentViews().size - 1, false)
            docShareBinding?.docSharerNameLands?.text = getString(R.string.doc_sharer, ConferenceState.docSharer?.name)
        }
        viewModel.filePlaying.observe(viewLifecycleOwner) {
            doodleBoard?.findViewById<ImageView>(R.id.ivPlay)?.setImageDrawable(ContextCompat.getDrawable(requireContext(), if (it) R.drawable.video_stop else R.drawable.video_start))
        }
        viewModel.isFilePaused.observe(viewLifecycleOwner) {
            setFullscreenEnabled(false)
        }
        viewModel.fileProgress.observe(viewLifecycleOwner) {
            // Skipped while the user drags. With allProgress 0, the labels still update but the
            // bar keeps its value, which avoids dividing by zero.
            if (!isFullscreenEnabled()) {
                if (it.allProgress > 0) {
                    doodleBoard?.findViewById<DomesticSeekBar>(R.id.seekbarPlayProgress)
                        ?.progress = (it.currentProgress * 100 / it.allProgress).toInt()
                }
                doodleBoard?.findViewById<TextView>(R.id.tvTotalProgress)?.text = formatFileDuration(it.allProgress)
                doodleBoard?.findViewById<TextView>(R.id.tvCurrentProgress)?.text = formatFileDuration(it.currentProgress)
            }
        }
        viewModel.filePlayMode.observe(viewLifecycleOwner) {
            onPlayModeChanged(this, it)
        }
        viewModel.playInfo.observe(viewLifecycleOwner) {
            onPlayInfoChanged(this, it)
        }
        // Two GroupAction subscriptions: the first filters by group and shows the meeting tip; the
        // second passes every action on and leaves the filtering to onGroupSettingChanged. Unlike
        // the subscriptions in onViewCreated, these have no observeOn(mainThread()).
        disposables.add(RxBus.instance.toObservable<GroupAction>(GroupAction::class.java).filter { isCurrentGroupAction(it) }.subscribe { onGroupAction(this, it) })
        disposables.add(RxBus.instance.toObservable<GroupAction>(GroupAction::class.java).subscribe { onGroupSettingChanged(this, it) })
        disposables.add(RxBus.instance.toObservable<GroupPowerApplyDown>(GroupPowerApplyDown::class.java).subscribe { onGroupPowerApplyDown(this, it)  })
        ConferenceState.recordingIdLiveData.observe(viewLifecycleOwner) {
            onRecordingStateChanged(this, it)
        }
        viewModel.isReady.observe(viewLifecycleOwner) {
            // isReady's value is passed along, but onSharerStateChanged only refreshes the sharer
            // info.
            onSharerStateChanged(this, it)
        }
        viewModel.errorMessage.observe(viewLifecycleOwner) {
            onRegionChanged(this, it)
        }
        viewModel.screenSize.observe(viewLifecycleOwner) {
            onSizeChanged(this, it)
        }
        viewModel.meetGroup.observe(viewLifecycleOwner) {
            onGroupDetailChanged(this, it)
        }
        viewModel.isInvited.observe(viewLifecycleOwner) {
            onNewInviteTipChanged(this, it)
        }
    }

    private var viewReady = false


    /**
     * Decides who may control the share. With no board, nothing happens. Non-insert streams reset
     * to viewer mode. For an insert stream from the current user, controls and drawing are enabled
     * and the sharer info is hidden. From someone else, a host gets controls without drawing and
     * sees the sharer info, while others get viewer mode. The icon and text then follow the stream
     * type, and the title is refreshed.
     */
    private fun refreshSharerInfo() {
        if (mDoodleBoard == null) {
            return
        }
        if (mPresenter.getCurrentShareInfo()?.type != StreamType.INSERT_STREAM) {
            resetSharerInfo()
        } else {
            val userUid = mPresenter.getCurrentShareInfo()?.userInfo?.uid
            // The sharer's uid is compared with the uid of the logged-in user from IMServiceTools.
            if (userUid == IMServiceTools.getInstance().userInfo.uid) {
                docShared = true
                drawingEnabled = true
                updateDocShareControls()
                mDoodleBoard!!.findViewById<ConstraintLayout>(R.id.clSharerInfo).setGone()
                mDoodleBoard!!.findViewById<LinearLayoutCompat>(R.id.llPoint).setGone()
            } else {
                if (ConferenceState.isHost) {
                    docShared = true
                    drawingEnabled = false
                    updateDocShareControls()
                    mDoodleBoard!!.findViewById<ConstraintLayout>(R.id.clSharerInfo).setVisible()
                    mDoodleBoard!!.findViewById<LinearLayoutCompat>(R.id.llPoint).setVisible()
                } else {
                    resetSharerInfo()
                }
            }
        }
        if (mPresenter.getCurrentShareInfo()?.type == StreamType.INSERT_STREAM) {
            mDoodleBoard!!.findViewById<ImageView>(R.id.ivSharerL).setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.ic_share_intercut
                )
            )
            // The text is the session token passed through truncate(5), with the label appended.
            mDoodleBoard!!.findViewById<TextView>(R.id.tvSharerInfoLand).text =
                ConferenceState.sessionToken.truncate(5) + getString(R.string.someone_insert_file)
        } else {
            mDoodleBoard!!.findViewById<ImageView>(R.id.ivSharerL).setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.ic_share_screen
                )
            )
            mDoodleBoard!!.findViewById<TextView>(R.id.tvSharerInfoLand).text =
                ConferenceState.sessionToken.truncate(5) + getString(R.string.sharing)
        }
        updateShareTitle()
    }

    /**
     * Viewer mode: lock hidden, no share or drawing rights, sharer info and page dots visible.
     */
    private fun resetSharerInfo() {
        mDoodleBoard!!.findViewById<ImageView>(R.id.ivLock).setGone()
        docShared = false
        drawingEnabled = false
        updateDocShareControls()
        mDoodleBoard!!.findViewById<ConstraintLayout>(R.id.clSharerInfo).setVisible()
        mDoodleBoard!!.findViewById<LinearLayoutCompat>(R.id.llPoint).setVisible()
    }

    /**
     * Shows page dots and third-page markers by page count. One page hides the dots. Two pages
     * show the dots only while the toolbar is not visible and hide every third-page marker. Three
     * pages treat the dots the same way and show the markers. Other counts leave the views as they
     * are. CustomAdapter calls this each time a page is created or destroyed.
     */
    private fun updateRemotePointLayout() {
        when (remoteViews.size) {
            1 -> {
                // 本地小窗口
                mRemoteLayout.clRemoteRendererPoint.setGone()
            }

            2 -> {
                if (mRemoteLayout.clToolbar.visibility != View.VISIBLE) {
                    // 本地小窗口
                    mRemoteLayout.clRemoteRendererPoint.setVisible()
                }
                // 白板上的远端用户
                mRemoteLayout.viewThirdPointDocLands.setGone()
                docShareBinding?.thirdPointDocLands?.setGone()
                mDoodleBoard?.findViewById<View>(R.id.view_third_point_lands)?.setGone()
            }

            3 -> {
                if (mRemoteLayout.clToolbar.visibility != View.VISIBLE) {
                    // 本地小窗口
                    mRemoteLayout.clRemoteRendererPoint.setVisible()
                }
                // 白板上的远端用户
                docShareBinding?.thirdPointDocLands?.setVisible()
                mRemoteLayout.viewThirdPointDocLands.setVisible()
                mDoodleBoard?.findViewById<View>(R.id.view_third_point_lands)?.setVisible()
            }
        }
    }



    private var mLocalRenderer: MySurfaceViewRenderer get() = localRenderer; set(value) { localRenderer = value }



    var inMeeting: Boolean = false





    private val mMainView: View? get() = currentView



    /**
     * Inflated with no parent so the pager can attach the root, and the mic icon copies the
     * current microphone state. The four observers are registered again on each call; isInGroup
     * calls this only while docShareBinding is null.
     */
    fun setupDocShareView() {
        // 横屏文档共享视图
        docShareBinding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.layout_doc_share_horizontal, null, false
        )
        docShareBinding?.micView?.setOnClickListener(clickListener)
        docShareBinding?.switchView?.setOnClickListener {
            onShareLayoutClick(it)
        }
        if (mPresenter.mediaChecker.microphoneOn) {
            docShareBinding?.micView?.setImageResource(R.drawable.share_layout_mic_on1)
        } else {
            docShareBinding?.micView?.setImageResource(R.drawable.share_layout_mic_off)
        }
        viewModel.participant.observe(viewLifecycleOwner){
            updateDocSharer(it)
        }
        viewModel.fileShowing.observe(viewLifecycleOwner){
            // fileShowing feeds onShowChanged. The !! here and in the next two observers throws on
            // a null value.
            handleVideoShowChange(it!!)
        }
        viewModel.fileFullScreen.observe(viewLifecycleOwner){
            handleAudioShowChange(it!!)
        }
        viewModel.fileToolbarVisible.observe(viewLifecycleOwner){
            handleShareShowChange(it!!)
        }
    }

    private fun onShareLayoutClick(it: View) {
        switchToLandscape()
    }

    private fun updateDocSharer(it: WillParticipant?) {
        // The argument is ignored; the name always comes from ConferenceState.docSharer.
        docShareBinding?.docSharerNameLands?.text = getString(
            R.string.doc_sharer,
            ConferenceState.docSharer?.name
        )
    }

    private fun handleVideoShowChange(it: Boolean) {
        onShowChanged(it)
    }

    private fun handleAudioShowChange(it: Boolean) {
        setDocShareVisible(it)
    }

    private fun handleShareShowChange(it: Boolean) {
        setControlsVisible(it)
    }

    /**
     * Shows or collapses the local preview, scaling around the centre of the
     * tvLocalRendererControl label so the preview grows out of and shrinks into that label. It
     * also sets inMeeting and the layout's enabled state to show. animate=false gives duration 0:
     * the same listeners run, but the change is instant.
     */
    fun animateLocalRenderer(show: Boolean, animate: Boolean = true) {
        inMeeting = show
        val layout = requireView().findViewById<ConstraintLayout>(R.id.clLocalRenderer)
        layout.isEnabled = show
        val tvLocalRendererControl = requireView().findViewById<TextView>(R.id.tvLocalRendererControl)
        layout.pivotX = (tvLocalRendererControl.left + tvLocalRendererControl.width / 2).toFloat()
        layout.pivotY = (tvLocalRendererControl.bottom - tvLocalRendererControl.height / 2).toFloat()
        val duration = if (animate) {
            500L
        } else {
            0L
        }
        if (show) {
            val localRenderer = requireView().findViewById<View>(R.id.local_renderer)
            setVisible(localRenderer)
            // Growing moves the layout to the label's left and top (bottom - height) and hides the
            // label as the animation starts.
            layout.animate().scaleX(1.0f).scaleY(1.0f)
                .x((tvLocalRendererControl.left).toFloat())
                .y((tvLocalRendererControl.bottom - tvLocalRendererControl.height).toFloat())
                .setDuration(duration).setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {}

                    override fun onAnimationEnd(animation: Animator?) {}

                    override fun onAnimationCancel(animation: Animator?) {}

                    override fun onAnimationStart(animation: Animator?) {
                        val tvControl = requireView().findViewById<TextView>(R.id.tvLocalRendererControl)
                        setInvisible(tvControl)
                    }

                }).start()
        } else {
            // Shrinking moves the layout to (0,0) at scale 0. At the end, the renderer goes GONE,
            // and the label shows only if the camera is on and video is not forbidden; otherwise
            // it stays invisible.
            layout.animate().scaleX(0.0f).scaleY(0.0f)
                .x((0.0f))
                .y((0.0f))
                .setDuration(duration).setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {}

                    override fun onAnimationEnd(animation: Animator?) {
                        val localRenderer = requireView().findViewById<View>(R.id.local_renderer)
                        setGone(localRenderer)
                        val tvControl = requireView().findViewById<TextView>(R.id.tvLocalRendererControl)
                        if (mPresenter.mediaChecker.cameraOn && !mPresenter.videoForbidden) {
                            setVisible(tvControl)
                        } else {
                            setInvisible(tvControl)
                        }
                    }

                    override fun onAnimationCancel(animation: Animator?) {}

                    override fun onAnimationStart(animation: Animator?) {
                    }

                }).start()
        }
    }

    /**
     * end=false shows the tip row, built with SpanUtils as the tips icon followed by the tips
     * text; below API 29, the share-audio switch and its label are also removed from the layout.
     * end=true hides the row.
     */
    fun updateScreenShareTips(end: Boolean) {
        if (!end) {
            setVisible(mRemoteLayout.clScreenShare)
            val siss = SpanUtils.with(mRemoteLayout.tvShareScreenTip)
            val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_share_tips)
            siss.appendImage(drawable!!)
            siss.append(getString(R.string.text_share_screen_tips))
            siss.create()
            if (Build.VERSION.SDK_INT < 29) {
                setGone(mRemoteLayout.icShareAudioSwitch)
                setGone(mRemoteLayout.tvShareAudioSwitch)
            }
        } else {
            setGone(mRemoteLayout.clScreenShare)
        }
    }

    /**
     * The setup order matters. The local renderer needs the inflated view, and pathPresenter must
     * exist before the DoodleBoard page can be instantiated. The remote grid and the board must
     * exist before remoteViews and bindListeners use them, and the pager's adapter is set only
     * after the page list is built.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d(logTag, "onViewCreated: ")
        initLocalRenderer()
        pathPresenter = PathPresenter(this)
        createRemoteRendererLayout()
        doodleBoard = createShareLayout()
        remoteViews.add(mRemoteLayout.root)
        // 文档共享，绘画视图
        if (mPresenter.shareState == ShareState.Shared) {
            remoteViews.add(doodleBoard!!)
        }
        bindListeners()
        // mMainView is the view onCreateView inflated (currentView).
        viewPage = mMainView!!.findViewById(R.id.vp)
        viewPage.pageMargin = 1
        // Keeps up to three pages on each side alive, so with at most three pages none is
        // destroyed by swiping.
        viewPage.offscreenPageLimit = 3
        viewPage.adapter = CustomAdapter()
        showRoomInfo()
        viewPage.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Stores the page so onHiddenChanged and a recreated view can return to it, and asks
            // the web presenter for its scale tip when the document page is selected.
            override fun onPageSelected(position: Int) {
                viewModel.pageIndex.value = position
                val view = getContentViews()[position]
                if (view == docShareBinding?.root) {
                    val fileWebPresenter = mHostActivity.fileWebPresenter
                    fileWebPresenter?.showScaleTip()
                }
            }

        })
        // 开启自动隐藏控制view的定时器
        scheduleHideControls()
        mPresenter.bindRenderers(mLocalRenderer, mRemoteRenderer, mShareRenderer)
        VideoLayoutLiveData.observe(viewLifecycleOwner) {
            onVideoLayoutsChanged(it)
        }

        viewModel.micVolume.observe(viewLifecycleOwner) {
            onVolumeChanged(it)
        }
        // Each IceType posted on RxBus shows that stream's loading spinner on the main thread;
        // errors go to onError.
        disposables.add(RxBus.getInstance().toObservable(IceType::class.java)
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
            showStreamLoading(it)
        }, { onError(it) }))

        // Until the presenter has joined, the remote grid shows its loading spinner.
        if (!mPresenter.isJoined) {
            mRemoteLayout.remoteRendererLoading.visibility = View.VISIBLE
        }
        if (mPresenter.shareStreamInfo != null) {
            view.findViewById<View>(R.id.share_renderer_loading)?.visibility = View.VISIBLE
        }
        disposables.add(
            RxBus.getInstance().toObservable(
                AudibleState::class.java
            ).observeOn(AndroidSchedulers.mainThread())
                .subscribe { audibleState: AudibleState? ->
                    onSpeakerChanged(
                        audibleState!!
                    )
                })
        updateLayoutButton()
        updateSpeakerIcon()
        // A second shareStreamInfo observer; bindListeners registered onShareStreamUpdated on the
        // same LiveData earlier.
        viewModel.shareStreamInfo.observe(viewLifecycleOwner) {
            updateSharerInfo()
        }
        // Both tip lists use reverse layout, so their items fill from the bottom.
        view.findViewById<RecyclerView>(R.id.applyInfoRV).layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, true)
        view.findViewById<RecyclerView>(R.id.meetInfoRV).layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, true)
        view.findViewById<RecyclerView>(R.id.applyInfoRV).addItemDecoration(
            BubbleItemDecoration()
        )
        view.findViewById<RecyclerView>(R.id.meetInfoRV).addItemDecoration(
            BubbleItemDecoration()
        )
        view.findViewById<RecyclerView>(R.id.meetInfoRV).itemAnimator = SlideInLeftAnimator()
        view.findViewById<RecyclerView>(R.id.meetInfoRV).itemAnimator?.apply {
            addDuration = 500
            removeDuration = 500
        }
        view.findViewById<RecyclerView>(R.id.applyInfoRV).itemAnimator = SlideInRightAnimator()
        view.findViewById<RecyclerView>(R.id.applyInfoRV).itemAnimator?.apply {
            addDuration = 500
        }
        // The adapters belong to the host activity, so the lists keep their data when this
        // fragment's view is rebuilt.
        view.findViewById<RecyclerView>(R.id.meetInfoRV).adapter = mHostActivity.meetInfoAdapter
        view.findViewById<RecyclerView>(R.id.applyInfoRV).adapter = mHostActivity.applyInfoAdapter
        view.findViewById<RecyclerView>(R.id.speakerRV).adapter = mHostActivity.speakerAdapter
        view.findViewById<RecyclerView>(R.id.speakerRV).addItemDecoration(
            BubbleItemDecoration()
        )
        // 订阅信号更新事件
        disposables.add(
            RxBus.getInstance().toObservable(
                Strength::class.java
            ).observeOn(AndroidSchedulers.mainThread())
                .subscribe { strength ->
                    onSignalStrength(
                        strength
                    )
                }
        )
        // Restores the saved page on a recreated view; with no saved value, the pager stays on
        // page 0.
        viewModel.pageIndex.value?.let {
            viewPage.setCurrentItem(it, false)
        }
    }

    private fun onVideoLayoutsChanged(it: List<VideoLayout>) {
        renderVideoLayouts(it)
    }


    var switched: Boolean = false





    var viewList: ArrayList<View> = ArrayList()






    fun onVolumeChanged(volume: Int) {
        // Puts the gray icon for the current volume level on the microphone button.
        mRemoteLayout.btnConfMicrophone.setImageDrawable(getGrayVolumeIcon(volume))
    }

    /**
     * Share, mix and single streams each have their own spinner; any other type, or null, changes
     * nothing.
     */
    fun showStreamLoading(iceType: IceType?) {
        if (iceType == IceType.SHARE_STREAM) {
            view?.findViewById<View>(R.id.share_renderer_loading)?.visibility = View.VISIBLE
        } else if (iceType == IceType.MIX_STREAM) {
            mRemoteLayout.mixStreamLoading.visibility = View.VISIBLE
        } else if (iceType == IceType.SINGLE_STREAM) {
            view!!.findViewById<View>(R.id.single_video_loading).visibility = View.VISIBLE
        }
    }

    fun onError(throwable: Throwable) {
        throwable.printStackTrace()
        LogUtil.writeLog(logTag, throwable.message)
    }

    /**
     * Stores the speaker flag, routes audio to the loudspeaker or away from it through
     * AudioManager, then redraws the icon.
     */
    fun onSpeakerChanged(event: AudibleState) {
        ConferenceState.speakerOn = event.audible
        (mHostActivity.getSystemService(android.content.Context.AUDIO_SERVICE) as android.media.AudioManager).isSpeakerphoneOn = event.audible
        updateSpeakerIcon()
    }

    fun onConnectionTip(event: ConferenceEvent.ConnectionTip) {
        setConnectionTip(event.gone, event.content)
    }

    fun onSignalStrength(strength: Strength?) {
        // BAD maps to level 3, WEAK to level 2, and anything else, null included, to level 1.
        val src = when (strength) {
            Strength.BAD -> R.drawable.selector_signal_level3
            Strength.WEAK -> R.drawable.selector_signal_level2
            else -> R.drawable.selector_signal_level1
        }
        mRemoteLayout.ivSignal.setImageResource(src)
    }

    /**
     * Removing before sending restarts the timer instead of queuing two hides, so after any call
     * the main controls hide five seconds later.
     */
    fun scheduleHideControls() {
        handler.removeMessages(2000)
        handler.sendEmptyMessageDelayed(2000, 5000L)
    }

    /**
     * Binds the local renderer on the shared EGL context, mirrors it for the front camera and
     * places it above other surfaces. When the camera is on, the preview appears without animation
     * and 2002 is queued to collapse it after 5 s; otherwise it starts collapsed.
     */
    fun initLocalRenderer() {
        mLocalRenderer = view?.findViewById<MySurfaceViewRenderer>(R.id.local_renderer)!!
        view!!.findViewById<MySurfaceViewRenderer>(R.id.local_renderer).apply {
            init(eglBaseContext, FirstFrameListener(this, this@LandscapeRendererFragment))
            setMirror(mPresenter.isFrontCamera)
            setEnableHardwareScaler(true)
            setZOrderMediaOverlay(true)
        }
        view!!.findViewById<ImageView>(R.id.ivEvertCamera).setOnClickListener {
            mPresenter.switchCamera()
        }
        view!!.findViewById<ImageView>(R.id.ivHideLocalRenderer).setOnClickListener {
            animateLocalRenderer(false)
        }
        handler.removeMessages(2002)
        if (mPresenter.mediaChecker.cameraOn) {
            animateLocalRenderer(true, false)
            handler.sendEmptyMessageDelayed(2002, 5000L)
        } else {
            animateLocalRenderer(false, false)
        }
    }

    /**
     * isSelected holds the inverse of speakerOn, so a selected button means the speaker is off;
     * onClick relies on this when it posts AudibleState.
     */
    fun updateSpeakerIcon() {
        mRemoteLayout.ivSpeaker.isSelected = !ConferenceState.speakerOn
        if (mRemoteLayout.ivSpeaker.isSelected) {
            mRemoteLayout.ivSpeaker.setImageDrawable(
                ContextCompat.getDrawable(requireContext(), R.drawable.selector_speaker_off)
            )
        } else {
            mRemoteLayout.ivSpeaker.setImageDrawable(
                ContextCompat.getDrawable(requireContext(), R.drawable.selector_speaker_on)
            )
        }
    }

    /**
     * Closing the overlay on pause goes through onSingleVideoClick, so the single stream is
     * stopped while the screen is away.
     */
    override fun onPause() {
        super.onPause()
        val singleVideo = view?.findViewById<FrameLayout>(R.id.flSingleVideo)
        if (singleVideo != null && singleVideo.visibility == View.VISIBLE) {
            view?.findViewById<FrameLayout>(R.id.flSingleVideo)?.performClick()
        }
    }

    /**
     * Shows the name of the record at nowplayseq. The check keeps the index within the list: with
     * 3 records, nowplayseq 2 shows the third name and nowplayseq 3 is skipped. Missing play info
     * or an empty list leaves the title unchanged.
     */
    fun updateShareTitle() {
        val it = viewModel.playInfo.value
        if (it != null && it.records.isNotEmpty() && it.records.lastIndex >= it.nowplayseq) {
            val board: FrameLayout? = doodleBoard
            board?.findViewById<TextView>(R.id.tvShareViewTitle)?.text = it.records[it.nowplayseq].name
        }
    }

    // 2000 hides the controls, 2001 the share title and 2002 the local window.
    fun onHandlerMessage(msg: Message): Boolean {
        when (msg.what) {
            2000 -> hideControls()
            MSG_HIDE_SHARE_CONTROLS -> hideShareControls()
            2002 -> animateLocalRenderer(false)
            // Message 4, queued by a tap on the preview, hides its camera-switch and hide buttons
            // after 3 s.
            4 -> {
                view?.findViewById<View>(R.id.ivEvertCamera)?.setGone()
                view?.findViewById<View>(R.id.ivHideLocalRenderer)?.setGone()
            }
        }
        return true
    }

    /**
     * Toggles the main controls. Opening them restarts the 2000 timer so they hide again after 5
     * s.
     */
    fun onRemoteLayoutClick(v: View) {
        if (mRemoteLayout.layoutControl.isVisible) {
            hideControls()
        } else {
            showRemoteRenderers()
            handler.removeMessages(2000)
            handler.sendEmptyMessageDelayed(2000, 5000L)
        }
    }

    /**
     * Toggles the share controls according to the title's visibility; the !! throws when there is
     * no view.
     */
    fun onShareViewClick(v: View) {
        val shareViewTitle = view?.findViewById<View>(R.id.clShareViewTitle)!!
        if (shareViewTitle.isVisible) {
            hideShareControls()
        } else {
            showShareControls()
        }
    }

    /**
     * Only updates the camera button icon to match cameraOn.
     */
    override fun startCameraPreview() {
        if (mPresenter.mediaChecker.cameraOn) {
            mRemoteLayout.btnConfCamera.setImageResource(R.drawable.btn_conference_camera_on)
        } else {
            mRemoteLayout.btnConfCamera.setImageResource(R.drawable.btn_conference_camera_off)
        }
    }

    fun isPending(): Boolean {
        return mPresenter.isMinimized
    }

    /**
     * Queues the 2002 auto-collapse unless the conference is minimized, clears the hidden flag and
     * sets the camera button to on. It does not grow the preview itself.
     */
    override fun onCameraOn() {
        activity?.runOnUiThread {
            if (!isPending()) {
                handler.removeMessages(2002)
                handler.sendEmptyMessageDelayed(2002, 5000L)
            }
            setLocalHidden(false)
            mRemoteLayout.btnConfCamera.setImageResource(R.drawable.btn_conference_camera_on)
        }
    }

    override fun onCameraOff() {
        activity?.runOnUiThread {
            // Resets the first-frame flag, so the local renderer reports a first frame again when
            // the camera comes back.
            view!!.findViewById<MySurfaceViewRenderer>(R.id.local_renderer).eglRenderer.isFirstFrameRendered = false
            if (!mPresenter.isMinimized) {
                // Reads isLocalRendererShown before setLocalHidden(true) below clears it,
                // so this order matters.
                animateLocalRenderer(false, !isLocalHidden())
            }
            setLocalHidden(true)
            mRemoteLayout.btnConfCamera.setImageResource(R.drawable.btn_conference_camera_off)
        }
    }

    override fun onCameraUnavailable() {
        // Runs on the caller's thread, unlike onCameraOn and onCameraOff, which post to the UI
        // thread.
        mLocalRenderer.visibility = View.GONE
        mRemoteLayout.btnConfCamera.setImageResource(R.drawable.ic_camera_disable)
    }

    override fun onMicOff() {
        // Every icon change needs audioPermission. Muting also ends audio sharing if it is on: it
        // toggles sharing off, shows a toast and sets isSharing false so the switch redraws.
        activity?.runOnUiThread {
            if (audioPermission) {
                mRemoteLayout.btnConfMicrophone.setImageResource(R.drawable.btn_conference_microphone_off)
                doodleBoard?.findViewById<ImageView>(R.id.ivMic)?.setImageDrawable(
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_mic_off)
                )
                docShareBinding?.micView?.setImageResource(R.drawable.share_layout_mic_off)
                if (mPresenter.isShareAudioEnabled()) {
                    mPresenter.toggleShareAudio()
                    ToastUtil.getInstance(activity).showResource(R.string.close_mic_end_share_audio)
                    viewModel.isSharing.value = false
                }
            }
        }
    }

    override fun onMicOn() {
        activity?.runOnUiThread {
            if (audioPermission) {
                doodleBoard?.findViewById<ImageView>(R.id.ivMic)?.setImageDrawable(
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_mic_on)
                )
                mRemoteLayout.btnConfMicrophone.setImageResource(R.drawable.btn_conference_microphone_on)
                docShareBinding?.micView?.setImageResource(R.drawable.share_layout_mic_on1)
            }
        }
    }

    override fun onMicUnavailable() {
        mRemoteLayout.btnConfMicrophone.setImageResource(R.drawable.ic_mic_disable)
    }

    /**
     * For each child of the video grid, walks every layout. The local user's entry refreshes the
     * single-video name icon, and a TextView tagged with a layout's uid gets its volume icon. The
     * work grows as children x layouts, and value!! throws when no layout list has been set.
     */
    override fun resetViewState() {
        activity?.runOnUiThread {
            val childCount = mRemoteLayout.flVideoLayout.childCount
            for (i in 0 until childCount) {
                val frameLayout = mRemoteLayout.flVideoLayout.getChildAt(i)
                VideoLayoutLiveData.value!!.forEach {
                    if (it.user?.uid == mPresenter.getLocalUserId()) {
                        updateSingleStreamIcon(it)
                    }
                    frameLayout.findViewWithTag<TextView>(it.user?.uid)?.let { textView ->
                        updateVolumeIcon(it, textView)
                    }
                }
            }
        }
    }

    /**
     * Shows a short custom toast built from become_group_host, placed 70 dp below the top;
     * context!! throws if the fragment is detached.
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
     * 课件是否已经共享到视图
     */
    var initialized = false


    /**
     * 渲染视频
     */
    fun renderVideoLayouts(videoLayouts: List<VideoLayout>) {
        mRemoteLayout.flVideoLayout.removeAllViews()
        if (videoLayouts.isEmpty()) {
            //没有视频布局时，显示一个带无摄像头图标的占位视图
            mRemoteLayout.flVideoLayout.addView(
                SupportFlameLayout(requireContext()).apply {
                    val layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                    // The placeholder is a 16:9 box whose height is minDensityValue; a value
                    // of 900 gives 1600x900.
                    layoutParams.width = 16 * minDensityValue / 9
                    layoutParams.height = minDensityValue
                    setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.no_video
                        )
                    )
                    addView(
                        ImageView(this@LandscapeRendererFragment.context).apply {
                            this.layoutParams = FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT
                            ).apply {
                                gravity = Gravity.CENTER
                                // The icon is 59/202 of the box height and 86/360 of its width;
                                // for a 1600x900 box, integer division gives 262 by 382 pixels.
                                height = 59 * layoutParams.height / 202
                                width = 86 * layoutParams.width / 360
                            }
                            setImageResource(R.drawable.ic_all_par_no_camera)
                        }
                    )
                    this.layoutParams = layoutParams
                }
            )
            return
        }

        for (videoLayout in videoLayouts) {

            mRemoteLayout.flVideoLayout.addView(
                SupportFlameLayout(requireContext()).apply {
                    val layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                    // Width and left margin are scaled by minDensityValue and 16/9, height and top
                    // margin by minDensityValue alone. If str2decimal yields 0.5 for width, height
                    // and left and 0 for top, then with minDensityValue 900: width 800, height
                    // 450, left margin 800, top margin 0.
                    layoutParams.width =
                        ((str2decimal(videoLayout.region.area.width) * minDensityValue) * 16 / 9).toInt()
                    layoutParams.height =
                        (str2decimal(videoLayout.region.area.height) * minDensityValue).toInt()
                    layoutParams.leftMargin =
                        (str2decimal(videoLayout.region.area.left) * minDensityValue * 16 / 9).toInt()
                    layoutParams.topMargin =
                        (str2decimal(videoLayout.region.area.top) * minDensityValue).toInt()
                    setLayoutParams(layoutParams)
                    background = ContextCompat.getDrawable(requireContext(), R.drawable.shape_stoke_gray)
                    renderParticipantView(videoLayout, this)
                    setOnClickListener {
                        //判断点击去掉之前一次双击操作。
                        if (lastTipTimes[videoLayout.region.id] != null) {
                            val now = System.currentTimeMillis()
                            val last = lastTipTimes[videoLayout.region.id]!!
                            if (now - last < 500L) {//认为进行双击操作
                                showSingleVideo(videoLayout.region.id)
                            }
                        }
                        lastTipTimes[videoLayout.region.id] = System.currentTimeMillis()
                    }
                    setOnLongClickListener {
                        // Returning false leaves long presses unconsumed.
                        false
                    }
                })
        }
    }

    /**
     * Skipped when volume display is off or the overlay is not visible, and a null audioAvailable
     * leaves the name's drawables as they were. Live audio shows the level icon and muted audio
     * the -1 icon, both at 16x17 dp.
     */
    fun updateSingleStreamIcon(video: VideoLayout) {
        if (!mHostActivity.isMikeVolumeDisplay) {
            return
        }
        if (this.requireView().findViewById<FrameLayout>(R.id.flSingleVideo).visibility != View.VISIBLE) {
            return
        }
        val tvSingleStreamName = this.requireView().findViewById<TextView>(R.id.tvSingleStreamName)
        tvSingleStreamName.compoundDrawablePadding = DpUtils.dp2px(requireContext(), 16f)
        video.audioAvailable?.let {
            if (it) {//音量图标跟随着人名移动了
                val volumeIcon = getGreenVolumeIcon(video.volume)
                volumeIcon?.setBounds(0, 0, DpUtils.dp2px(requireContext(), 16f), DpUtils.dp2px(requireContext(), 17f))
                this.requireView().findViewById<TextView>(R.id.tvSingleStreamName)
                    .setCompoundDrawables(volumeIcon, null, null, null)
            } else {
                val volumeIcon = getGreenVolumeIcon(-1)
                volumeIcon?.setBounds(0, 0, DpUtils.dp2px(requireContext(), 16f), DpUtils.dp2px(requireContext(), 17f))
                this.requireView().findViewById<TextView>(R.id.tvSingleStreamName)
                    .setCompoundDrawables(volumeIcon, null, null, null)
            }
        }
    }

    fun onFocusChanged(hasFocus: Boolean) {
        // Regaining window focus re-applies immersive mode.
        if (hasFocus) {
            hideSystemUi()
        }
    }

    /**
     * Keeps the connection bars of the remote grid and the DoodleBoard in step: gone hides both,
     * otherwise both show content.
     */
    fun setConnectionTip(gone: Boolean, content: String?) {
        if (gone) {
            mRemoteLayout.netStatusBarRemote.visibility = View.GONE
            doodleBoard?.findViewById<View>(R.id.mNetStatusBar)?.visibility = View.GONE
        } else {
            mRemoteLayout.netStatusBarRemote.visibility = View.VISIBLE
            mRemoteLayout.netStatusBarRemote.findViewById<TextView>(R.id.connection_tip)?.text =
                content
            doodleBoard?.findViewById<View>(R.id.mNetStatusBar)?.visibility = View.VISIBLE
            doodleBoard?.findViewById<View>(R.id.mNetStatusBar)?.findViewById<TextView>(
                R.id.connection_tip
            )
                ?.apply {
                    this.text = content
                }
        }
    }

    /**
     * 更新共享人员信息
     */
    fun updateSharerInfo() {
        // Always writes the sharing label, whatever the stream type.
        doodleBoard?.findViewById<TextView>(R.id.tvSharerInfoLand)?.text =
            "${ConferenceState.sessionToken.truncate(5)}${getString(R.string.sharing)}"
    }

    /**
     * Acts only when the document root is a page. It removes the page, detaches the host
     * activity's docWebView from its wrapper so it can be attached elsewhere, and notifies the
     * adapter.
     */
    fun removeDocShareView() {
        if (remoteViews.contains(docShareBinding?.root)) {
            remoteViews.remove(docShareBinding?.root)
            docShareBinding?.webViewWrapper?.removeView(mHostActivity.docWebView)
            viewPage.adapter?.notifyDataSetChanged()
        }
    }

    fun onShowChanged(show: Boolean) {

    }

    /**
     * show 为 true 时隐藏课件共享底部栏，否则显示
     */
    fun setDocShareVisible(show: Boolean) {
        if (show) {
            docShareBinding?.docShareBottomLands?.let { setGone(it) }
        } else {
            docShareBinding?.docShareBottomLands?.let { setVisible(it) }
        }

    }

    fun showDocShareAndEnableScroll() {
        // Hides the document bottom bar and re-enables paging.
        docShareBinding?.docShareBottomLands?.let { setGone(it) }
        viewPage.scrollable = (true)
    }

    /**
     * show=true locks paging and hides the document page's switch and mic buttons; false unlocks
     * paging and shows them. When docShareBinding is null, only the pager setting changes.
     */
    fun setControlsVisible(show: Boolean) {
        viewPage.scrollable = (!show)
        if (show) {
            docShareBinding?.let {
                it.switchView?.apply {
                    setGone(this)
                }
                it.micView?.apply {
                    setGone(this)
                }
            }
        } else {
            docShareBinding?.let {
                it.switchView?.apply {
                    setVisible(this)
                }
                it.micView?.apply {
                    setVisible(this)
                }
            }
        }

    }

    fun switchToLandscape() {
        (activity as VideoConferencingActivity).unlockOrientation()
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
    }

    /**
     * 在主线程更新本地渲染视图的大小
     */
    fun updateLocalRendererSize(width: Int, height: Int) {
        // Posted to the UI thread; resetLocalRendererSize applies the size to local_renderer.
        activity?.runOnUiThread {
            val localRenderer = requireView().findViewById<SurfaceViewRenderer>(R.id.local_renderer)
            resetLocalRendererSize(localRenderer, width, height)
        }
    }

    /**
     * ViewPager 的适配器，页面取自 remoteViews
     */
    inner class CustomAdapter : PagerAdapter() {
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // A page matches its object because instantiateItem returns the view itself.
            return view == `object`
        }

        override fun getCount(): Int {
            return remoteViews.size
        }

        override fun getItemPosition(`object`: Any): Int {
            // POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all pages, so the
            // pages always follow the current order of remoteViews.
            return POSITION_NONE
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The pager adds views straight from remoteViews, so each view must have no other
            // parent when its page is created.
            updateRemotePointLayout()
            val view = remoteViews[position]
            container.addView(view)
            // Each time the DoodleBoard page is built, its drawing listeners are rebound and the
            // path state is reset.
            if (view is DoodleBoard) {
                initDrawingView()
                pathPresenter.resetState()
            }
            return view
        }

        override fun destroyItem(
            container: ViewGroup,
            position: Int,
            `object`: Any
        ) {
            // Removes the page and refreshes the dots for the new page count.
            container.removeView(`object` as View)
            updateRemotePointLayout()
        }
    }

}
