package com.mobile.cc.meet.variable

/**
 * Kinds of ICE connection, plus a CONNECTED state.
 */
enum class IceType {

    //发布流
    PUBLISH,

    //合并支路
    MIX_STREAM,

    //共享支路
    SHARE_STREAM,

    //单条支路
    SINGLE_STREAM,

    //连接成功
    CONNECTED;
}
