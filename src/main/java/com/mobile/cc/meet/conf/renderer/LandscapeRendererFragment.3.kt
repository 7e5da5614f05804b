package com.mobile.cc.meet.conf.renderer

import android.graphics.Color
import android.view.SurfaceView
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.core.util.RxBus
import app.core.util.ToastUtil
import app.core.util.DpUtils
import app.core.util.setGone
import app.core.util.setVisible
import app.im.util.getGreenVolumeIcon
import app.meet.core.conf.helper.getMyDocAuthority
import app.meet.core.conf.renderer.RendererCallback
import app.meet.core.conf.renderer.doodle.DoodleEvent
import com.cc.baselibrary.view.CustomizeAlertDialog
import com.mobile.cc.meet.R
import com.mobile.cc.meet.bean.VideoLayoutLiveData
import com.mobile.cc.meet.conf.MySurfaceViewRenderer
import com.mobile.cc.meet.conf.doodle.DrawingView
import com.mobile.cc.meet.databinding.LayoutCustomRendererBinding

class LandscapeRendererFragment : RendererFragment(), RendererCallback, View.OnClickListener {

    private var remoteViews: ArrayList<View> = ArrayList()
    private lateinit var viewPage: CustomViewPager
    private lateinit var mDrawingView: DrawingView
    private var drawingEnabled2 = false
    private lateinit var mRemoteLayout: LayoutCustomRendererBinding

    /**
     * This undoes showSingleVideo: it re-enables paging, stops the single stream and hides the
     * overlay.
     */
    fun onSingleVideoClick(v: View) {

        viewPage.setScrollable(true)

        v.visibility = GONE
        presenter.stopSingleStream()
        // The renderer is cleared before hiding, so the last frame isn't seen the next time it
        // opens.
        view?.findViewById<MySurfaceViewRenderer>(R.id.single_renderer)?.clearImage()
        view?.findViewById<SurfaceView>(R.id.single_renderer)?.visibility = GONE
        view?.findViewById<View>(R.id.flSingleVideoBg)?.visibility = GONE
        onCameraSwitch()
    }

    /**
     * Every available-video entry whose region id matches is shown and subscribed. If no entry
     * matches, or the list is null, nothing changes.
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
                            view?.findViewById<TextView>(R.id.tvSingleStreamName)?.text =
                                data.user?.name?.let {
                                    // Names longer than 10 characters are cut. A 12-character name
                                    // shows its first 10 characters plus "...", 13 in all. A null
                                    // name leaves the text null.
                                    if (it.length > 10) it.substring(
                                        0,
                                        10
                                    ) + "..." else it
                                }

                            view?.findViewById<TextView>(R.id.tvSingleStreamName)?.compoundDrawablePadding =
                                DpUtils.dp2px(requireContext(), 16f)

                            // The volume icon appears only when the audio state is known and the
                            // host has the indicator enabled. Otherwise all compound drawables are
                            // cleared, so an icon from an earlier open doesn't stay.
                            if (data.audioAvailable != null && requireHostActivity().isVolumeIndicatorEnabled()) {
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
                                    // When audio is unavailable, the icon is built with -1 as its
                                    // volume and given 16dp width instead of 14dp.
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
                            presenter.subscribeSingle(
                                data.user?.uid,
                                view?.findViewById(R.id.single_renderer),
                            )
                            // Paging is locked while the single video is open, so swipes don't
                            // move the pager under it. onSingleVideoClick unlocks it again.
                            viewPage.setScrollable(false)

                        }
                    }
                }
            }
        }
    }

    /**
     * This must run after the view exists. The !! throws if the view or drawingView is missing.
     */
    fun initDrawingView() {

        mDrawingView = view?.findViewById(R.id.drawingView)!!

        // The red button icon and the red pen colour are set together, so the starting selection
        // matches what is drawn.
        view?.findViewById<ImageView>(R.id.btnSelectedColor)?.setImageResource(R.mipmap.normal_rad)
        pathPresenter.setPenColor(ContextCompat.getColor(requireContext(), R.color.penColorRed))

        view?.findViewById<ImageView>(R.id.btnSelectedColor)?.setOnClickListener {
            // Choosing a colour, opening or closing the palette, or answering the clear dialog
            // unchecks the rubber, leaving eraser mode.
            view?.findViewById<CheckBox>(R.id.cbRubber)?.setChecked(false)
            showColorPanel()
        }

        view?.findViewById<ImageView>(R.id.imgPen)?.setOnClickListener {
            // The drawing view is reset even when annotation is refused.
            mDrawingView.reset()
            // An authority level of 0 means the user may not annotate
            if (getMyDocAuthority().authority().level() == 0) {
                ToastUtil.getInstance(context)
                    .showText(getString(R.string.forbidNote))
            } else {
                view?.findViewById<CheckBox>(R.id.cbRubber)?.setChecked(false)
                pathPresenter.openPalette()
                // Share and mic buttons are hidden while the palette is open. Closing the palette
                // shows them again.
                setGone(view?.findViewById(R.id.ivTurnVerticalShare)!!)
               setGone(view?.findViewById(R.id.ivMic)!!)

            }
        }

        view?.findViewById<ImageView>(R.id.imgClosePalette)?.setOnClickListener {
            view?.findViewById<CheckBox>(R.id.cbRubber)?.setChecked(false)
            pathPresenter.closePalette()
            onMuteToggle()
            setVisible(view?.findViewById(R.id.ivTurnVerticalShare)!!)
            setVisible(view?.findViewById(R.id.ivMic)!!)
        }

        onMuteToggle()

        // DoodleEvent may be posted from any thread, so the UI update is moved onto the main
        // thread. If the activity is gone the event is dropped. The subscription lives in
        // disposables and ends with them.
        disposables.add(RxBus.getInstance().toObservable(
            DoodleEvent::class.java).subscribe {

                activity?.runOnUiThread {
                    onMuteToggle()

                }

        })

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
                        // Strokes are cleared first, then the view is reset after the dialog
                        // closes.
                        mDrawingView.clear()
                        dialog.dismiss()
                        mDrawingView.reset()
                    }

                },
            )
            builder.show()
        }

        // The checked id is passed on even when it matches no colour below. In that case the pen
        // colour stays the same.
        view?.findViewById<RadioGroup>(R.id.panelColor)?.setOnCheckedChangeListener { group, checkedId ->
            view?.findViewById<CheckBox>(R.id.cbRubber)?.setChecked(false)
            pathPresenter.setCheckedColor(checkedId)
            if (checkedId == R.id.black) {
                pathPresenter.setPenColor(Color.BLACK)
            } else if (checkedId == R.id.white) {
                pathPresenter.setPenColor(Color.WHITE)
            } else if (checkedId == R.id.rad) {
                // Theme colours need a context, and requireContext throws once the fragment is
                // detached, so the change is skipped then. Black and white need no context.
                if (context != null)
                    pathPresenter.setPenColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.penColorRed
                        )
                    )
            } else if (checkedId == R.id.yellow) {
                if (context != null)
                    pathPresenter.setPenColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.penColorYellow
                        )
                    )
            } else if (checkedId == R.id.blue) {
                if (context != null)
                    pathPresenter.setPenColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.penColorBlue
                        )
                    )
            } else if (checkedId == R.id.cyan) {
                if (context != null)
                    pathPresenter.setPenColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.penColorLightBlue
                        )
                    )
            } else if (checkedId == R.id.green) {
                if (context != null)
                    pathPresenter.setPenColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.penColorGreen
                        )
                    )
            }
        }
    }

    /**
     * mRemoteLayout is lateinit, so calling this before it is assigned throws.
     */
    fun setRemoteLock(lock: Boolean){
        if(lock)
            mRemoteLayout.btnParticipant.background = ContextCompat.getDrawable(requireContext(), R.drawable.selector_participant_lock)
        else
            mRemoteLayout.btnParticipant.background = ContextCompat.getDrawable(requireContext(), R.drawable.btn_conference_participant)
    }

}
