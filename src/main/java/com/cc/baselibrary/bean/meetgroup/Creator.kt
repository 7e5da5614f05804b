/*
 * Value record naming a group's creator by cid, name and uid.
 */
package com.cc.baselibrary.bean.meetgroup

data class Creator(
    val cid: String,
    val name: String,
    val uid: String
)
