package com.mobile.cc.meet.net

/**
 * Asks for one discussion group's teams and settings.
 */
class RequestMeetGroupDetail (
    var sid: String?,
    var mgid: String?
)
