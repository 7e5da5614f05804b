/*
 * Immutable trio of strings; equality and hashing compare all three.
 */
package com.cc.baselibrary.bean

data class Sess(val cid: String, val gid: String, val name: String)
