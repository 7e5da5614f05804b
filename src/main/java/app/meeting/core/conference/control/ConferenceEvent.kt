package app.meeting.core.conference.control

/**
 * Conference events the renderers take: ConnectionTip hides (gone) or shows the connection bar
 * with its text.
 */
class ConferenceEvent {
    class ConnectionTip(val gone: Boolean, val content: String?)
}
