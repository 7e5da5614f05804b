/*
 * Sets View visibility, both as extensions and as plain functions.
 */
package app.core.util

import android.view.View

fun View.setGone() {
    visibility = View.GONE
}

fun View.setVisible() {
    visibility = View.VISIBLE
}

fun View.setInvisible() {
    visibility = View.INVISIBLE
}

/**
 * Renamed on the JVM because setGone(View) would clash with the extension's compiled signature.
 */
@JvmName("setGoneOf")
fun setGone(view: View) = view.setGone()

@JvmName("setVisibleOf")
fun setVisible(view: View) = view.setVisible()

@JvmName("setInvisibleOf")
fun setInvisible(view: View) = view.setInvisible()
