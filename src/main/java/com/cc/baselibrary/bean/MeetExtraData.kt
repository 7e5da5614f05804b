/*
 * Mutable holder; the flag starts true and roomId starts empty.
 */
package com.cc.baselibrary.bean

class MeetExtraData {
    var sharePermission:Boolean=true
    var roomId:String=""
}
