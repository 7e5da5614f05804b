/*
 * Mutable holder for three nullable ids: sid, mgid and tid.
 */
package com.mobile.cc.meet.net

class InviteHost (
    var sid: String?,
    var mgid: String?,
    var tid: String?
)
