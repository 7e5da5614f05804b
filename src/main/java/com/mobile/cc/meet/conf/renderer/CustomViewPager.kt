/*
 * A ViewPager whose swiping can be switched off through scrollable. When it is false, the pager
 * reports that it cannot scroll horizontally and never intercepts touches, so child views receive
 * them. Touch handling still goes through the base class, and the intercept and touch results are
 * logged.
 */
package com.mobile.cc.meet.conf.renderer

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class CustomViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    /**
     * Read on every check, so a change takes effect from the next touch event.
     */
    var scrollable = true

    override fun canScrollHorizontally(direction: Int): Boolean {
        return if (scrollable) {
            super.canScrollHorizontally(direction)
        } else {
            false
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (scrollable) {
            val res = super.onInterceptTouchEvent(ev)
            Log.d("view", "onInterceptTouchEvent: $res")
            res
        } else {
            false
        }
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        val res = super.onTouchEvent(ev)
        Log.d("view", "onTouchEvent: $res")
        return res
    }
}
