/*
 * Holds an event identifier and name together with one call participant.
 */
package com.cc.baselibrary.bean

data class Data(
    val event: String,
    val eventName: String,
    val part: WillParticipant.CallParticipant
)
