/*
 * Data class for one team member; only invite_status is var, so it can be changed in place.
 */
package com.cc.baselibrary.bean.meetgroup

data class User(
    val allow_divide: Int,
    val cid: String,
    var invite_status: Int,
    val name: String,
    val pre_divide: Int,
    val pre_thost:Int,
    val status: Int,
    val thost: Int,
    val uid: String
)
