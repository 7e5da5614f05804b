/*
 * Two optional Boolean flags, each null unless the caller supplies it.
 */
package com.cc.baselibrary.bean

data class LinkStateChange(
    val signalState: Boolean? = null,
    val ccState: Boolean? = null
)
