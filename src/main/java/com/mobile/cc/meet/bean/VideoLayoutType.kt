/*
 * Layout kinds; VideoLayoutDetailBean gives AVERAGE and FOCUS localized labels, and TITLE its
 * title text.
 */
package com.mobile.cc.meet.bean

enum class VideoLayoutType {
    TITLE,
    AUTO, AVERAGE, FOCUS
}
