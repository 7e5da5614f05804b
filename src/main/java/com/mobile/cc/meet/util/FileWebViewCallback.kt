package com.mobile.cc.meet.util

import com.cc.baselibrary.bean.WillParticipant

/**
 * What the meeting's file web view reports to its screen.
 */
interface FileWebViewCallback {
    /** 文件页面加载完成 */
    fun onFileLoaded()

    /** 文件页面关闭 */
    fun onFileClosed()

    /** 文件共享开始 */
    fun onShareStarted()

    /** 文件共享结束，operator 为结束共享的人 */
    fun onShareStopped(operator: WillParticipant?)

    /** 操作人变化 */
    fun onOperatorChanged(operator: WillParticipant?)

    fun onToolbarVisibilityChanged(show: Boolean)

    fun onLoadingVisibilityChanged(show: Boolean)

    /** 退出全屏 */
    fun onExitFullScreen()

    fun onFullScreenChanged(show: Boolean)
}
