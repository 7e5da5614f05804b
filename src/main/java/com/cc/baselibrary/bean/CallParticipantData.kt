/*
 * Pairs a required Data value with a required type string.
 */
package com.cc.baselibrary.bean

data class CallParticipantData(
    val data: Data,
    val type: String
)
