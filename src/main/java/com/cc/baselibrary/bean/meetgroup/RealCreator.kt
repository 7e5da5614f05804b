/*
 * Has the same cid, name and uid fields as Creator, but is a separate type.
 */
package com.cc.baselibrary.bean.meetgroup

data class RealCreator(
    val cid: String,
    val name: String,
    val uid: String
)
