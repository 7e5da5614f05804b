/*
 * A FrameLayout that inflates layout_custom_renderer into itself when constructed, so the inflated
 * views become its own children.
 */
package com.mobile.cc.meet.conf.renderer

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.mobile.cc.meet.R

class CustomRendererLayout(context: Context) : FrameLayout(context) {
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_custom_renderer, this)
    }
}
