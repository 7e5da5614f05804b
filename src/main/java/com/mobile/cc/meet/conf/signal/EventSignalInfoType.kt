package com.mobile.cc.meet.conf.signal

/**
 * Which stream a stats report belongs to: the published camera, the published screen, the
 * subscribed mix or the subscribed share.
 */
enum class EventSignalInfoType {
    publish, pub_screen, remote, share
}
