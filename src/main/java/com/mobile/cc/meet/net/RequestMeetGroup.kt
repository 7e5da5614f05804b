package com.mobile.cc.meet.net

/**
 * Asks for the discussion groups of the meeting room roomid.
 */
class RequestMeetGroup (
    var sid: String?,
    var roomid: String?
)
