package com.cc.baselibrary.bean

/**
 * A member's application for a group power ("audio" or "share"), as the server sends it.
 */
data class GroupPowerApplyDown(
    var gid: String? = null,
    var type: String? = null,
    var applicant: Applicant? = null
) {
    data class Applicant(var uid: String? = null)
}
