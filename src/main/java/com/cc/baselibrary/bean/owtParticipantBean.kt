package com.cc.baselibrary.bean

/**
 * A conference participant's info; user is Base64 of OwtParticipantUserInfoBean JSON.
 */
data class owtParticipantBean(
    var user: String? = null,
    var ptid: String? = null,
    var platform: String = ""
)
