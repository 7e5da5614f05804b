package com.mobile.cc.meet.conf.renderer

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.core.util.RxBus
import app.core.util.TimeFormatter
import app.core.util.setVisible
import com.cc.baselibrary.bean.GroupAction
import com.cc.baselibrary.bean.GroupPowerApplyDown
import com.mobile.cc.meet.R
import com.mobile.cc.meet.conf.doodle.DoodleBoard
import com.mobile.cc.meet.conf.doodle.DrawingView
import com.mobile.cc.meet.conf.more.VideoLayoutPreviewActivity
import com.mobile.cc.meet.conf.view.DomesticSeekBar
import com.mobile.cc.meet.databinding.LayoutCustomRendererBinding
import conference.ui.ConferenceControlView
import conference.ui.ConferenceState
import kotlin.math.abs

class LandscapeRendererFragment : RendererFragment(), ConferenceControlView, View.OnClickListener {

    // Touch-down position of the local preview, relative to the view.
    private var alpha = 0f
    private var dragStartY = 0f
    // Touch-down position on screen, used to tell a click from a drag.
    private var dragLastX = 0f
    private var dragLastY = 0f
    private var parentHeight = 0
    private var parentWidth = 0
    var isFullscreenEnabled = false
    private var doodleBoard: DoodleBoard? = null
    private lateinit var drawingView: DrawingView
    private lateinit var remoteLayout: LayoutCustomRendererBinding
    private lateinit var viewPager: CustomViewPager
    private var drawingEnabled2 = false
    private val touchListener = View.OnTouchListener { v, event -> handleLocalTouch(v, event) }
    private val uiHandler = Handler(Looper.getMainLooper())


    fun handleLocalTouch(v: View, event: MotionEvent): Boolean {
        // Parent size is read on every event, so a resize between events is picked up by the
        // clamping below.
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
                    // Cancels a pending 2002 message while the preview is being touched; ACTION_UP
                    // posts it again only when isLocalHidden().
                    uiHandler.removeMessages(2002)
                }
                MotionEvent.ACTION_MOVE -> {
                    // event.x is relative to the view, which moves with the finger, so subtracting
                    // the touch-down offset keeps the grabbed point under the finger.
                    var l = (v.x + event.x - alpha)
                    // Clamps the left edge to [0, parentWidth - v.width]; with a parent of 1000
                    // and a view of 300, 850 becomes 700 and -20 becomes 0.
                    l = if (l > parentWidth - v.width) (parentWidth - v.width).toFloat() else if (l < 0) 0f else l
                    val top = if (v.y + event.y - dragStartY < 0) {
                        0f
                    } else if (v.y + event.y - dragStartY > parentHeight - v.height) {
                        (parentHeight - v.height).toFloat()
                    } else {
                        v.y + event.y - dragStartY
                    }

                    // A zero-duration animation moves the view at once and replaces any snap
                    // animation on x still running from an earlier release.
                    v.animate().x(l).y(top).setDuration(0).start()
                }

                MotionEvent.ACTION_UP -> {
                    //Snap to the nearest border on the horizontal axis.
                    val finalX: Float

                    // Integer halves compare the view's centre with the parent's: a 300-wide view
                    // at x=400 has centre 550 > 500 and snaps to 700. Only x snaps; y stays where
                    // it was dropped.
                    finalX = if (v.x + v.width / 2 > parentWidth / 2) {
                        (parentWidth - v.width).toFloat()
                    } else {
                        0f
                    }
                    v.animate().x(finalX).setDuration(500).start()

                    // Check if the finger is moved or only clicked.
                    if (abs(event.rawX - dragLastX) < 5 && abs(event.rawY - dragLastY) < 5) {
                        v.performClick()
                        uiHandler.removeMessages(4)
                        // Removing before sending keeps a single pending 4 message, so each tap
                        // restarts the 3 s delay.
                        uiHandler.sendEmptyMessageDelayed(4, 3000)
                        requireView().findViewById<View>(R.id.ivEvertCamera).setVisible()
                        requireView().findViewById<View>(R.id.ivHideLocalRenderer).setVisible()
                    }
                    if (isLocalHidden()) {
                        uiHandler.sendEmptyMessageDelayed(2002, 5000)
                    }
                }
            }

        }
        // Returning true consumes the whole gesture, so MOVE and UP keep arriving; events from
        // other views are consumed without action.
        return true
    }

    fun isLocalHidden(): Boolean {
        return drawingEnabled2
    }

    fun setLocalHidden(hidden: Boolean) {
        drawingEnabled2 = hidden
    }

    fun bindListeners() {
        requireView().findViewById<ConstraintLayout>(R.id.clLocalRenderer).setOnTouchListener(touchListener)
        requireView().findViewById<TextView>(R.id.tvLocalRendererControl).setOnClickListener {
            // Tapping the control shows the local preview again and its controls.
            setLocalHidden(false)
            updateControlsVisibility(true)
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
            // The isSharing observer then redraws the audio switch and its label.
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
        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            updateScreenShareTips(!isLoading)
        }
        presenter.fileList.observe(viewLifecycleOwner) {
            resetViewState()
        }
        viewModel.isSharing.observe(viewLifecycleOwner) {
            updateAudioShareView(it, remoteLayout.icShareAudioSwitch, remoteLayout.tvShareAudioSwitch)
        }
        // doodleBoard, remoteLayout and viewPager must all be set before bindListeners runs.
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

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    // While the thumb is held, fileProgress updates are skipped so they don't move
                    // it; the flag is cleared only when isFilePaused emits.
                    isFullscreenEnabled = true
                    uiHandler.removeMessages(2001)
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    Log.d(simpleClassName, "onProgressChanged: progress" + seekBar?.progress)
                    uiHandler.sendEmptyMessageDelayed(2001, 5000)
                    // Sends the bar's own value, the same scale the fileProgress observer writes
                    // into it.
                    viewModel.modifyFileProgress(seekBar!!.progress)
                }
            })
        viewModel.shareStreamInfo.observe(viewLifecycleOwner) {
            onShareStreamUpdated(it)
        }
        viewModel.isInGroup.observe(viewLifecycleOwner) {
            if (!it) {
                removeDocShareView()
                return@observe
            }
            if (getDocShareBinding() == null) {
                setupDocShareView()
            }
            attachLocalView()
            val views = getContentViews()

            val binding = getDocShareBinding()
            // Repeated true emissions must not add the doc share page twice.
            if (!views.contains(binding?.root)) {
                views.add(binding!!.root)
            }
            viewPager.adapter?.notifyDataSetChanged()
            // Jumps to the last page without a smooth scroll.
            viewPager.setCurrentItem(getContentViews().size - 1, false)
            getDocShareBinding()?.docSharerNameLands?.text = getString(R.string.doc_sharer, ConferenceState.participant?.name)
        }
        viewModel.filePlaying.observe(viewLifecycleOwner) {
            doodleBoard?.findViewById<ImageView>(R.id.ivPlay)?.setImageDrawable(ContextCompat.getDrawable(requireContext(), if (it) R.drawable.video_stop else R.drawable.video_start))
        }
        viewModel.isFilePaused.observe(viewLifecycleOwner) {
            isFullscreenEnabled = false
        }
        viewModel.fileProgress.observe(viewLifecycleOwner) {
            if (!isFullscreenEnabled) {
                if (it.allProgress > 0) {
                    doodleBoard?.findViewById<DomesticSeekBar>(R.id.seekbarPlayProgress)
                        ?.progress = (it.currentProgress * 100 / it.allProgress).toInt()
                }
                doodleBoard?.findViewById<TextView>(R.id.tvTotalProgress)?.text = TimeFormatter.formatFileDuration(it.allProgress)
                doodleBoard?.findViewById<TextView>(R.id.tvCurrentProgress)?.text = TimeFormatter.formatFileDuration(it.currentProgress)
            }
        }
        viewModel.filePlayMode.observe(viewLifecycleOwner) {
            onPlayModeChanged(it)
        }
        viewModel.playInfo.observe(viewLifecycleOwner) {
            onPlayInfoChanged(it)
        }
        // This subscription only sees actions passing isCurrentGroupAction; the next one sees
        // every GroupAction, including those.
        disposables.add(RxBus.instance.toObservable<GroupAction>(GroupAction::class.java).filter { isCurrentGroupAction(it) }.subscribe { onGroupAction(it) })
        disposables.add(RxBus.instance.toObservable<GroupAction>(GroupAction::class.java).subscribe { onGroupSettingChanged(it) })
        disposables.add(RxBus.instance.toObservable<GroupPowerApplyDown>(GroupPowerApplyDown::class.java).subscribe { onGroupPowerApplyDown(it)  })
        ConferenceState.nameLiveData.observe(viewLifecycleOwner) {
            onRecordingStateChanged(it)
        }
        viewModel.isReady.observe(viewLifecycleOwner) {
            onSharerStateChanged(it)
        }
        viewModel.errorMessage.observe(viewLifecycleOwner) {
            onRegionChanged(it)
        }
        viewModel.screenSize.observe(viewLifecycleOwner) {
            onSizeChanged(it)
        }
        viewModel.meetGroup.observe(viewLifecycleOwner) {
            onGroupDetailChanged(it)
        }
        viewModel.isInvited.observe(viewLifecycleOwner) {
            onNewInviteTipChanged(it)
        }
    }

    private var docShared: Boolean = false
    private var currentView: View? = null
    private var audioSwitchOn: Boolean = false
    private lateinit var remoteViews: ArrayList<View>
}
