package com.cc.baselibrary.bean

/**
 * Meeting details a web page hands over for sharing; isInitor marks the meeting's host.
 */
data class ShareInfo(
    var name: String? = "",
    var createdTime: String? = "",
    var duration: String = "",
    var hostName: String? = "",
    var roomId: String? = "",
    var shortlink: String? = "",
    var hostshortlink: String? = "",
    var phoneAccessNumber: String? = "",
    var phoneGuestPassCode: String? = "",
    var isInitor: Boolean = false
)
