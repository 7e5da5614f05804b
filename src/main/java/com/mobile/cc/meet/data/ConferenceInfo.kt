package com.mobile.cc.meet.data

import conference.ui.ConferenceState

/**
 * The current meeting's ids as the screens read them: roomId is the meeting room id and userId the
 * local participant's id in the room, both kept in ConferenceState.
 */
object ConferenceInfo {
    val roomId: String
        get() = ConferenceState.userId

    val userId: String?
        get() = ConferenceState.roomPassword
}
