/*
 * Mutable holder for sid and mgid, with keep defaulting to true.
 */
package com.mobile.cc.meet.net

class EndGroupMeet (
    var sid: String?,
    var mgid: String?,
    var keep: kotlin.Boolean = true
)
