/*
 * Defines two modes, NORMAL and SELECT, as an enum with no other state.
 */
package com.mobile.cc.meet.conf.participant.host.not_join

enum class ParListViewMode {
    NORMAL, SELECT
}
