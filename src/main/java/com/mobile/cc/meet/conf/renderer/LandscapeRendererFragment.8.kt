package com.mobile.cc.meet.conf.renderer

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.state.AudibleState
import app.core.util.DpUtils
import app.core.util.ToastUtil
import conference.ui.ConferenceControlView
import app.meeting.core.conference.control.ConferenceEvent
import conference.ui.ConferenceState
import app.im.util.getGrayVolumeIcon
import com.cc.baselibrary.util.LogUtil
import com.mobile.cc.meet.R
import com.mobile.cc.meet.bean.VideoLayoutLiveData
import com.mobile.cc.meet.conf.MySurfaceViewRenderer
import com.mobile.cc.meet.conf.doodle.DoodleBoard
import com.mobile.cc.meet.conf.signal.Strength
import com.mobile.cc.meet.databinding.LayoutCustomRendererBinding
import com.mobile.cc.meet.variable.IceType

class LandscapeRendererFragment : RendererFragment(), ConferenceControlView, View.OnClickListener {
    var alpha: Float = 0f

    var switched: Boolean = false

    var doodleBoard: DoodleBoard? = null

    lateinit var mRemoteLayout: LayoutCustomRendererBinding

    var currentView: View? = null

    lateinit var mLocalRenderer: MySurfaceViewRenderer

    var viewList: ArrayList<View> = ArrayList()

    val clickListener: View.OnClickListener = View.OnClickListener { onRemoteLayoutClick(it) }

    val logTag: String = "LandscapeRendererFragment"

    /**
     * Bound to the main looper, so delayed hides run on the UI thread and can touch views
     * directly.
     */
    val handler: Handler = Handler(Looper.getMainLooper()) { msg -> onHandlerMessage(msg) }

    var pending: Boolean = false

    companion object

    fun onVolumeChanged(volume: Int) {
        mRemoteLayout.btnConfMicrophone.setImageDrawable(getGrayVolumeIcon(volume))
    }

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

    fun onSpeakerChanged(event: AudibleState) {
        updateSpeakerIcon()
    }

    fun onConnectionTip(event: ConferenceEvent.ConnectionTip) {
        setConnectionTip(event.gone, event.content)
    }

    fun onSignalStrength(strength: Strength?) {
        // A null strength, or any value other than BAD or WEAK, shows level 1.
        val src = when (strength) {
            Strength.BAD -> R.drawable.selector_signal_level3
            Strength.WEAK -> R.drawable.selector_signal_level2
            else -> R.drawable.selector_signal_level1
        }
        mRemoteLayout.ivSignal.setImageResource(src)
    }

    fun scheduleHideControls() {
        // Drops any queued hide first, so repeated calls restart one 5 s countdown instead of
        // stacking hides.
        handler.removeMessages(2000)
        handler.sendEmptyMessageDelayed(2000, 5000L)
    }

    fun initLocalRenderer() {
        mLocalRenderer = view?.findViewById<MySurfaceViewRenderer>(R.id.local_renderer)!!
        view!!.findViewById<MySurfaceViewRenderer>(R.id.local_renderer).apply {
            init(getEglBaseContext(), FirstFrameListener(this, this@LandscapeRendererFragment))
            setMirror(getPresenter().isMirror())
            setEnableHardwareScaler(true)
            setZOrderMediaOverlay(true)
        }
        view!!.findViewById<ImageView>(R.id.ivEvertCamera).setOnClickListener {
            getPresenter().switchCamera()
        }
        view!!.findViewById<ImageView>(R.id.ivHideLocalRenderer).setOnClickListener {
            animateLocalRenderer(false)
        }
        // Clears a leftover auto-hide so it cannot close the window that is about to be shown.
        handler.removeMessages(2002)
        if (getPresenter().localMediaState().isCameraOn()) {
            // With the camera on, the local window is shown and then auto-hidden 5 s later.
            animateLocalRenderer(true, false)
            handler.sendEmptyMessageDelayed(2002, 5000L)
        } else {
            animateLocalRenderer(false, false)
        }
    }

    fun updateSpeakerIcon() {
        // Selected means the speaker is off, and that picks the off drawable below.
        mRemoteLayout.ivSpeaker.isSelected = !ConferenceState.isSpeakerOn()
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

    override fun onPause() {
        super.onPause()
        val singleVideo = view?.findViewById<FrameLayout>(R.id.flSingleVideo)
        // Only a visible single-video view gets its click handler run when the fragment pauses.
        if (singleVideo != null && singleVideo.visibility == View.VISIBLE) {
            view?.findViewById<FrameLayout>(R.id.flSingleVideo)?.performClick()
        }
    }

    fun updateShareTitle() {
        val it = getViewModel().playInfo().value
        // Guards the index. With 3 records, lastIndex is 2, so nowplayseq 2 sets the title and 3
        // leaves it unchanged.
        if (it != null && it.records.isNotEmpty() && it.records.lastIndex >= it.nowplayseq) {
            val board: FrameLayout? = doodleBoard
            board?.findViewById<TextView>(R.id.tvShareViewTitle)?.text = it.records[it.nowplayseq].name
        }
    }

    // 2000 hides the controls, 2001 the share title and 2002 the local window.
    fun onHandlerMessage(msg: Message): Boolean {
        when (msg.what) {
            // The return value of true tells the handler the message was consumed.
            2000 -> onRecordToggle()
            2001 -> hideShareControls()
            2002 -> animateLocalRenderer(false)
        }
        return true
    }

    fun onRemoteLayoutClick(v: View) {
        // A tap hides visible controls. Otherwise it shows them and starts the 5 s hide.
        if (mRemoteLayout.layoutControl.isVisible) {
            onRecordToggle()
        } else {
            showRemoteRenderers()
            handler.removeMessages(2000)
            handler.sendEmptyMessageDelayed(2000, 5000L)
        }
    }

    fun onShareViewClick(v: View) {
        val shareViewTitle = view?.findViewById<View>(R.id.clShareViewTitle)!!
        if (shareViewTitle.isVisible) {
            hideShareControls()
        } else {
            showShareControls()
        }
    }

    override fun startCameraPreview() {
        if (getPresenter().localMediaState().isCameraOn()) {
            mRemoteLayout.btnConfCamera.setImageResource(R.drawable.btn_conference_camera_on)
        } else {
            mRemoteLayout.btnConfCamera.setImageResource(R.drawable.btn_conference_camera_off)
        }
    }

    fun isPending(): Boolean {
        return pending
    }

    override fun onLeave() {
        activity?.runOnUiThread {
            // While pending, no auto-hide is queued, so the local window stays up.
            if (!isPending()) {
                handler.removeMessages(2002)
                handler.sendEmptyMessageDelayed(2002, 5000L)
            }
            setLocalRendererShown(true)
            mRemoteLayout.btnConfCamera.setImageResource(R.drawable.btn_conference_camera_on)
        }
    }

    override fun hideLoading() {
        activity?.runOnUiThread {
            // Clears the first-frame flag so the next stream's first frame is reported again.
            view!!.findViewById<MySurfaceViewRenderer>(R.id.local_renderer).eglRenderer.isFirstFrameRendered = false
            if (!getPresenter().localMediaState().shouldKeepLocalWindow()) {
                // Reads isLocalRendererShown before setLocalRendererShown(false) below clears it,
                // so this order matters.
                animateLocalRenderer(false, isLocalRendererShown)
            }
            setLocalRendererShown(false)
            mRemoteLayout.btnConfCamera.setImageResource(R.drawable.btn_conference_camera_off)
        }
    }

    override fun onRefreshLayout() {
        mLocalRenderer.visibility = View.GONE
        mRemoteLayout.btnConfCamera.setImageResource(R.drawable.ic_camera_disable)
    }

    override fun onDisconnected() {
        activity?.runOnUiThread {
            // Without audio permission, none of the mic icons change.
            if (getAudioPermission2()) {
                mRemoteLayout.btnConfMicrophone.setImageResource(R.drawable.btn_conference_microphone_off)
                doodleBoard?.findViewById<ImageView>(R.id.ivMic)?.setImageDrawable(
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_mic_off)
                )
                docShareBinding?.micView?.setImageResource(R.drawable.share_layout_mic_off)
                // Shared audio is stopped along with the mic. The view model flag is cleared so
                // its observers see that sharing ended.
                if (getPresenter().isSharingAudio()) {
                    getPresenter().stopShareAudio()
                    ToastUtil.getInstance(activity).showResource(R.string.close_mic_end_share_audio)
                    getViewModel().shareAudioOn().value = false
                }
            }
        }
    }

    override fun onReconnecting() {
        activity?.runOnUiThread {
            if (getAudioPermission2()) {
                doodleBoard?.findViewById<ImageView>(R.id.ivMic)?.setImageDrawable(
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_mic_on)
                )
                mRemoteLayout.btnConfMicrophone.setImageResource(R.drawable.btn_conference_microphone_on)
                docShareBinding?.micView?.setImageResource(R.drawable.share_layout_mic_on1)
            }
        }
    }

    override fun dismissDialog() {
        mRemoteLayout.btnConfMicrophone.setImageResource(R.drawable.ic_mic_disable)
    }

    override fun resetViewState() {
        activity?.runOnUiThread {
            val childCount = mRemoteLayout.flVideoLayout.childCount
            // Every child is checked against every layout entry. For the current user,
            // updateSingleStreamIcon runs once per child.
            for (i in 0 until childCount) {
                val frameLayout = mRemoteLayout.flVideoLayout.getChildAt(i)
                // Throws if VideoLayoutLiveData has no value yet.
                VideoLayoutLiveData.value!!.forEach {
                    if (it.user?.uid == getPresenter().currentUserId()) {
                        updateSingleStreamIcon(it)
                    }
                    // Volume text views are tagged with the user's uid. A child without that tag
                    // is skipped.
                    frameLayout.findViewWithTag<TextView>(it.user?.uid)?.let { textView ->
                        updateVolumeIcon(it, textView)
                    }
                }
            }
        }
    }

    override fun refreshShareView() {
        activity?.runOnUiThread {
            val contentView = LayoutInflater.from(context).inflate(R.layout.become_group_host, null)
            val viewToast = Toast(context)
            viewToast.view = contentView
            viewToast.duration = Toast.LENGTH_SHORT
            // A custom-view toast placed at the top, 70 dp down.
            viewToast.setGravity(Gravity.TOP, 0, DpUtils.dp2px(context!!, 70f))
            viewToast.show()
        }
    }
}
