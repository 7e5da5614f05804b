/*
 * Mutable holder of nullable string ids and a non-null Int status.
 */
package com.mobile.cc.meet.net

class FeedbackInviteHost (
    var sid: String?,
    var mgid: String?,
    var tid: String?,
    var cid: String?,
    var uid: String?,
    var status: Int
)
