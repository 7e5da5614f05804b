/*
 * Holds one signal event: optional stats, its type and an end flag that toString leaves out.
 */
package app.signal

import com.mobile.cc.meet.conf.signal.EventSignalInfoType

class EventSignalInfo(
    var signalInfo: SignalInfo? = null,
    var type: EventSignalInfoType? = null,
    var end: Boolean = false,
) {
    override fun toString(): String {
        return "EventSignalInfo(signalInfo=$signalInfo, type=$type)"
    }
}
