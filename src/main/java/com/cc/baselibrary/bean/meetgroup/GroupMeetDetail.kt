/*
 * Mutable meeting details in which every field starts as an empty string or zero, except
 * initiatorName, which starts as null.
 */
package com.cc.baselibrary.bean.meetgroup

class GroupMeetDetail {
    var createdTime: Long = 0
    var initiatorName: String? = null
    var name: String = ""
    var gid: String = ""
    var roomId: String = ""
    var tid: String = ""
    var sipHostURL: String = ""
    var sipAccessNumber: String = ""
    var sipPassCode: String = ""
    var hostshortlink: String = ""
    var shortlink: String = ""
}
