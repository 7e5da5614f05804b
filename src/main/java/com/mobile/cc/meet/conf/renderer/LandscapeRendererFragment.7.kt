package com.mobile.cc.meet.conf.renderer

import android.animation.Animator
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.state.AudibleState
import app.core.util.RxBus
import app.core.util.setGone
import app.core.util.setInvisible
import app.core.util.setVisible
import com.blankj.utilcode.util.SpanUtils
import com.cc.baselibrary.bean.WillParticipant
import com.mobile.cc.meet.R
import com.mobile.cc.meet.bean.VideoLayout
import com.mobile.cc.meet.bean.VideoLayoutLiveData
import com.mobile.cc.meet.conf.MySurfaceViewRenderer
import com.mobile.cc.meet.conf.doodle.DoodleBoard
import com.mobile.cc.meet.conf.signal.Strength
import com.mobile.cc.meet.conf.view.BubbleItemDecoration
import com.mobile.cc.meet.databinding.LayoutCustomRendererBinding
import com.mobile.cc.meet.databinding.LayoutDocShareHorizontalBinding
import com.mobile.cc.meet.variable.IceType
import conference.ui.ConferenceControlView
import conference.ui.ConferenceState
import app.meet.pathview.PathPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator
import jp.wasabeef.recyclerview.animators.SlideInRightAnimator
import org.webrtc.SurfaceViewRenderer

// Landscape renderer fragment: the document-share view and its listeners, the local
// renderer show and hide animation, the screen-share tips, and the view setup in onViewCreated.
class LandscapeRendererFragment : RendererFragment(), ConferenceControlView, View.OnClickListener {

    private lateinit var mRemoteLayout: LayoutCustomRendererBinding

    private lateinit var mLocalRenderer: MySurfaceViewRenderer

    private lateinit var mShareRenderer: MySurfaceViewRenderer

    private lateinit var mRemoteRenderer: SurfaceViewRenderer

    private val clickListener: View.OnClickListener = View.OnClickListener { onClick(it) }
    var inMeeting: Boolean = false

    private var alpha: Float = 0.0f

    private lateinit var viewPage: CustomViewPager

    var docShareBinding: LayoutDocShareHorizontalBinding? = null

    private var remoteViews: ArrayList<View> = ArrayList()

    private var mMainView: View? = null

    private var doodleBoard: DoodleBoard? = null

    private val logTag: String = "LandscapeRendererFragment"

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
        if (presenter.audioState.microphone) {
            docShareBinding?.micView?.setImageResource(R.drawable.share_layout_mic_on1)
        } else {
            docShareBinding?.micView?.setImageResource(R.drawable.share_layout_mic_off)
        }
        viewModel.sharerParticipant.observe(viewLifecycleOwner){
            updateDocSharer(it)
        }
        viewModel.videoShow.observe(viewLifecycleOwner){
            // A null value from these LiveData throws on !!.
            handleVideoShowChange(it!!)
        }
        viewModel.audioShow.observe(viewLifecycleOwner){
            handleAudioShowChange(it!!)
        }
        viewModel.shareShow.observe(viewLifecycleOwner){
            handleShareShowChange(it!!)
        }
    }

    private fun onShareLayoutClick(it: View) {
        switchToLandscape()
    }

    private fun updateDocSharer(it: WillParticipant?) {
        // The argument is ignored; the name always comes from ConferenceState.participant.
        docShareBinding?.docSharerNameLands?.text = getString(
            R.string.doc_sharer,
            ConferenceState.participant?.name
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

    fun animateLocalRenderer(show: Boolean, animate: Boolean = true) {
        // inMeeting changes as soon as the animation is requested, not when it ends.
        inMeeting = show
        val layout = requireView().findViewById<ConstraintLayout>(R.id.clLocalRenderer)
        layout.isEnabled = show
        val tvLocalRendererControl = requireView().findViewById<TextView>(R.id.tvLocalRendererControl)
        // The pivot is the centre of the control text, so the renderer grows out of and shrinks
        // back into that control.
        layout.pivotX = (tvLocalRendererControl.left + tvLocalRendererControl.width / 2).toFloat()
        layout.pivotY = (tvLocalRendererControl.bottom - tvLocalRendererControl.height / 2).toFloat()
        // With animate false the duration is 0, so the layout jumps to its end state but the same
        // listener callbacks still run.
        val duration = if (animate) {
            500L
        } else {
            0L
        }
        if (show) {
            val localRenderer = requireView().findViewById<View>(R.id.local_renderer)
            // The renderer is made visible before scaling up so it is drawn while it grows.
            setVisible(localRenderer)
            layout.animate().scaleX(1.0f).scaleY(1.0f)
                .x((tvLocalRendererControl.left).toFloat())
                .y((tvLocalRendererControl.bottom - tvLocalRendererControl.height).toFloat())
                .setDuration(duration).setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {}

                    override fun onAnimationEnd(animation: Animator?) {}

                    // A cancelled show leaves the control text hidden and does nothing else.
                    override fun onAnimationCancel(animation: Animator?) {}

                    // The control text is hidden as the renderer begins to expand, so the two are
                    // not shown together.
                    override fun onAnimationStart(animation: Animator?) {
                        val tvControl = requireView().findViewById<TextView>(R.id.tvLocalRendererControl)
                        setInvisible(tvControl)
                    }

                }).start()
        } else {
            layout.animate().scaleX(0.0f).scaleY(0.0f)
                .x((0.0f))
                .y((0.0f))
                .setDuration(duration).setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {}

                    // The renderer is only made gone after the shrink finishes; doing it earlier
                    // would cut the animation short.
                    override fun onAnimationEnd(animation: Animator?) {
                        val localRenderer = requireView().findViewById<View>(R.id.local_renderer)
                        setGone(localRenderer)
                        val tvControl = requireView().findViewById<TextView>(R.id.tvLocalRendererControl)
                        // The control text comes back only when audioRouteLeastOne is true and
                        // playMusicState is false; otherwise it stays invisible and keeps its
                        // space.
                        if (presenter.audioState.audioRouteLeastOne && !presenter.audioState.playMusicState) {
                            setVisible(tvControl)
                        } else {
                            setInvisible(tvControl)
                        }
                    }

                    // If a hide is cancelled, for example by a new show on the same layout, the
                    // renderer stays visible and the control text keeps its state.
                    override fun onAnimationCancel(animation: Animator?) {}

                    override fun onAnimationStart(animation: Animator?) {
                    }

                }).start()
        }
    }

    fun updateScreenShareTips(end: Boolean) {
        if (!end) {
            setVisible(mRemoteLayout.clScreenShare)
            val siss = SpanUtils.with(mRemoteLayout.tvShareScreenTip)
            val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_share_tips)
            // getDrawable returning null here throws.
            siss.appendImage(drawable!!)
            siss.append(getString(R.string.text_share_screen_tips))
            siss.create()
            // Below API 29 the share-audio switch and its label are removed from the tip.
            if (Build.VERSION.SDK_INT < 29) {
                setGone(mRemoteLayout.icShareAudioSwitch)
                setGone(mRemoteLayout.tvShareAudioSwitch)
            }
        } else {
            setGone(mRemoteLayout.clScreenShare)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d(logTag, "onViewCreated: ")
        initLocalRenderer()
        attachPathPresenter(PathPresenter(this))
        initViews()
        doodleBoard = createDoodleBoard()
        // Page order follows remoteViews: the remote layout is always first, and the doodle board
        // is added only while a document is shared.
        remoteViews.add(mRemoteLayout.root)
        // 文档共享，绘画视图
        if (presenter.shareState == ShareState.Shared) {
            remoteViews.add(doodleBoard!!)
        }
        bindListeners()
        // mMainView must already be set by this point; the !! throws otherwise.
        viewPage = mMainView!!.findViewById(R.id.vp)
        viewPage.pageMargin = 1
        // Up to 3 pages on each side stay attached, so renderer views are not torn down when
        // paging away.
        viewPage.offscreenPageLimit = 3
        viewPage.adapter = CustomAdapter()
        showLoading()
        viewPage.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // The selected page is kept in the view model so it can be restored when the view
                // is recreated.
                viewModel.currentPage.value = position
                val view = getContentViews()[position]
                // Only the document-share page shows the scale tip.
                if (view == docShareBinding?.root) {
                    val fileWebPresenter = hostActivity.fileWebPresenter
                    fileWebPresenter?.showScaleTip2()
                }
            }

        })
        // 开启自动隐藏控制view的定时器
        scheduleHideControls()
        // Renderers are bound only after initLocalRenderer and initViews have run, since the
        // lateinit renderer fields are used here.
        presenter.bindRenderers(mLocalRenderer, mRemoteRenderer, mShareRenderer)
        VideoLayoutLiveData.observe(viewLifecycleOwner) {
            onVideoLayoutsChanged(it)
        }

        viewModel.volume.observe(viewLifecycleOwner) {
            onVolumeChanged(it)
        }
        disposables.add(RxBus.getInstance().toObservable(IceType::class.java)
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
            onIceTypeChanged(it)
        }, { onError(it) }))

        // The loading indicators stay hidden if the presenter reports that the renderer has
        // already shown video.
        if (!presenter.isRemoteRendered) {
            mRemoteLayout.remoteRendererLoading.visibility = View.VISIBLE
        }
        if (!presenter.isShareRendered) {
            view.findViewById<View>(R.id.share_renderer_loading)?.visibility = View.VISIBLE
        }
        disposables.add(
            RxBus.getInstance().toObservable(
                AudibleState::class.java
            ).observeOn(AndroidSchedulers.mainThread())
                .subscribe { audibleState: AudibleState? ->
                    onAudioRouteChanged(
                        audibleState!!
                    )
                })
        onJoinFailed()
        updateSpeakerIcon()
        viewModel.shareViewUpdate.observe(viewLifecycleOwner) {
            onShareViewUpdated(it)
        }
        // reverseLayout is true, so item 0 sits at the bottom and later items stack upward.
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
        // For applyInfoRV only the add duration is raised to 500 ms; removals keep the animator's
        // default.
        view.findViewById<RecyclerView>(R.id.applyInfoRV).itemAnimator = SlideInRightAnimator()
        view.findViewById<RecyclerView>(R.id.applyInfoRV).itemAnimator?.apply {
            addDuration = 500
        }
        view.findViewById<RecyclerView>(R.id.meetInfoRV).adapter = hostActivity.meetInfoAdapter
        view.findViewById<RecyclerView>(R.id.applyInfoRV).adapter = hostActivity.applyInfoAdapter
        view.findViewById<RecyclerView>(R.id.speakerRV).adapter = hostActivity.speakerAdapter
        view.findViewById<RecyclerView>(R.id.speakerRV).addItemDecoration(
            BubbleItemDecoration()
        )
        // 订阅信号更新事件
        disposables.add(
            RxBus.getInstance().toObservable(
                Strength::class.java
            ).observeOn(AndroidSchedulers.mainThread())
                .subscribe { strength ->
                    onStrengthChanged(
                        strength
                    )
                }
        )
        // The saved page is restored without smooth scrolling, after the adapter is set; with no
        // saved value the pager stays on its first page.
        viewModel.currentPage.value?.let {
            viewPage.setCurrentItem(it, false)
        }
    }

    private fun onVideoLayoutsChanged(it: List<VideoLayout>) {
        renderVideoLayouts(it)
    }

    companion object
}
