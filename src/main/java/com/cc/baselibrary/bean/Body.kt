/*
 * Holds one flat message body whose every property is nullable and defaults to null, so any subset
 * of fields can be set while the rest stay absent.
 */
package com.cc.baselibrary.bean

/**
 * As a data class, equality, hashCode, copy and toString cover all constructor properties; the var
 * ones can be changed in place, while val ones change only through copy.
 */
data class Body(

    var cmd: Int? = null,
    var type: Int? = null,
    val status: Int? = null,
    var operator: ShareUser? = null,
    var sharer: ShareUser? = null,
    var annotation: Boolean? = null,
    val event: String? = null,
    val uid: String? = null,
    val cid: String? = null,
    val name: String? = null,
    val fileTitle: String? = null,
    val srcFileId: String? = null,
    var host: String? = null,
    val page: Int? = null,
    var roomId: String? = null,
    val pageTurning: String? = null,
    var viewUrl: String? = null,
    val action: String? = null,
    val mgid: String? = null,
    val team_id: String? = null,
    val reason: Int? = null,
    val team_title: String? = null,
    val sub_meeting_id: String? = null,
    val cc_gid: String? = null,
    val cc_passcode: String? = null,
    val mode_apply: Boolean? = null,
    val actionUid: String? = null,
    val actionCid: String? = null,
    val havevedio: Boolean? = null,
    val url: String? = null,
    val playinfo: PlayInfo? = null
)
