package com.mobile.cc.meet.bean

/**
 * The group of a locked room, sent back when joining is refused with reason 1305.
 */
class GroupInfo {
    var groupid: String = ""
    var cid: String = ""
    var topic: String = ""
}
