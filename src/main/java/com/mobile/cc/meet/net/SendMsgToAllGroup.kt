package com.mobile.cc.meet.net

/**
 * A message to every member of the discussion group mgid.
 */
class SendMsgToAllGroup (
    var sid: String?,
    var mgid: String?,
    var msg: String?
)
