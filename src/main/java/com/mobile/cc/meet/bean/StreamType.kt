package com.mobile.cc.meet.bean

/**
 * ShareStreamInfo defaults to SHARE_STREAM, so INSERT_STREAM must be set explicitly.
 */
enum class StreamType {
    INSERT_STREAM,//插入流
    SHARE_STREAM//共享流
}
