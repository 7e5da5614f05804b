/*
 * Wraps a PortraitRendererFragment as a no-argument function that calls its updateLayoutByCount.
 */
package com.mobile.cc.meet.conf.renderer

class UpdateLayoutByCountFunction(private val renderer: PortraitRendererFragment) : () -> Unit {
    override fun invoke() {
        renderer.updateLayoutByCount()
    }
}
