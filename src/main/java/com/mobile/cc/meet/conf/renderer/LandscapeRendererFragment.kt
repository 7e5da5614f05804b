package com.mobile.cc.meet.conf.renderer

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.core.util.setGone
import app.core.util.setVisible
import com.cc.baselibrary.bean.WillParticipant
import com.cc.baselibrary.util.LogUtil
import com.mobile.cc.meet.R
import com.mobile.cc.meet.conf.MySurfaceViewRenderer
import com.mobile.cc.meet.conf.adapter.MeetTipsListAdapter
import com.mobile.cc.meet.conf.doodle.DoodleBoard
import com.mobile.cc.meet.conf.doodle.DrawingView
import com.mobile.cc.meet.databinding.LayoutCustomRendererBinding
import com.mobile.cc.meet.databinding.LayoutDocShareHorizontalBinding
import com.mobile.cc.meet.variable.IceType
import conference.ui.ConferenceControlView
import conference.ui.ConferenceState
import app.conference.participant.ParticipantRepository
import app.meet.pathview.PathPresenter
import org.webrtc.SurfaceViewRenderer

class LandscapeRendererFragment : RendererFragment(),ConferenceControlView,View.OnClickListener{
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
    var docShareBinding: LayoutDocShareHorizontalBinding? = null
    private var flagL: Boolean = false
    lateinit var pathPresenter: PathPresenter
    var docShared = false
    var drawingEnabled2 = false
    private var mDoodleBoard: DoodleBoard? = null
    private lateinit var mDrawingView: DrawingView
    lateinit var mRemoteLayout: LayoutCustomRendererBinding
    private lateinit var viewPage: CustomViewPager
    var remoteViews: ArrayList<View> = ArrayList()
    private var currentView: View? = null
    lateinit var remoteRenderer: SurfaceViewRenderer
    lateinit var localRenderer: MySurfaceViewRenderer
    private lateinit var shareRenderer: MySurfaceViewRenderer
    var audioSwitchOn = false
    private val clickListener = View.OnClickListener { onRendererClick(it) }
    private val touchListener = View.OnTouchListener { v, event -> onRendererTouch(v, event) }
    var controlsVisible = true
    var firstShare = true
    private val TAG: String = this.javaClass.simpleName
    // Message 2001 hides the share controls
    private val handler = Handler(Looper.getMainLooper()) { onHandlerMessage(it) }
    var shareViewClickListener = View.OnClickListener { onShareViewClick(it) }
    var singleVideoClickListener = View.OnClickListener { onSingleVideoClick(it) }
    var firstLayout = true

    companion object

    /**
     * flagL holds the fullscreen setting. This getter and setter are its only access.
     */
    fun isFullscreenEnabled(): Boolean {
        return flagL
    }
    fun setFullscreenEnabled(l: Boolean) {
        flagL = l
    }

    override fun isSingleVideoHidden(): Boolean {
        // Also returns true while the fragment has no view, because null is not VISIBLE.
        return view?.findViewById<FrameLayout>(R.id.flSingleVideo)?.visibility != View.VISIBLE
    }

    fun hideNewMessageTip() {
        // Does nothing when the tip view is null.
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
     * IDs other than the listed colours leave the selected-colour icon unchanged.
     */
    override fun onPageChanged(id:Int) {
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

    override fun onJoinFailed(){
        // The layout button is shown only when ConferenceState allows switching layouts.
        mRemoteLayout.btnConfLayout.setVisibility(if (ConferenceState.canSwitchLayout()) View.VISIBLE else View.GONE)
    }

    fun onToggleColor() {
        view!!.findViewById<RadioGroup>(R.id.panelColor).visibility = View.VISIBLE
    }

    override fun onMuteToggle(){
        view!!.findViewById<RadioGroup>(R.id.panelColor).visibility = View.GONE
    }

    override fun onRoomInfoChanged() {
        // Runs on the UI thread. The update is skipped when no activity is attached.
        activity?.runOnUiThread {
            mRemoteLayout.tvMeetTitle.text = ConferenceState.getMeetTitle()
            // A group meeting shows its group room ID. Otherwise the ID from ConferenceState is
            // used. The participant count is null when the repository has no list.
            if (ConferenceState.getGroupMeetDetail() != null) {
                val roomInfo: String = getString(
                    R.string.room_info,
                    ConferenceState.getGroupMeetDetail()!!.roomId,
                    ParticipantRepository.getParticipants()?.size
                )
                // Only the part after the "/" is shown for group meetings
                mRemoteLayout.tvRoomInfo.text = roomInfo.split("/")[1]
            } else {
                mRemoteLayout.tvRoomInfo.text = getString(
                    R.string.room_info,
                    ConferenceState.getRoomId(),
                    ParticipantRepository.getParticipants()?.size
                )
            }
        }
    }

    override fun onMeetingJoined() {
        activity?.runOnUiThread {
            mRemoteLayout.layoutWaiting.setVisibility(View.GONE)
        }
    }

    override fun onStatusChanged(msgId: Int) {
        mDrawingView.scheduleRedraw(msgId)
    }

    override fun presenterNumChanged(bulletMessage: String, operating: Int, uid: String) {
        super.presenterNumChanged(bulletMessage, operating, uid)
        LogUtil.d(tag, "presenterNumChanged $bulletMessage operating $operating uid $uid")
        // Posts to the UI thread and is dropped silently if the fragment is detached. view!!
        // assumes the view still exists when the post runs.
        activity?.runOnUiThread {
            // Only reacts when the single-video view is showing and the event is for the
            // participant shown in it. Other events leave this view untouched.
            if (view!!.findViewById<FrameLayout>(R.id.flSingleVideo).visibility == View.VISIBLE
                && uid == presenter.getSingleVideoUid()) {
                // operating is matched against TipsType ordinals, so those enum entries must keep
                // their order.
                if (operating == MeetTipsListAdapter.TipsType.TIPS_OUT_MEET.ordinal) {
                    view!!.findViewById<ImageView>(R.id.single_part_status).visibility = View.VISIBLE
                    view!!.findViewById<View>(R.id.single_part_statusBg).visibility = View.VISIBLE
                    view!!.findViewById<View>(R.id.single_video_loading).visibility = View.GONE
                    view!!.findViewById<ImageView>(R.id.single_part_status)
                        .setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_part_leave))
                    // The renderer is released once the participant has left, and the status icon
                    // is kept in place of the video.
                    presenter.releaseSingleRenderer()
                } else if (operating == MeetTipsListAdapter.TipsType.TIPS_IN_MEET.ordinal) {
                    view!!.findViewById<View>(R.id.single_video_loading).visibility = View.GONE
                    view!!.findViewById<ImageView>(R.id.single_part_status).visibility = View.VISIBLE
                    view!!.findViewById<View>(R.id.single_part_statusBg).visibility = View.VISIBLE
                    view!!.findViewById<ImageView>(R.id.single_part_status)
                        .setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_part_no_camera))
                } else if (operating == MeetTipsListAdapter.TipsType.TIPS_STREAM_UPDATE.ordinal) {
                    // bulletMessage is compared with AVState toString() values. Any other string
                    // changes nothing.
                    if (bulletMessage == WillParticipant.AVState.AVAILABLE.toString()) {
                        view!!.findViewById<ImageView>(R.id.single_part_status).visibility = View.GONE
                        view!!.findViewById<View>(R.id.single_part_statusBg).visibility = View.GONE
                        view!!.findViewById<View>(R.id.single_video_loading).visibility = View.VISIBLE
                        // The previous stream is released before the same single_renderer is bound
                        // again.
                        presenter.releaseSingleRenderer()
                        presenter.renderSingleVideo(uid, view!!.findViewById<SurfaceViewRenderer>(R.id.single_renderer))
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

    override fun onVideoToggled(lock: Boolean) {
        // While the share lock state is true, toggles are ignored and scrolling stays as it is. A
        // null value counts as unlocked.
        if (viewModel.getShareLockState().value != null) {
            if (viewModel.getShareLockState().value!! as Boolean) {
                return
            }
        }
        viewPage.setScrollable(!lock)
    }

    override fun onRecordToggle(){
        mRemoteLayout.layoutControl.setVisibility(View.GONE)
        mRemoteLayout.clToolbar.setVisibility(View.INVISIBLE)
        // The page-point indicator only makes sense with more than one remote view.
        if (remoteViews.size > 1){
            mRemoteLayout.clRemoteRendererPoint.setVisible()
        }
    }

    /**
     * Reverses onRecordToggle: the controls and toolbar come back and the point indicator goes
     * away.
     */
    fun showRemoteRenderers(){
        mRemoteLayout.layoutControl.setVisibility(View.VISIBLE)
        mRemoteLayout.clToolbar.setVisibility(View.VISIBLE)
        mRemoteLayout.clRemoteRendererPoint.setGone()
    }
    fun hideShareControls(){
        // Drops any queued auto-hide, because the controls are hidden right away here.
        handler.removeMessages(2001)
        view?.findViewById<ConstraintLayout>(R.id.clShareViewBottom)?.visibility = View.GONE
        view?.findViewById<ConstraintLayout>(R.id.clShareViewTitle)?.visibility = View.INVISIBLE
        // mDoodleBoard must already be set here, since !! throws on null.
        mDoodleBoard!!.findViewById<ImageView>(R.id.ivLock).setGone()
    }
    fun showShareControls(){
        // Nothing is made visible unless a document is shared, but the hide timer is still armed
        // either way.
        if(docShared) {
            if(!audioSwitchOn) {
                // The bottom bar needs drawing to be enabled as well as audio being off. The title
                // needs only audio off. The lock icon shows whenever a document is shared.
                if(drawingEnabled2)
                    view?.findViewById<ConstraintLayout>(R.id.clShareViewBottom)?.visibility = View.VISIBLE
                view?.findViewById<ConstraintLayout>(R.id.clShareViewTitle)?.visibility = View.VISIBLE
            }
            mDoodleBoard!!.findViewById<ImageView>(R.id.ivLock).setVisible()
        }
        // Hide the controls again after five seconds
        handler.removeMessages(2001)
        // The queued message was removed just above, so each call restarts the five-second window.
        // Without that, an earlier message would hide the controls before the newest five seconds
        // ran out.
        handler.sendEmptyMessageDelayed(2001, 5000L)
    }

    override fun onPenColorChanged(color: Int) {
        mDrawingView.setPenColor(color)
    }

    override fun onShareStart(){
        view!!.findViewById<LinearLayout>(R.id.layoutPalette).visibility = View.VISIBLE
    }
}
