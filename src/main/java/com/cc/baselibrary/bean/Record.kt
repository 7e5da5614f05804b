/*
 * Immutable trio of strings; equality and hashing compare all three.
 */
package com.cc.baselibrary.bean

data class Record(val fileId: String, val name: String, val url: String)
