package app.meet.pathview

import conference.ui.ConferenceControlView

//路径展示Presenter
class PathPresenter(var view: ConferenceControlView) {
    /**
     * Forwards the id to the view's onPageChanged without any checks.
     */
    fun selectItem(id: Int) {
        view.onPageChanged(id)
    }

    //恢复视图状态
    fun resetState() {
        // Steps run in this fixed order and end with video switched off.
        view.onExit()
        view.onCameraSwitch()
        view.onHangUp()
        view.onVideoToggled(false)
    }

    //应用视图状态
    fun applyState() {
        // Counterpart of resetState; ends with video switched on.
        view.onRecordToggle()
        view.onShareStart()
        view.onRefresh()
        view.onSpeakerToggle()
        view.onVideoToggled(true)
    }

    //选中颜色后更新视图
    fun applyColor(color: Int) {
        view.onLayoutChanged(color)
        view.onMuteToggle()
    }
}
