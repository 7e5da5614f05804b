package com.cc.baselibrary.bean

/**
 * The logged-in user: account name, company id, session id and user id.
 */
data class WillUserInfo(
    var account: String? = null,
    var cid: String? = null,
    var sid: String? = null,
    var uid: String? = null
)
