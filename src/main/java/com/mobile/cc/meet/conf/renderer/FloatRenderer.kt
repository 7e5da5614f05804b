/*
 * Shows a draggable floating video window over other apps. A SurfaceViewRenderer sits centered on
 * a black background, and a placeholder layer above it draws icon tiles over regions without
 * video. show() and hide() add this view to the WindowManager and remove it, using the overlay
 * parameters set up in init. Touch handling moves the window with the finger and treats tiny
 * movements as a click; any other release animates the window to the nearer side edge.
 * refreshVideoLayouts() rebuilds the placeholder from the current VideoLayoutLiveData value.
 */
package com.mobile.cc.meet.conf.renderer

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import app.core.util.DpUtils
import app.util.parse.str2decimal
import com.cc.baselibrary.BaseApplication
import com.cc.baselibrary.util.LogUtil
import com.mobile.cc.meet.R
import com.mobile.cc.meet.bean.VideoLayout
import com.mobile.cc.meet.bean.VideoLayoutLiveData
import com.mobile.cc.meet.conf.MySurfaceViewRenderer
import org.webrtc.EglBase
import org.webrtc.RendererCommon
import org.webrtc.SurfaceViewRenderer
import kotlin.math.abs
import kotlin.math.ceil

class FloatRenderer constructor(context: Context, eglBaseContext: EglBase.Context) :
    RelativeLayout(context) {

    /**
     * Assigned only in refreshVideoLayouts; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var videoLayouts: List<VideoLayout>
    var viewRenderer: SurfaceViewRenderer = MySurfaceViewRenderer(context)
    /**
     * Added after the renderer, so its tiles sit above the video and cover the regions that have
     * none.
     */
    var placeHolderView: RelativeLayout = RelativeLayout(context)
    /**
     * This declared member takes precedence over the View's synthetic layoutParams property, so
     * inside this class layoutParams means the window parameters unless a local variable shadows
     * it, as one does in init.
     */
    private var layoutParams: WindowManager.LayoutParams = WindowManager.LayoutParams()
    private var windowManager: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    /**
     * Previous raw position of the finger, used to turn each move into a delta.
     */
    private var lastRawX: Float = 0f
    private var lastRawY: Float = 0f
    /**
     * Raw position at ACTION_DOWN, used to tell a tap from a drag.
     */
    private var downRawX: Float = 0f
    private var downRawY: Float = 0f
    private var snapTargetX: Int = 0

    /**
     * 224dp in pixels. It is the width of the full placeholder box, and heights are taken as 9/16
     * of it.
     */
    val minDensityValue = DpUtils.dp2px(context, 224f)

    init {
        setBackgroundColor(Color.BLACK)
        // The renderer must be initialised with the EGL context before it can draw. No
        // renderer-events listener is passed here.
        viewRenderer.init(eglBaseContext, null)
        viewRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT)
        viewRenderer.setEnableHardwareScaler(true)
        // This local RelativeLayout.LayoutParams applies to the child view, not to the window.
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(CENTER_IN_PARENT)
        addView(viewRenderer, layoutParams)
        placeHolderView.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        addView(placeHolderView)
        // From API 26, overlays must use TYPE_APPLICATION_OVERLAY because TYPE_PHONE is deprecated
        // there. Adding either type needs the overlay permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            this.layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE
        }
        // FLAG_NOT_TOUCH_MODAL lets touches outside the window reach the windows behind it, and
        // FLAG_NOT_FOCUSABLE keeps key input away from it. The screen stays on while the window is
        // shown.
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        // 224 by 126 dp gives a 16:9 window.
        this.layoutParams.width = DpUtils.dp2px(context, 224f)
        this.layoutParams.height = DpUtils.dp2px(context, 126f)
        this.layoutParams.x =
            DpUtils.getScreenWidth(context) - DpUtils.dp2px(context, 224f - 16f)
        this.layoutParams.y = DpUtils.dp2px(context, 200f)
        this.layoutParams.gravity = Gravity.START or Gravity.TOP
    }

    override fun onAttachedToWindow() {
        if (parent != null) {
            super.onAttachedToWindow()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Compares action rather than actionMasked, so secondary-pointer events match no branch
        // and are ignored.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = event.rawX
                downRawY = event.rawY
                lastRawX = event.rawX
                lastRawY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                // Raw coordinates are relative to the screen, so the deltas stay valid while the
                // window itself moves.
                layoutParams.x += (event.rawX - lastRawX).toInt()
                layoutParams.y += (event.rawY - lastRawY).toInt()
                windowManager.updateViewLayout(this, layoutParams)
                lastRawX = event.rawX
                lastRawY = event.rawY
            }
            MotionEvent.ACTION_UP -> {
                // Less than 5px of total travel on both axes counts as a tap. For example, a press
                // at (100,100) released at (103,98) triggers performClick.
                if (abs(event.rawX - downRawX) < 5f && abs(event.rawY - downRawY) < 5f) {
                    performClick()
                } else {
                    // Snap to the nearest horizontal screen edge
                    val layoutCenterX = layoutParams.x + width / 2
                    // width is the view's own pixel width. For example, with a 1080px screen and a
                    // 600px view, x=700 gives a center of 1000, which is above 540, so the target
                    // is 480; x=100 gives a center of 400, so the target is 0.
                    snapTargetX = if (layoutCenterX > (DpUtils.getScreenWidth(context) / 2)) {
                        DpUtils.getScreenWidth(context) - width
                    } else {
                        0
                    }
                    // The duration in milliseconds equals the distance in pixels, so the snap
                    // moves at 1px per ms; going from 700 to 480 takes 220ms.
                    ValueAnimator.ofInt(layoutParams.x, snapTargetX)
                        .setDuration(abs(layoutParams.x - snapTargetX).toLong())
                        .apply {
                            addUpdateListener(ValueAnimator.AnimatorUpdateListener {
                                layoutParams.x = it.animatedValue as Int
                                // hide() may remove the view while the animation is still running;
                                // updateViewLayout then throws, and the exception is swallowed.
                                try {
                                    windowManager.updateViewLayout(this@FloatRenderer, layoutParams)
                                } catch (e: Exception) {

                                }
                            })
                            start()
                        }
                }
            }
        }
        // Consumes every event so that the rest of the gesture keeps arriving here even when no
        // child handles it.
        return true
    }

    /**
     * Returns true on every path. When the application counts no activities, the window is not
     * added.
     */
    fun show(): Boolean {
        if (BaseApplication.application.activityCount < 1) {
            return true
        }
        try {
            // addView throws if the view is already attached or the overlay permission is missing.
            // The error is logged and visibility is left unchanged.
            windowManager.addView(this, layoutParams)
            visibility = View.VISIBLE
        } catch (e: Exception) {
            LogUtil.log("FloatRenderer", "WindowManager addView Exception")
        }
        return true
    }

    fun hide() {
        try {
            // removeView throws when the view is not attached, for example on a second hide().
            // This is logged.
            windowManager.removeView(this)
            visibility = View.INVISIBLE
        } catch (e: Exception) {
            LogUtil.log("FloatRenderer", "WindowManager removeView Exception")
        }
    }

    fun refreshVideoLayouts() {
        // Throws if the live data has no value yet. Every placeholder tile is rebuilt from scratch
        // on each call.
        videoLayouts = VideoLayoutLiveData.value!!
        placeHolderView.removeAllViews()
        // With no regions, a single 224dp-wide tile, 9/16 as tall, shows a centered no-camera icon
        // on the no_video color. At 672px this is 672 by 378.
        if (videoLayouts.isEmpty()) {
            val frameLayoutLayoutView = FrameLayout(context)
            val frameLayoutLP = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            frameLayoutLP.width = minDensityValue
            frameLayoutLP.height = minDensityValue * 9 / 16
            frameLayoutLayoutView.setBackgroundColor(
                ContextCompat.getColor(
                    context!!,
                    R.color.no_video
                )
            )
            val imageViewLP = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            imageViewLP.gravity = Gravity.CENTER
            // The icon is 59/202 of the tile height and 86/360 of its width; for a 672 by 378 tile
            // that is 160 by 110.
            imageViewLP.height = frameLayoutLP.height * 59 / 202
            imageViewLP.width = frameLayoutLP.width * 86 / 360
            val imageView = ImageView(context)
            imageView.layoutParams = imageViewLP
            imageView.setImageResource(R.drawable.ic_all_par_no_camera)
            frameLayoutLayoutView.addView(imageView)
            frameLayoutLayoutView.layoutParams = frameLayoutLP
            placeHolderView.addView(frameLayoutLayoutView)
            return
        }
        for (videoLayout in videoLayouts) {
            val frameLayoutLayoutView = FrameLayout(context)
            val frameLayoutLP = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Region fractions are parsed from strings. Width and left scale by the full box
            // width; height and top scale by 9/16 of it and are rounded up. For example, at 672px,
            // width 0.5, height 0.5, left 0.5 and top 0 give a 336 by 189 tile at left 336, top 0.
            frameLayoutLP.width = (minDensityValue * videoLayout.region.area.width.str2decimal()).toInt()
            frameLayoutLP.height =
                ceil(minDensityValue * videoLayout.region.area.height.str2decimal() * 9.toFloat() / 16.toFloat()).toInt()
            frameLayoutLP.leftMargin = (minDensityValue * videoLayout.region.area.left.str2decimal()).toInt()
            frameLayoutLP.topMargin =
                ceil(minDensityValue * videoLayout.region.area.top.str2decimal() * 9.toFloat() / 16.toFloat()).toInt()
            frameLayoutLayoutView.layoutParams = frameLayoutLP
            val imageViewLP = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            imageViewLP.gravity = Gravity.CENTER
            // The icon is square, with a side of 38/90 of the tile height; a 189px tile gets a
            // 79px icon.
            imageViewLP.height = frameLayoutLP.height * 38 / 90
            imageViewLP.width = frameLayoutLP.height * 38 / 90
            val imageView = ImageView(context)
            imageView.layoutParams = imageViewLP
            // Tiles whose video is available get no icon and no background, so the renderer
            // beneath shows through.
            if (!videoLayout.videoAvailable) {
                when {
                    // Fixed regions show ic_part_leave when inMeet is false and ic_part_no_camera
                    // otherwise. Every other region shows ic_no_part. All three use the no_video
                    // background.
                    videoLayout.fixed -> {
                        if (!videoLayout.inMeet) {// 不在会议中
                            imageView.setImageResource(R.drawable.ic_part_leave)
                            frameLayoutLayoutView.addView(imageView)
                            frameLayoutLayoutView.setBackgroundColor(
                                ContextCompat.getColor(
                                    context!!,
                                    R.color.no_video
                                )
                            )
                        } else {
                            imageView.setImageResource(R.drawable.ic_part_no_camera)
                            frameLayoutLayoutView.addView(imageView)
                            frameLayoutLayoutView.setBackgroundColor(
                                ContextCompat.getColor(
                                    context!!,
                                    R.color.no_video
                                )
                            )
                        }
                    }
                    else -> {
                        imageView.setImageResource(R.drawable.ic_no_part)
                        frameLayoutLayoutView.addView(imageView)
                        frameLayoutLayoutView.setBackgroundColor(
                            ContextCompat.getColor(
                                context!!,
                                R.color.no_video
                            )
                        )
                    }
                }
            }
            placeHolderView.addView(frameLayoutLayoutView)
        }
    }
}
