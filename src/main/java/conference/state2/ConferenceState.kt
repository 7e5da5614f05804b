/*
 * Process-wide conference flags: enabled starts false, status starts DISCONNECTED.
 */
package conference.state2

import com.mobile.cc.meet.variable.ConfStatus

object ConferenceState {

    var enabled = false

    var status: ConfStatus = ConfStatus.DISCONNECTED
}
