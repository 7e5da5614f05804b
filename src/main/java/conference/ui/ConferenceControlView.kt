package conference.ui

/**
 * The whiteboard (doodle) view's callbacks, driven by PathPresenter; the other conference
 * callbacks come from ConferenceBaseView.
 */
interface ConferenceControlView: ConferenceBaseView {
    fun updatePenVisibility()

    fun setPenColor(color: Int)

    fun hideColorPanel()

    fun setPagerLocked(lock: Boolean)

    fun hideDrawingView()

    fun hidePen()

    fun onColorSelected(id: Int)

    fun showPalette()

    fun showDrawingView()

    fun hidePalette()

    fun hideControls()
}
