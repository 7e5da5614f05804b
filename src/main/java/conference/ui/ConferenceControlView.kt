package conference.ui

/**
 * Control-bar callbacks; connection and dialog callbacks come from ConferenceBaseView.
 */
interface ConferenceControlView: ConferenceBaseView {
    fun onCameraSwitch()

    fun onLayoutChanged(layout: Int)

    fun onMuteToggle()

    fun onVideoToggled(enable: Boolean)

    fun onHangUp()

    fun onRefresh()

    fun onPageChanged(pageIndex: Int)

    fun onShareStart()

    fun onSpeakerToggle()

    fun onExit()

    fun onRecordToggle()
}
