package com.mobile.cc.meet.variable

/**
 * Connection state of the conference.
 */
enum class ConfStatus {
    //断开连接
    DISCONNECTED,

    //连接中
    CONNECTING,

    //连接成功
    CONNECTED;
}
