/*
 * Holds a mutable name and read-only cid and uid strings, empty by default.
 */
package com.mobile.cc.meet.bean

data class UserInfo(
    var name: String? = "",
    val cid: String? = "",
    val uid: String? = ""
)
