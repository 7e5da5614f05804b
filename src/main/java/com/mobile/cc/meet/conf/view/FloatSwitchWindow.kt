/*
 * A draggable overlay window, drawn over other apps, holding a collapsible panel with stop-share
 * and stop-audio-share buttons. show() adds it to the WindowManager and hide() removes it. In
 * between, dragging moves it by rewriting the shared layoutParams, a tap inside a button fires its
 * listener, and a release after a drag animates it to the nearer screen edge. The arrow icons open
 * or collapse the panel, and one Handler collapses an open panel 3 s after the last interaction.
 * Its queue is cleared on touch-down, in both toggles and in hide(), so a stale collapse or
 * re-snap never fires later.
 */
package com.mobile.cc.meet.conf.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.core.util.DpUtils
import app.core.util.setGone
import app.core.util.setVisible
import com.cc.baselibrary.util.LogUtil
import com.mobile.cc.meet.R
import kotlin.math.abs

class FloatSwitchWindow(context: Context) : RelativeLayout(context) {

    private val windowManager: WindowManager
    private val layoutParams: WindowManager.LayoutParams
    /**
     * Previous raw touch position; each move adds only the change since this point.
     */
    private var lastRawX = 0f
    private var lastRawY = 0f
    /**
     * Raw position at touch-down, used on release to tell a tap from a drag.
     */
    private var downRawX = 0f
    private var downRawY = 0f
    /**
     * Edge x chosen on release after a drag: 0 or screen width minus view width.
     */
    private var targetX = 0
    var stopShareClickListener: OnClickListener? = null
    var stopShreAudioClickListener: OnClickListener? = null

    private val className = javaClass.simpleName
    /**
     * Bound to the looper of the thread that builds the view; it runs the delayed collapse and the
     * right-edge re-snap.
     */
    private val handler = Handler()
    
    init {
        val rlLayoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT)
        rlLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        // Inflated without a parent, then added centered with the params above.
        val view = LayoutInflater.from(context).inflate(R.layout.float_switch_layout, null)
        view.findViewById<ImageView>(R.id.float_left_arrow).setOnClickListener { view -> toggleLeftPanel() }
        view.findViewById<ImageView>(R.id.float_right_arrow).setOnClickListener { view -> toggleRightPanel() }
        // Below Android Q the audio button stays hidden, and the toggles never show it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            LogUtil.d(className, "Build.VERSION.SDK_INT < Build.VERSION_CODES.Q , hide share audio icon")
            setGone(view.findViewById<LinearLayout>(R.id.ll_stop_audio))
        }
        addView(view, rlLayoutParams)
        layoutParams = WindowManager.LayoutParams()
        // Overlay windows need TYPE_APPLICATION_OVERLAY from Android O on; older releases use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE
        }
        // The window never takes key focus, and touches outside its bounds go to the windows
        // behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        layoutParams.width = LayoutParams.WRAP_CONTENT
        layoutParams.height = LayoutParams.WRAP_CONTENT
        layoutParams.format = PixelFormat.RGBA_8888
        layoutParams.x = 0
        // START|TOP gravity makes x and y offsets from the top-left corner, so the window starts
        // at the left edge, 200 dp down.
        layoutParams.y = DpUtils.dp2px(context, 200f)
        layoutParams.gravity = Gravity.START or Gravity.TOP
        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }

    /**
     * The panel counts as open when the share button is visible. Collapsing hides both buttons;
     * opening shows them and starts the auto-hide timer. This arrow is the one shown while the
     * window is docked on the left.
     */
    private fun toggleRightPanel() {
        handler.removeCallbacksAndMessages(null)
        if (findViewById<LinearLayout>(R.id.ll_stop_share).visibility == View.VISIBLE) {
            setGone(findViewById<LinearLayout>(R.id.ll_stop_audio))
            setGone(findViewById<LinearLayout>(R.id.ll_stop_share))
            findViewById<ImageView>(R.id.float_right_arrow).setImageResource(R.drawable.ic_float_arrow_right)
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                setVisible(findViewById<LinearLayout>(R.id.ll_stop_audio))
            }
            setVisible(findViewById<LinearLayout>(R.id.ll_stop_share))
            findViewById<ImageView>(R.id.float_right_arrow).setImageResource(R.drawable.ic_float_arrow_left)
            scheduleAutoHide()
        }
    }

    /**
     * Same open/collapse logic as toggleRightPanel, for the arrow shown while docked on the right.
     */
    private fun toggleLeftPanel() {
        handler.removeCallbacksAndMessages(null)
        if (findViewById<LinearLayout>(R.id.ll_stop_share).visibility == View.VISIBLE) {
            setGone(findViewById<LinearLayout>(R.id.ll_stop_audio))
            setGone(findViewById<LinearLayout>(R.id.ll_stop_share))
            findViewById<ImageView>(R.id.float_left_arrow).setImageResource(R.drawable.ic_float_arrow_left)
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                setVisible(findViewById<LinearLayout>(R.id.ll_stop_audio))
            }
            setVisible(findViewById<LinearLayout>(R.id.ll_stop_share))
            findViewById<ImageView>(R.id.float_left_arrow).setImageResource(R.drawable.ic_float_arrow_right)
            scheduleAutoHide()
        }
        // Posted after the panel's width change so this.width is the new width, and the window
        // stays flush right: with screen 1080 px and width 300 px, x becomes 780.
        handler.postDelayed({ layoutParams.x = DpUtils.getScreenWidth(context) - this.width
            windowManager.updateViewLayout(this, layoutParams)
        }, 0)
    }

    override fun onAttachedToWindow() {
        if (parent != null) {
            super.onAttachedToWindow()
        }
    }

    /**
     * Returns true for every event so this view receives the whole gesture.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastRawX = event.rawX
                lastRawY = event.rawY
                downRawX = event.rawX
                downRawY = event.rawY
                // Stops the pending collapse so the panel stays open while it is touched.
                handler.removeCallbacksAndMessages(null)
            }
            MotionEvent.ACTION_MOVE -> {
                val tempX = event.rawX - lastRawX
                val tempY = event.rawY - lastRawY
                // Raw deltas are truncated to whole pixels: a move of (12.4, -3.0) shifts the
                // window by (12, -3).
                layoutParams.x = layoutParams.x + tempX.toInt()
                layoutParams.y = layoutParams.y + tempY.toInt()
                windowManager.updateViewLayout(this, layoutParams)
                lastRawX = event.rawX
                lastRawY = event.rawY
            }
            MotionEvent.ACTION_UP -> {
                // A release within 5 px of the press on both axes is a tap. The audio button's
                // bounds are checked first, then the share button's, and a tap outside both does
                // nothing.
                if (abs(event.rawX - downRawX) < 5 && abs(event.rawY - downRawY) < 5) {

                    //target 音频
                    if (event.x > findViewById<LinearLayout>(R.id.ll_stop_audio).x
                        && event.x < findViewById<LinearLayout>(R.id.ll_stop_audio).x + findViewById<LinearLayout>(R.id.ll_stop_audio).width
                        && event.y > findViewById<LinearLayout>(R.id.ll_stop_audio).y
                        && event.y < findViewById<LinearLayout>(R.id.ll_stop_audio).y + findViewById<LinearLayout>(R.id.ll_stop_audio).height) {
                            stopShreAudioClickListener?.onClick(findViewById(R.id.ll_stop_audio))
                    } else if (event.x > findViewById<LinearLayout>(R.id.ll_stop_share).x
                        && event.x < findViewById<LinearLayout>(R.id.ll_stop_share).x + findViewById<LinearLayout>(R.id.ll_stop_share).width
                        && event.y > findViewById<LinearLayout>(R.id.ll_stop_share).y
                        && event.y < findViewById<LinearLayout>(R.id.ll_stop_share).y + findViewById<LinearLayout>(R.id.ll_stop_share).height) {
                        stopShareClickListener?.onClick(findViewById(R.id.ll_stop_share))
                    }
                } else {
                    // Snaps to whichever half holds the window's center. With screen 1080 px,
                    // width 200 px and x 500, the center 600 is past 540, so targetX is 880.
                    targetX = if (layoutParams.x + width / 2 > DpUtils.getScreenWidth(context) / 2) {
                        DpUtils.getScreenWidth(context) - this.width
                    } else {
                        0
                    }
                    // Duration equals the distance in milliseconds: 380 px takes 380 ms.
                    val animator = ValueAnimator.ofInt(layoutParams.x, targetX).setDuration(abs(layoutParams.x - targetX).toLong())
                    animator.addUpdateListener { animation ->
                        layoutParams.x = animation.animatedValue as Int
                        // updateViewLayout throws once the view is no longer attached, for example
                        // after hide() during the animation; the frame is then dropped.
                        try {
                            windowManager.updateViewLayout(this@FloatSwitchWindow, layoutParams)
                        } catch (exception: Exception) {

                        }
                    }
                    animator.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator?) {
                        }

                        override fun onAnimationEnd(animation: Animator?) {
                            // Docked right shows only the left arrow, docked left only the right
                            // arrow. The arrow points inward when the panel is collapsed and
                            // outward when it is open.
                            if (layoutParams.x > resources.displayMetrics.widthPixels / 2) {
                                setVisible(findViewById<ImageView>(R.id.float_left_arrow))
                                setGone(findViewById<ImageView>(R.id.float_right_arrow))
                                if (findViewById<LinearLayout>(R.id.ll_stop_share).visibility == View.VISIBLE) {
                                    findViewById<ImageView>(R.id.float_left_arrow).setImageResource(R.drawable.ic_float_arrow_right)
                                } else {
                                    findViewById<ImageView>(R.id.float_left_arrow).setImageResource(R.drawable.ic_float_arrow_left)
                                }
                            } else {
                                setGone(findViewById<ImageView>(R.id.float_left_arrow))
                                setVisible(findViewById<ImageView>(R.id.float_right_arrow))
                                if (findViewById<LinearLayout>(R.id.ll_stop_share).visibility == View.VISIBLE) {
                                    findViewById<ImageView>(R.id.float_right_arrow).setImageResource(R.drawable.ic_float_arrow_left)
                                } else {
                                    findViewById<ImageView>(R.id.float_right_arrow).setImageResource(R.drawable.ic_float_arrow_right)
                                }
                            }
                        }

                        override fun onAnimationCancel(animation: Animator?) {
                        }

                        override fun onAnimationRepeat(animation: Animator?) {
                        }
                    })
                    animator.start()
                }
                // Runs after every release; it does nothing while the panel is collapsed.
                scheduleAutoHide()
            }
        }
        return true
    }

    fun show(): Boolean {
        try {
            // Throws if the view is already added or overlay permission is missing. That is
            // logged, and false is returned.
            windowManager.addView(this, layoutParams)
            // Clears the INVISIBLE mark left by hide(), which scheduleAutoHide checks.
            visibility = View.VISIBLE
            scheduleAutoHide()
        } catch (exception: Exception) {
            LogUtil.writeLog("FloatSwitchWindow", "WindowManager addView Exception")
            return false
        }
        return true
    }

    /**
     * After 3 s it runs the toggle for the side the window sits on, which collapses the panel. It
     * does nothing once hide() has marked the view INVISIBLE, or while the panel is collapsed.
     */
    private fun scheduleAutoHide() {
        if (visibility == View.INVISIBLE || findViewById<LinearLayout>(R.id.ll_stop_share).visibility != View.VISIBLE) {
            return
        }
        handler.removeCallbacksAndMessages(null)
        // The side is judged by the window's center. With 1080 px, x 880 and width 200, 980 is
        // past 540, so the left-arrow toggle runs, which also re-snaps the window to the right
        // edge.
        if (layoutParams.x + width / 2 > resources.displayMetrics.widthPixels / 2) {
            handler.postDelayed( { toggleLeftPanel() }, 3000)
        } else {
            handler.postDelayed( { toggleRightPanel() }, 3000)
        }
    }

    /**
     * Pending handler work is dropped first. INVISIBLE is set only if removal succeeds, because a
     * failed removeView jumps straight to the log.
     */
    fun hide() {
        try {
            handler.removeCallbacksAndMessages(null)
            windowManager.removeView(this)
            visibility = View.INVISIBLE
        } catch (exception: Exception) {
            LogUtil.writeLog(className, "WindowManager removeView Exception")
        }
    }

    fun setStopShareCLickListener(onClickListener: OnClickListener) {
        stopShareClickListener = onClickListener
    }

    fun setStopShareAudioClickListener(onClickListener: OnClickListener) {
        stopShreAudioClickListener = onClickListener
    }

    /**
     * Only swaps the audio button's icon and label; the listeners and panel state are unchanged.
     */
    fun setShareAudioState(on: Boolean) {
        findViewById<ImageView>(R.id.image_share_audio).setImageResource(if (on) R.drawable.ic_float_share_audio_on else R.drawable.ic_float_share_audio_off)
        findViewById<TextView>(R.id.txt_share_audio).setText(if (on) R.string.share_audio_on else R.string.share_audio_off)
    }
}
