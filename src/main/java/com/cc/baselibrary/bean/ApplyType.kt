/*
 * Two-value enum distinguishing AUDIO from SHARE, with no behavior attached.
 */
package com.cc.baselibrary.bean

enum class ApplyType {
    AUDIO,
    SHARE
}
