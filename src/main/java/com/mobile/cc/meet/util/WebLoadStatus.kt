package com.mobile.cc.meet.util

/**
 * Load state of a web page, as set and observed elsewhere.
 */
enum class WebLoadStatus {
    //失败
    ERROR,

    //完毕
    FINISH,

    //加载中
    LOADING;
}
