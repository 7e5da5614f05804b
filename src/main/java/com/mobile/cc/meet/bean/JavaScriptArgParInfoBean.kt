/*
 * Holds a host flag and call type, with userAgent defaulting to Android and lang defaulting to
 * zh-CN.
 */
package com.mobile.cc.meet.bean

data class JavaScriptArgParInfoBean(var isHost: Boolean,
                                    var callType: Int,
                                    var userAgent: String = "Android",
                                    var lang: String = "zh-CN")
