/*
 * Immutable playback record; every field except duration, which defaults to 0, must be supplied.
 */
package com.cc.baselibrary.bean

data class PlayInfo(
    val duration: Long = 0L,
    val havevedio: Boolean,
    val looporder: List<Int>,
    val nowplayseq: Int,
    val ownercid: String,
    val owneruid: String,
    val records: List<Record>,
    val status: Int,
    val timestamp: Long,
    val totalloopnum: Int
)
