/*
 * A seek bar that stops scrolling ancestors from stealing its drag. On every touch event it walks
 * up the view tree to the nearest pager, list, grid or scroll view and asks it not to intercept,
 * then passes the event to the normal seek bar handling. A down event is also replayed to itself
 * as a move before the down is handled. Each call to that replay re-enters onTouchEvent, which
 * repeats the intercept request.
 */
package com.mobile.cc.meet.conf.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewParent
import android.widget.AbsListView
import android.widget.GridView
import android.widget.HorizontalScrollView
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.viewpager.widget.ViewPager
import com.mobile.cc.meet.R

class DomesticSeekBar @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.seekBarStyle
) : AppCompatSeekBar(context!!, attrs, defStyleAttr) {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With no matching container, this is the first ancestor that is not a View (the window's
        // root), which also accepts the request; it is null only when the bar has no parent.
        val parent = findNonScrollableParent(this)
        parent?.requestDisallowInterceptTouchEvent(true)

        // Also dispatch a copy of the down event as a move event
        if (event.action == MotionEvent.ACTION_DOWN) {
            val evup = MotionEvent.obtain(event)
            evup.action = MotionEvent.ACTION_MOVE
            dispatchTouchEvent(evup)
            evup.recycle()
        }

        return super.onTouchEvent(event)
    }

    /**
     * Recursive, one call per ancestor level. A parent that is one of the five listed types is
     * returned at once. A View parent is searched further, and any other parent ends the walk and
     * is returned.
     */
    fun findNonScrollableParent(view: View): ViewParent? {
        val parent = view.parent
        parent ?: return parent

        return if (parent is ViewPager
            || parent is AbsListView
            || parent is ScrollView
            || parent is HorizontalScrollView
            || parent is GridView
        ) {
            parent
        } else {
            if (parent is View) {
                findNonScrollableParent(parent)
            } else {
                parent
            }
        }

    }
}
