package com.mobile.cc.meet.conf.participant

import android.content.Context
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The participant lists change from other threads' posts while a layout pass may still hold the
 * old item count; such an inconsistency is logged instead of crashing the meeting screen.
 */
class MyLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Log.e("MyLinearLayoutManager", "layout while the list changed", e)
        }
    }
}
