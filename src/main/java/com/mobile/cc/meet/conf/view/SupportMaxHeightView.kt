package com.mobile.cc.meet.conf.view

import android.content.Context
import android.util.AttributeSet

class SupportMaxHeightView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : androidx.appcompat.widget.LinearLayoutCompat(
    context,
    attrs,
    defStyleAttr
) {
    var mMaxHeight = 0

    fun setMaxHeight(maxHeight: Int) {
        mMaxHeight = maxHeight
    }

    /**
     * Every mode caps the height at mMaxHeight and keeps the mode, except UNSPECIFIED, which becomes
     * AT_MOST mMaxHeight. For example, AT_MOST 800 with a
     * cap of 600 becomes AT_MOST 600. With the default cap of 0, the height is 0 until set.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)
        if (heightMode == MeasureSpec.EXACTLY) {
            heightSize = if (heightSize > mMaxHeight) mMaxHeight else heightSize
        }
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            heightSize = mMaxHeight
        }
        if (heightMode == MeasureSpec.AT_MOST) {
            heightSize = if (heightSize > mMaxHeight) mMaxHeight else heightSize
        }
        val maxHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
            heightSize,
            if (heightMode == MeasureSpec.UNSPECIFIED) MeasureSpec.AT_MOST else heightMode
        )
        super.onMeasure(widthMeasureSpec, maxHeightMeasureSpec)
    }
}
