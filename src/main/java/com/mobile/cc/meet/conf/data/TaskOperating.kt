/*
 * Names the operations a conference screen can run, from participant and recording control to room
 * creation, joining and document lookup.
 */
package com.mobile.cc.meet.conf.data

public enum class TaskOperating{
    REMOVE_PARTICIPANT,//移除参会人员
    MUTE_ALL,//禁止所有人发言
    MUTE,//禁止单人发言
    START_RECORDING,//开始录制
    STOP_RECORDING,//停止录制

    updateGroupDetailsFormDB,
    delete_room,

    AuthBeforeDeleteRoom,
    getRoomStatus,
    AuthBeforeJoinRoom,
    Create_Room,
    Join_Room,
    Get_DocInfo,
}
