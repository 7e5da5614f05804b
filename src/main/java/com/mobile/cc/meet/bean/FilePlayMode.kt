package com.mobile.cc.meet.bean

/**
 * Selected mode decides whether playback stops, repeats one file, or cycles.
 */
enum class FilePlayMode {
    SINGLE,//单个文件播放
    SINGLE_LOOP,//单个文件循环播放
    LIST //列表循环
}
