/*
 * Mutable pair of a visibility flag and an activity class name.
 */
package com.cc.baselibrary.bean

data class AppVisible(
    var visible: Boolean,
    var activityClassName: String
)
