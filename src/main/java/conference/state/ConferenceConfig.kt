/*
 * Holds the sharer's name and its audio and video AVState, all nullable and null by default.
 */
package conference.state

import com.mobile.cc.meet.conf.data.AVState

data class ConferenceConfig(
    var sharerName: String? = null,
    var audioState: AVState? = null,
    var videoState: AVState? = null
)
