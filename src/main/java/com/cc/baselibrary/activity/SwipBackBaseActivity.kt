package com.cc.baselibrary.activity

import android.view.MotionEvent
import android.view.ViewConfiguration

/**
 * BaseActivity that the user can also close by swiping right from the left edge: the screen
 * follows the finger and finishes when let go past a third of its width, otherwise it slides back.
 */
open class SwipBackBaseActivity : BaseActivity() {

    private var downX = -1f
    private var swiping = false

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val decor = window.decorView
        when (ev.actionMasked) {
            // Only a touch that starts within 20dp of the left edge can become a swipe.
            MotionEvent.ACTION_DOWN -> {
                downX = if (ev.rawX <= 20 * resources.displayMetrics.density) ev.rawX else -1f
                swiping = false
            }
            MotionEvent.ACTION_MOVE -> if (downX >= 0) {
                val dx = ev.rawX - downX
                if (!swiping && dx > ViewConfiguration.get(this).scaledTouchSlop) {
                    swiping = true
                    // The views under the finger stop tracking the touch once it is a swipe.
                    val cancel = MotionEvent.obtain(ev)
                    cancel.action = MotionEvent.ACTION_CANCEL
                    super.dispatchTouchEvent(cancel)
                    cancel.recycle()
                }
                if (swiping) {
                    decor.translationX = maxOf(0f, dx)
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (swiping) {
                swiping = false
                downX = -1f
                if (decor.translationX > decor.width / 3f) finish() else decor.translationX = 0f
                return true
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
