/*
 * Describes one meeting group with its creator, timings, mode flags and teams; only status can
 * change after construction, and teams may be null.
 */
package com.cc.baselibrary.bean.meetgroup

data class GroupDetail(
    val creator: Creator,
    val ctime: Long,
    val etime: Int,
    val meeting_id: String,
    val mgid: String,
    val mode_apply: Boolean,
    val mode_divide: Int,
    val mode_join: Boolean,
    val mtime: Long,
    val real_creator: RealCreator,
    var status: Int,
    val stime: Int,
    val team_num: Int,
    val teams: List<Team>?,
    val title: String
)
