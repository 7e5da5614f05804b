/*
 * Ties a Region to an optional UserInfo and stream, with mutable availability, fixed, inMeet and
 * volume fields.
 */
package com.mobile.cc.meet.bean

data class VideoLayout(
    val region: Region,
    var user: UserInfo? = null,
    val stream: String? = "",
    var videoAvailable: Boolean = false,
    var audioAvailable: Boolean? = null,
    var fixed: Boolean = false,
    var inMeet: Boolean = false,
    var volume: Int = 0
)
