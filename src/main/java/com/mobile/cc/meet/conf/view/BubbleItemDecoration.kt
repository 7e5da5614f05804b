/*
 * Adds 6.67 dp of space below every RecyclerView item, converted to pixels with the application
 * context, and keeps whatever other offsets the base class set.
 */
package com.mobile.cc.meet.conf.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.core.util.DpUtils
import com.cc.baselibrary.BaseApplication

class BubbleItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.bottom = DpUtils.dp2px(BaseApplication.application, 6.67f)
    }
}
