package com.mobile.cc.meet.conf.signal

/**
 * Which stream a signal report is about: the published camera stream, the published screen share,
 * the subscribed share or the mixed remote stream. PUBLISH_NOTIFY carries the publish check.
 */
enum class EventSignalInfoType {
    PUBLISH_NOTIFY,
    publish,
    pub_screen,
    share,
    remote
}
