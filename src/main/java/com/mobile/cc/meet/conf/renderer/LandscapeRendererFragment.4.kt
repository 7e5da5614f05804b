package com.mobile.cc.meet.conf.renderer

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.state.AudibleState
import app.core.util.RxBus
import app.core.util.setGone
import app.core.util.setVisible
import conference.ui.ConferenceState
import app.meet.base.conference.ui.LandscapeRendererView
import com.mobile.cc.meet.R
import com.mobile.cc.meet.conf.MySurfaceViewRenderer
import com.mobile.cc.meet.conf.doodle.DoodleBoard
import com.mobile.cc.meet.conf.participant.ParticipantActivity
import com.mobile.cc.meet.conf.signal.SignalActivity
import com.mobile.cc.meet.databinding.LayoutCustomRendererBinding
import com.mobile.cc.meet.databinding.LayoutDocShareHorizontalBinding
import com.mobile.cc.meet.variable.IceType
import org.webrtc.SurfaceViewRenderer

class LandscapeRendererFragment : RendererFragment(), LandscapeRendererView, View.OnClickListener {
    private val logTag = LandscapeRendererFragment::class.java.simpleName

    private var docShareBinding: LayoutDocShareHorizontalBinding? = null
    private lateinit var remoteLayout: LayoutCustomRendererBinding
    private lateinit var remoteRenderer: SurfaceViewRenderer
    private lateinit var localRenderer: MySurfaceViewRenderer
    private lateinit var shareRenderer: MySurfaceViewRenderer
    private var drawingEnabled: Boolean = false
    private var m1Selected = true
    private var audioSwitchOn = false
    private var landscapeOnly = false
    private var inMeeting = false
    private var currentView: View? = null
    private var remoteViews = ArrayList<View>()
    private lateinit var viewPager : CustomViewPager
    private var doodleBoard: DoodleBoard? = null

    // Toggles the microphone, asking for the audio permission first when it is missing
    private val clickListener = View.OnClickListener {
        if (audioPermission2)
            presenter.toggleAudio()
        else {
            g.i.a.b(requireActivity()).o(Manifest.permission.RECORD_AUDIO)
                    .filter { b -> b }
                    .subscribe({
                        setAudioPermission(it)
                        if (ConferenceState.micEnabled || ConferenceState.videoEnabled) {
                            presenter.mediaChecker.setAudioEnabled(true)
                            onReconnecting()
                        } else {
                            presenter.mediaChecker.setAudioEnabled(false)
                            onDisconnected()
                        }
                        presenter.startPublish()
                    }, { })
        }
    }
    private lateinit var touchListener: View.OnTouchListener
    private lateinit var handler: Handler

    companion object {
        /**
         * The message code toggleLock() sends with a five-second delay.
         */
        const val MSG_STOP_FILE_SHARE_START: Int = 2001
    }

    override fun onHiddenChanged(hidden: Boolean) {
        Log.d(logTag, "onHiddenChanged hiden: $hidden")
        super.onHiddenChanged(hidden)
        if (hidden) {
            val type = IceType.SHARE_STREAM
            localRenderer.visibility = View.GONE
            remoteRenderer.visibility = View.GONE
            shareRenderer.visibility = View.GONE
            // Collapse the single-video view through its own click handler while it is showing, so
            // the fragment is hidden in the normal layout.
            if (view?.findViewById<FrameLayout>(R.id.flSingleVideo)?.visibility == View.VISIBLE) {
                view?.findViewById<FrameLayout>(R.id.flSingleVideo)?.performClick()
            }
            if (remoteViews.contains(docShareBinding?.root)) {
                // A View can have only one parent, so the shared document view is detached here.
                // That lets the host add it elsewhere while this fragment is hidden.
                docShareBinding?.flDocShare?.removeView(hostActivity.docShareView)
            }
        } else {
            if (remoteViews.contains(docShareBinding?.root)) {
                attachLocalView()
            }
            landscapeOnly = false
            showLoading()
            onJoinFailed()
            if (presenter.videoState.isEnabled() && cameraPermission2 && inMeeting) {
                view?.findViewById<View>(R.id.clLocalRenderer)?.setVisible()
                localRenderer.setVisible()
            }
            remoteRenderer.visibility = View.VISIBLE
            shareRenderer.visibility = View.VISIBLE
            if (presenter.shareState == ShareState.Unshared) {
                if (remoteViews.contains(doodleBoard!!)) {
                    remoteViews.remove(doodleBoard!!)
                }
            } else {
                if (!remoteViews.contains(doodleBoard!!))
                    // Index 1 keeps the doodle board as the second page, so remoteViews must
                    // already hold at least one view or this throws IndexOutOfBoundsException.
                    remoteViews.add(1, doodleBoard!!)
            }
            // The pager only sees list changes after this notify, so it must follow any add or
            // remove above.
            viewPager.adapter?.notifyDataSetChanged()
            presenter.bindRenderers(localRenderer, remoteRenderer, shareRenderer)
            hideSystemUi()
            showRemoteRenderers()
            scheduleHideControls()
            viewModel.currentPage.value?.let {
                // Restore the page the view model remembered, jumping without a scroll animation.
                viewPager.setCurrentItem(it, false)
            }
        }
    }

    fun attachLocalView() {
        // Attach only while visible and only into an empty container. Adding a view that still has
        // a parent throws IllegalStateException.
        if (!isHidden && docShareBinding?.flDocShare?.childCount == 0) {
            if (hostActivity.docShareView.parent == null) {
                docShareBinding?.flDocShare?.addView(hostActivity.docShareView)
            }
        }
    }

    fun getContentViews(): ArrayList<View> {
        return remoteViews
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.d(logTag, "onCreateView: ")
        currentView = inflater.inflate(R.layout.fragment_renderer_landscape, container, false)
        return currentView
    }

    override fun onResume() {
        super.onResume()
        hideSystemUi()
    }

    fun hideSystemUi() {
        // Skip while the host is showing the system bars. IMMERSIVE_STICKY lets a swipe reveal
        // them briefly before they hide again on their own.
        if (!isHidden && !hostActivity.isSystemUiShown()) {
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



    override fun onDestroyView() {
        // Renderers are released before super.onDestroyView(), while the view is still attached.
        // requireView() below would throw once the view is gone.
        remoteRenderer.release()
        localRenderer.release()
        shareRenderer.release()
        view?.findViewById<MySurfaceViewRenderer>(R.id.single_renderer)?.release()
        requireView().findViewById<ConstraintLayout>(R.id.clLocalRenderer).animate().cancel()
        // The null token drops every pending message and callback, including a delayed
        // MSG_STOP_FILE_SHARE_START, so none runs after the view is destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnConfMicrophone -> {
                if (audioPermission2)
                    presenter.toggleAudio()
                else {
                    g.i.a.b(this).o(Manifest.permission.RECORD_AUDIO)
                            .filter { b -> b }
                            .subscribe({
                                setAudioPermission(it)
                                if (ConferenceState.micEnabled || ConferenceState.videoEnabled) {
                                    presenter.mediaChecker.setAudioEnabled(true)
                                    onReconnecting()
                                } else {
                                    presenter.mediaChecker.setAudioEnabled(false)
                                    onDisconnected()
                                }
                                presenter.startPublish()
                            }, { })
                }
            }

            R.id.btnConfCamera -> {
                if (cameraPermission2)
                    presenter.toggleVideo()
                else
                    g.i.a.b(this).o(Manifest.permission.CAMERA)
                            .filter { b -> b }
                            .subscribe({
                                setCameraPermission(it)
                                onLeave()
                                presenter.mediaChecker.setVideoEnabled(true)
                                presenter.startPublish()
                            }, { })
            }

            R.id.ivLeaveRoom -> {
                hostActivity.leaveRoom()
            }

            R.id.btnConfParticipant -> {
                val intent = Intent(activity, ParticipantActivity::class.java)
                intent.putExtra("fromConfButton", true)
                // Started from the activity, so the result for request code 102 goes to the
                // activity's onActivityResult, not this fragment's.
                activity?.startActivityForResult(intent, 102)
            }

            R.id.btnConfChat -> {
                hostActivity.openChat()
            }

            R.id.btnRecord -> {
                stopRecording()
            }

            R.id.ivSpeaker -> {
                // Posts the icon's current selected state as it is. The selection is not changed
                // here.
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

            R.id.ivTurnVerticalShare -> {
                switchToLandscape()
            }

            R.id.ivLock -> {
                toggleLock()
            }

            R.id.ivTurnVertical -> {
                switchToLandscape()
            }

            R.id.ivPlay -> {
                showShareControls()
                viewModel.togglePlay()
            }

            R.id.ivVideoPrevious -> {
                showShareControls()
                viewModel.playPrevious()
            }

            R.id.ivVideoNext -> {
                showShareControls()
                viewModel.playNext()
            }

            R.id.ivPlayMode -> {
                showShareControls()
                viewModel.switchPlayMode()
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
     * Flips audioSwitchOn and swaps the doodle board controls between the two states. The lock
     * icon is made visible in both branches.
     */
    fun toggleLock() {
        audioSwitchOn = !audioSwitchOn
        if (audioSwitchOn){
            hideShareControls()
            onVideoToggled(true)
            doodleBoard!!.findViewById<ImageView>(R.id.ivMic).setGone()
            doodleBoard!!.findViewById<ImageView>(R.id.ivTurnVerticalShare).setGone()
            hostActivity.lockOrientation()
            doodleBoard!!.findViewById<ImageView>(R.id.ivLock).setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.ic_lock
                )
            )
            // 5 * 1000 = 5000 ms before MSG_STOP_FILE_SHARE_START reaches the handler.
            // onDestroyView() clears it if the view goes first.
            handler.sendEmptyMessageDelayed(MSG_STOP_FILE_SHARE_START, 5 * 1000.toLong())
        }else{
            // Turning the flag off releases the orientation lock taken in the other branch and
            // shows the hidden controls again.
            hostActivity.unlockOrientation()
            showShareControls()
            onVideoToggled(false)
            doodleBoard!!.findViewById<ImageView>(R.id.ivMic).setVisible()
            doodleBoard!!.findViewById<ImageView>(R.id.ivTurnVerticalShare).setVisible()
            doodleBoard!!.findViewById<ImageView>(R.id.ivLock).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_unlock))
        }
        doodleBoard!!.findViewById<ImageView>(R.id.ivLock).setVisible()
    }
}
