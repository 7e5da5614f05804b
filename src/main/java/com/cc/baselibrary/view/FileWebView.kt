/*
 * Settles touch conflicts between a WebView and the scrolling container around it. On touch-down
 * it asks the nearest scrolling ancestor not to intercept, so the page gets the gesture. When
 * sideways scrolling hits an edge, the interrupt flag decides whether that ancestor may take the
 * gesture back.
 */
package com.cc.baselibrary.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewParent
import android.webkit.WebView
import android.widget.AbsListView
import android.widget.GridView
import android.widget.HorizontalScrollView
import android.widget.ScrollView
import androidx.viewpager.widget.ViewPager

class FileWebView : WebView {
    private val TAG = "FileWebView"

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * When false, the parent never gets the gesture. When true, nothing is requested on
     * touch-down, and the parent may intercept again at a horizontal edge.
     */
    var interrupt = false

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 处理控制事件冲突
        if (event.action == MotionEvent.ACTION_DOWN) {
            if (!interrupt) {
                findScrollParent(this)?.requestDisallowInterceptTouchEvent(true)
            }
        }

        val result = super.onTouchEvent(event)
        Log.d(TAG, "onTouchEvent: $result")
        return result
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        Log.d(TAG, "onScrollChanged: $l$t")
        super.onScrollChanged(l, t, oldl, oldt)
    }

    // 横向滚动到边界时，根据 interrupt 决定是否禁止父容器拦截事件
    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        if (clampedX) {
            // With interrupt true this passes false, so a parent such as a ViewPager can take over
            // a swipe once the page can scroll no further sideways.
            findScrollParent(this)?.requestDisallowInterceptTouchEvent(!interrupt)
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
    }


    /**
     * Walks up the ancestors and returns the first listed scroll container. If there is none, it
     * returns the first non-View parent, which is the top of the hierarchy, or null when the view
     * is detached.
     */
    private fun findScrollParent(tag: View): ViewParent? {
        val parent = tag.parent ?: return null
        if (parent is ViewPager ||
            parent is AbsListView ||
            parent is ScrollView ||
            parent is HorizontalScrollView ||
            parent is GridView
        ) return parent
        return if (parent is View) findScrollParent(parent) else parent
    }
}
