package com.mobile.cc.meet.conf.renderer

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import com.cc.baselibrary.BaseApplication
import com.cc.baselibrary.util.LogUtil
import com.mobile.cc.meet.R
import com.mobile.cc.meet.bean.ShareStreamInfo
import com.mobile.cc.meet.bean.StreamType
import com.mobile.cc.meet.conf.MySurfaceViewRenderer
import com.mobile.cc.meet.conf.doodle.DoodleBoard
import com.mobile.cc.meet.conf.doodle.DrawingView
import com.mobile.cc.meet.databinding.LayoutCustomRendererBinding
import app.core.util.DpUtils
import app.core.util.setGone
import app.core.util.setVisible
import app.meet.pathview.PathPresenter
import conference.ui.ConferenceControlView
import org.webrtc.RendererCommon
import org.webrtc.SurfaceViewRenderer

/**
 * Landscape conference screen: a pager of remote, single-video and shared-board pages, plus
 * whiteboard controls.
 */
class LandscapeRendererFragment: RendererFragment(), ConferenceControlView, View.OnClickListener {
    companion object {

    }

    private var parentHeight: Int = 0
    private lateinit var viewPage: CustomViewPager

    //关于白板
    lateinit var doodlePresenter: PathPresenter
    private var pending = false

    private var docShared = false
    private var drawingEnabled2 = false
    fun updateDocShareControls() {
        mDoodleBoard!!.run {
            // While a document is shared, the stop button and lock show and the bottom bar follows
            // drawingEnabled2. Otherwise all three are hidden.
            if (docShared) {

                if (drawingEnabled2) {
                    findViewById<ConstraintLayout>(R.id.clShareViewBottom).setVisible()
                } else {
                    findViewById<ConstraintLayout>(R.id.clShareViewBottom).setGone()
                }

                findViewById<TextView>(R.id.tvStopFileShare).setVisible()
                findViewById<ImageView>(R.id.ivLock).setVisible()
                scheduleHideControls()
            } else {
                findViewById<ConstraintLayout>(R.id.clShareViewBottom).setGone()
                findViewById<TextView>(R.id.tvStopFileShare).setGone()
                findViewById<ImageView>(R.id.ivLock).setGone()
            }
        }
    }

    private var mDoodleBoard: DoodleBoard? = null
    private lateinit var mDrawingView: DrawingView

    override fun onExit() {
        view!!.findViewById<LinearLayout>(R.id.layoutPalette).visibility = View.GONE
    }

    override fun onSpeakerToggle() {
        mDrawingView.visibility = View.VISIBLE
    }

    override fun onHangUp() {
        mDrawingView.visibility = View.GONE
    }

    override fun onCameraSwitch() {

        val presenter = getPresenter()
        // The pen shows only when doodling is enabled and the single video is hidden. Every other
        // path hides it.
        if (presenter.isDoodleEnabled()) {
            if (view!!.findViewById<FrameLayout>(R.id.flSingleVideo).visibility != View.VISIBLE) {
                view?.findViewById<ImageView>(R.id.imgPen)?.visibility = View.VISIBLE
                return
            }
        }
        view?.findViewById<ImageView>(R.id.imgPen)?.visibility = View.GONE
    }

    override fun onRefresh() {
        view!!.findViewById<ImageView>(R.id.imgPen).visibility = View.GONE
    }

    override fun onJoinSuccess() {
        // May be called off the main thread, and the pager and views must be touched on the UI
        // thread.
        activity?.runOnUiThread {
            viewPage.scrollable = true
            val doodleBoard = mDoodleBoard
            // When nothing is shared after joining, the board page is dropped. The pager goes back
            // to page 0 only if the single video is showing.
            if (getPresenter().getShareState() == RendererFragment.ShareState.Unshared && doodleBoard != null) {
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

    override fun onShareStreamUpdated(shareStreamInfo: ShareStreamInfo) {
        LogUtil.d(simpleClassName, "onShareStreamAdded")
        activity?.runOnUiThread {
            with(mDoodleBoard!!) {
                // Always hidden first, so the audio background shows only for an insert stream
                // that has no video.
                findViewById<FrameLayout>(R.id.viewInsertAudioBGL).setGone()
                //插播开始
                if (shareStreamInfo.type == StreamType.INSERT_STREAM && !shareStreamInfo.videoState) {
                    findViewById<FrameLayout>(R.id.viewInsertAudioBGL).setVisible()
                    hostActivity.dismissLoading()
                }
                refreshSharerInfo()
                if (shareStreamInfo.videoState) {
                    // Cleared so the next frame counts as a first frame again. The board is then
                    // added and shown from onFirstFrameRendered rather than here.
                    mShareRenderer.eglRenderer.isFirstFrameRendered = false
                } else {
                    hostActivity.dismissLoading()
                    val contentViews = getContentViews()
                    // The contains check keeps the board from being added twice. add(1, ...) needs
                    // at least one page already in the list.
                    if (!contentViews.contains(this)) {
                        contentViews.add(1, this)
                    }
                    viewPage.adapter?.notifyDataSetChanged()

                    view?.findViewById<View>(R.id.share_renderer_loading)?.visibility = View.GONE
                }
            }
        }
    }

    private lateinit var mShareRenderer: MySurfaceViewRenderer
    fun createShareLayout(): DoodleBoard {
        val context = requireContext()
        val presenter = getPresenter()
        val doodleBoard = DoodleBoard(context, presenter)//创建白板
        doodleBoard.setOnClickListener(colorClickListener)

        mShareRenderer = doodleBoard.findViewById(R.id.renderer)
        doodleBoard.findViewById<ImageView>(R.id.ivMic).setOnClickListener(this)
        doodleBoard.findViewById<ImageView>(R.id.ivTurnVerticalShare).setOnClickListener(this)
        doodleBoard.findViewById<ImageView>(R.id.ivLock).setOnClickListener(this)
        mShareRenderer.init(eglBaseContext, object : RendererCommon.RendererEvents {
            override fun onFrameResolutionChanged(w: Int, h: Int, rotation: Int) {
                LogUtil.d(simpleClassName, "onFrameResolutionChanged: w${w} h=${h}")

                // WebRTC renderer events arrive on the render thread, so layout changes are posted
                // to the UI thread.
                hostActivity.runOnUiThread {
                    val smallLp = mShareRenderer.layoutParams
                    // Frames wider than 16:9 take a width of 16/9 of the screen height and a
                    // height that keeps their aspect. With a 1080 screen height, a 1920x800 frame
                    // gets 1920x800. Other frames fill the screen height: a 1280x960 frame gets
                    // 1440x1080.
                    if (w.toFloat() / h > (16.0f / 9.0f)) {
                        smallLp.width = DpUtils.getScreenHeight(BaseApplication.getContext()) * 16 / 9
                        smallLp.height = (smallLp.width * (h.toFloat() / w)).toInt()
                    } else {
                        smallLp.height = DpUtils.getScreenHeight(BaseApplication.getContext())
                        smallLp.width = (smallLp.height * (w.toFloat() / h)).toInt()
                    }
                    mShareRenderer.layoutParams = smallLp
                }
            }

            override fun onFirstFrameRendered() {
                hostActivity.dismissLoading()
                activity?.runOnUiThread {
                    var needUpdatePage = false
                    val contentViews = getContentViews()
                    if (!contentViews.contains(mDoodleBoard!!)) {
                        contentViews.add(1, mDoodleBoard!!)
                        needUpdatePage = true
                    }
                    val viewPage = viewPage
                    viewPage.adapter?.notifyDataSetChanged()

                    // The pager jumps only when the board was just added, so a repeated first
                    // frame leaves the current page alone. The target index moves to 2 while the
                    // extra page is shown.
                    if (needUpdatePage) {//白板共享
                        if (getViewModel().getExtraPageShown().value == true) {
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

    private val clickListener: View.OnClickListener
    private var secondaryClickListener: View.OnClickListener
    private var colorClickListener: View.OnClickListener
    private val simpleClassName: String

    private lateinit var mRemoteLayout: LayoutCustomRendererBinding
    private var audioSwitchOn = false
    private lateinit var remoteViews: ArrayList<View>

    private lateinit var mRemoteRenderer: SurfaceViewRenderer

    fun createRemoteRendererLayout() {
        val layoutInflater = LayoutInflater.from(context)
        // Inflated with no parent and not attached. The root is placed into the layout elsewhere.
        mRemoteLayout = DataBindingUtil.inflate(
            layoutInflater, R.layout.layout_custom_renderer, null, false
        )

        mRemoteRenderer = mRemoteLayout.remoteRenderer
        mRemoteLayout.root.setOnClickListener(secondaryClickListener)
        mRemoteLayout.flVideoLayout.setOnClickListener(secondaryClickListener)

        // No renderer events are needed for the remote view, so none are passed.
        mRemoteRenderer.init(eglBaseContext, null)
        mRemoteRenderer.setEnableHardwareScaler(true)
        mRemoteRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT)
        view!!.findViewById<FrameLayout>(R.id.flSingleVideo)
            .setOnClickListener(::onSingleVideoClick)
        view!!.findViewById<MySurfaceViewRenderer>(R.id.single_renderer).run {
            init(
                eglBaseContext,
                object : RendererCommon.RendererEvents {
                    override fun onFirstFrameRendered() {
                        // Posted to the view so the loading and status views are hidden on the UI
                        // thread.
                        singleVideoRoot?.post {
                            singleVideoRoot!!.findViewById<View>(R.id.single_video_loading).visibility =
                                View.GONE
                            singleVideoRoot!!.findViewById<ImageView>(R.id.single_part_status).visibility =
                                View.GONE
                            singleVideoRoot!!.findViewById<View>(R.id.single_part_statusBg).visibility =
                                View.GONE
                        }
                    }

                    override fun onFrameResolutionChanged(w: Int, h: Int, rotation: Int) {

                        hostActivity.runOnUiThread {
                            val lp = layoutParams
                            // Portrait frames fill the container height and landscape frames fill
                            // its width, with the other side scaled by integer math. In a
                            // container 1000 high, a 720x1280 frame becomes 562x1000.
                            if (h > w) {
                                lp.height =
                                    singleVideoRoot!!.findViewById<FrameLayout>(R.id.flSingleVideo).height
                                lp.width = lp.height * w / h
                            } else {
                                lp.width =
                                    singleVideoRoot!!.findViewById<FrameLayout>(R.id.flSingleVideo).width
                                lp.height = lp.width * h / w
                            }

                            layoutParams = lp
                        }
                    }

                })
            setEnableHardwareScaler(true)
            setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT)
            // Places this SurfaceView's surface above other SurfaceViews in the window, such as
            // the share renderer.
            setZOrderMediaOverlay(true)
        }
    }

}
