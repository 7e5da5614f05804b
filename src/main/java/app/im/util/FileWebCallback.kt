package app.im.util

import com.cc.baselibrary.bean.WillParticipant

/**
 * 通知 Activity 做 UI 层面的处理
 */
interface FileWebCallback {
    /** 文档共享开始 */
    fun onDocShared()

    /** 共享发起人变化 */
    fun onSharerChanged(participant: WillParticipant?)

    /** 共享者被设置（stop 之后） */
    fun onSharerSet(participant: WillParticipant?)

    /** 页面加载就绪（ready） */
    fun onReady()

    /** 返回按钮 */
    fun goBack()

    /** 显示工具栏 */
    fun setToolbarVisible(show: Boolean)

    /** 显示缩略图面板 */
    fun showThumbs(show: Boolean)

    /** 显示画笔面板 */
    fun showBrush(show: Boolean)

    /** 显示文档更多菜单 */
    fun showMoreSheet()

    /** 显示文档页面 */
    fun showDocPage()
}
