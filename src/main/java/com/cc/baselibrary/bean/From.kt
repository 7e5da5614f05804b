/*
 * Immutable record of five non-null fields, including a Long ts.
 */
package com.cc.baselibrary.bean

data class From(
    val cid: String,
    val dev: String,
    val name: String,
    val ts: Long,
    val uid: String
)
