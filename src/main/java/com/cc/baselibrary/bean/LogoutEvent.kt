package com.cc.baselibrary.bean

/**
 * 退出登录的event
 */
class LogoutEvent
