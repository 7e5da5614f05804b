package com.mobile.cc.meet.conf.renderer

import android.content.pm.ActivityInfo
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import app.core.util.DpUtils
import app.core.util.StringUtils
import app.core.util.setGone
import app.core.util.setVisible
import conference.ui.ConferenceControlView
import conference.ui.ConferenceState
import app.util.parse.str2decimal
import app.im.util.getGreenVolumeIcon
import com.mobile.cc.meet.R
import com.mobile.cc.meet.bean.VideoLayout
import com.mobile.cc.meet.conf.VideoConferencingActivity
import com.mobile.cc.meet.conf.doodle.DoodleBoard
import com.mobile.cc.meet.conf.view.SupportFlameLayout
import com.mobile.cc.meet.databinding.LayoutCustomRendererBinding
import com.mobile.cc.meet.databinding.LayoutDocShareHorizontalBinding
import org.webrtc.SurfaceViewRenderer

class LandscapeRendererFragment : RendererFragment(), ConferenceControlView, View.OnClickListener  {

    lateinit var mRemoteLayout: LayoutCustomRendererBinding
    lateinit var remoteRenderer: SurfaceViewRenderer
    lateinit var viewPage: CustomViewPager
    val remoteViews = ArrayList<View>()


    /**
     * 课件是否已经共享到视图
     */
    var docShared = false
    var initialized = false
    var docShareBinding: LayoutDocShareHorizontalBinding? = null
    var doodleBoard: DoodleBoard? = null


    /**
     * 渲染视频
     */
    fun renderVideoLayouts(videoLayouts: List<VideoLayout>) {
        // Each call rebuilds the whole layout from the given list.
        mRemoteLayout.flVideoLayout.removeAllViews()
        if (videoLayouts.isEmpty()) {
            //没有视频布局时，显示一个带无摄像头图标的占位视图
            mRemoteLayout.flVideoLayout.addView(
                SupportFlameLayout(requireContext()).apply {
                    val layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                    // The placeholder is a 16:9 box whose height is getMinDensityValue2(); a value
                    // of 900 gives 1600x900.
                    layoutParams.width = 16 * getMinDensityValue2() / 9
                    layoutParams.height = getMinDensityValue2()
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
                                // `layoutParams` here resolves to the placeholder's local params,
                                // not the ImageView's own, so the icon scales with the
                                // placeholder: a 360x202 box gives an 86x59 icon.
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
                    // Region sizes and offsets are fractions from str2decimal. Heights and tops
                    // scale by the box height, while widths and lefts also take the 16:9 factor.
                    // With width "0.5" and a height of 900, the width is 0.5*900*16/9 = 800.
                    layoutParams.width =
                        ((str2decimal(videoLayout.region.area.width) * getMinDensityValue2()) * 16 / 9).toInt()
                    layoutParams.height =
                        (str2decimal(videoLayout.region.area.height) * getMinDensityValue2()).toInt()
                    layoutParams.leftMargin =
                        (str2decimal(videoLayout.region.area.left) * getMinDensityValue2() * 16 / 9).toInt()
                    layoutParams.topMargin =
                        (str2decimal(videoLayout.region.area.top) * getMinDensityValue2()).toInt()
                    setLayoutParams(layoutParams)
                    background = ContextCompat.getDrawable(requireContext(), R.drawable.shape_stoke_gray)
                    renderParticipantView(videoLayout, this)
                    // A click within 500 ms of the last one on the same region id counts as a
                    // double click and opens that region alone. The timestamp is stored on every
                    // click, so a third quick click also counts.
                    setOnClickListener {
                        //判断点击去掉之前一次双击操作。
                        if (areaClickTime[videoLayout.region.id] != null) {
                            val now = System.currentTimeMillis()
                            val last = areaClickTime[videoLayout.region.id]!!
                            if (now - last < 500L) {//认为进行双击操作
                                showSingleVideo(videoLayout.region.id)
                            }
                        }
                        areaClickTime[videoLayout.region.id] = System.currentTimeMillis()
                    }
                    // Returning false leaves the long press unconsumed.
                    setOnLongClickListener {
                        false
                    }
                })
        }
    }

    fun updateSingleStreamIcon(video: VideoLayout) {
        // The icon is only updated when volume display is on and the single-video frame is
        // showing.
        if (!mActivity.isMikeVolumeDisplay()) {
            return
        }
        if (this.requireView().findViewById<FrameLayout>(R.id.flSingleVideo).visibility != View.VISIBLE) {
            return
        }
        val tvSingleStreamName = this.requireView().findViewById<TextView>(R.id.tvSingleStreamName)
        tvSingleStreamName.compoundDrawablePadding = DpUtils.dp2px(requireContext(), 16f)
        // A null audioAvailable leaves the current icon as it is.
        video.audioAvailable?.let {
            if (it) {//音量图标跟随着人名移动了
                val volumeIcon = getGreenVolumeIcon(video.volume)
                volumeIcon?.setBounds(0, 0, DpUtils.dp2px(requireContext(), 16f), DpUtils.dp2px(requireContext(), 17f))
                this.requireView().findViewById<TextView>(R.id.tvSingleStreamName)
                    .setCompoundDrawables(volumeIcon, null, null, null)
            } else {
                // -1 is passed in place of a volume when audio is not available.
                val volumeIcon = getGreenVolumeIcon(-1)
                volumeIcon?.setBounds(0, 0, DpUtils.dp2px(requireContext(), 16f), DpUtils.dp2px(requireContext(), 17f))
                this.requireView().findViewById<TextView>(R.id.tvSingleStreamName)
                    .setCompoundDrawables(volumeIcon, null, null, null)
            }
        }
    }

    fun onFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            // The system bars are hidden again each time the window regains focus.
            hideSystemUi()
        }
    }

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
        doodleBoard?.findViewById<TextView>(R.id.tvSharerInfoLand)?.text =
            "${StringUtils.truncate(ConferenceState.roomName, 5)}${getString(R.string.sharing)}"
    }

    fun removeDocShareView() {
        // Only acts when the doc view is still a page, so a repeated call does nothing. With
        // POSITION_NONE in the adapter, notifyDataSetChanged rebuilds every page.
        if (remoteViews.contains(docShareBinding?.root)) {
            remoteViews.remove(docShareBinding?.root)
            docShareBinding?.webViewWrapper?.removeView(mActivity.docWebView)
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
        docShareBinding?.docShareBottomLands?.let { setGone(it) }
        viewPage.setScrollable(true)
    }

    fun setControlsVisible(show: Boolean) {
        // Paging is turned off while the controls are shown.
        viewPage.setScrollable(!show)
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
        (activity as VideoConferencingActivity).enableOrientationListener()
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
    }

    /**
     * 在主线程更新本地渲染视图的大小
     */
    fun updateLocalRendererSize(width: Int, height: Int) {
        // When the fragment has no activity, nothing runs and the size is not changed.
        activity?.runOnUiThread {
            val localRenderer = requireView().findViewById<SurfaceViewRenderer>(R.id.local_renderer)
            resetLocalRendererSize(localRenderer, width, height)
        }
    }

    /**
     * ViewPager 的适配器，页面取自 rendererList
     */
    inner class CustomAdapter : PagerAdapter() {
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun getCount(): Int {
            return rendererList.size
        }

        /**
         * Every page is treated as changed, so notifyDataSetChanged destroys and re-adds all pages
         * and list removals take effect.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The pager adds views straight from rendererList, so each view must have no other
            // parent when its page is created.
            updateRemotePointLayout()
            val view = rendererList[position]
            container.addView(view)
            // A DoodleBoard gets its drawing view set up again and its path state reset each time
            // it is placed in the pager.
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
            // The object is the view that instantiateItem returned.
            container.removeView(`object` as View)
            updateRemotePointLayout()
        }
    }

    companion object
}
