package app.meet.pathview

import conference.ui.ConferenceControlView

//路径展示Presenter
class PathPresenter(var view: ConferenceControlView) {
    /**
     * Forwards the id to the view's onColorSelected without any checks.
     */
    fun selectItem(id: Int) {
        view.onColorSelected(id)
    }

    //恢复视图状态
    fun resetState() {
        // Steps run in this fixed order and end with the pager unlocked.
        view.hidePalette()
        view.updatePenVisibility()
        view.hideDrawingView()
        view.setPagerLocked(false)
    }

    //应用视图状态
    fun applyState() {
        // Counterpart of resetState; ends with the pager locked.
        view.hideControls()
        view.showPalette()
        view.hidePen()
        view.showDrawingView()
        view.setPagerLocked(true)
    }

    //选中颜色后更新视图
    fun applyColor(color: Int) {
        view.setPenColor(color)
        view.hideColorPanel()
    }
}
