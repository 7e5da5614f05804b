package com.mobile.cc.meet.bean

/**
 * A room status message from the conference server: status "destroy" (with deleteReason) or
 * "update", whose data "active"/"inactive" is the room's audio.
 */
class WillRoomStatusBean {
    var status: String? = null
    var data: String? = null
    var deleteReason: String? = null
}
