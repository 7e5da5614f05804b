/*
 * Picks the video resolution index from saved user settings, limited by the room's resolution.
 */
package conference.ui

import app.core.util.UserSettings
import com.cc.baselibrary.BaseApplication

/**
 * A saved room choice wins; -1 means none is saved.
 */
fun pickResolution(roomResolution: String? = ConferenceState.roomResolution): Int {
    val context = BaseApplication.application
    val roomResolutionIndex = UserSettings.getInt(context, "ROOM_RESOLUTION_SELECT", -1)
    var userResolutionIndex = UserSettings.getInt(context, "USER_RESOLUTION_SELECT", 0)
    if (roomResolutionIndex != -1) {
        userResolutionIndex = roomResolutionIndex
    } else if (userResolutionIndex != 0 && roomResolution == "360p" && userResolutionIndex > 2) {
        // Example: no room choice, user index 4, room "360p" gives 0; index 2 or lower is kept.
        userResolutionIndex = 0
    }
    return userResolutionIndex
}
