/*
 * Inflates the doodle-board layout into this frame and hands the presenter to its DrawingView,
 * whose lateinit mPresenter must be set before any stroke is sent.
 */
package com.mobile.cc.meet.conf.doodle

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.mobile.cc.meet.R
import com.mobile.cc.meet.conf.ConferencePresenter

class DoodleBoard(context: Context,presenter: ConferencePresenter) : FrameLayout(context) {
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_doodle_board,this)
        findViewById<DrawingView>(R.id.drawingView).mPresenter = presenter

    }
}
