package app.core.util

import android.view.View

fun View.setGone() {
    visibility = View.GONE
}

fun View.setVisible() {
    visibility = View.VISIBLE
}

/**
 * INVISIBLE keeps the view's layout space, whereas GONE releases it.
 */
fun View.setInvisible() {
    visibility = View.INVISIBLE
}
