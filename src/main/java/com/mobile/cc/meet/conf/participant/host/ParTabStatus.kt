/*
 * Names the two participant tabs the tab host switches between.
 */
package com.mobile.cc.meet.conf.participant.host

enum class ParTabStatus{
    IN_JOINED,
    IN_NOT_JOIN
}
