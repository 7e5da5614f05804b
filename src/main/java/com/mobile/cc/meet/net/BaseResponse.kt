/*
 * Generic response envelope carrying a payload of type T plus status metadata, with data-class
 * equality and copy.
 */
package com.mobile.cc.meet.net

data class BaseResponse<T>(
    val data: T,
    val host: String,
    val info: String,
    val log_key: String,
    val permission: Int,
    val status: Int,
    val ts: Long
)
