/*
 * Immutable data class holding one team's ids, passcode, creators, timestamps, title and member
 * list; equality compares every field.
 */
package com.cc.baselibrary.bean.meetgroup

data class Team(
    val cc_gid: String,
    val cc_passcode: String,
    val creator: Creator,
    val ctime: Long,
    val mgid: String,
    val mtime: Long,
    val real_creator: RealCreator,
    val sub_meeting_id: String,
    val team_title: String,
    val tid: String,
    val users: List<User>
)
