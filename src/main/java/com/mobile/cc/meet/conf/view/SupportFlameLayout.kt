/*
 * Passes each touch event to a parent ViewGroup before handling it itself, unless the latest up
 * came 500 ms or more after the latest down. Between a down and its up, the stored up time is
 * older, so the difference is negative and events pass. A 300 ms press forwards its up; an 800 ms
 * press does not.
 */
package com.mobile.cc.meet.conf.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout

class SupportFlameLayout :
    FrameLayout {

    private var touchDownTime = 0L
    private var touchUpTime = 0L

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownTime = System.currentTimeMillis()
            }
            MotionEvent.ACTION_UP -> {
                touchUpTime = System.currentTimeMillis()
            }
        }

        val p = parent
        if (p is ViewGroup) {
            if (touchUpTime - touchDownTime < 500) {
                p.onTouchEvent(event)
            }
        }

        return super.onTouchEvent(event)
    }

}
