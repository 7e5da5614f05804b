/*
 * Enumerates three states, DISABLE, UNAVAILABLE and AVAILABLE, with no fields or behaviour.
 */
package com.mobile.cc.meet.conf.data

enum class AVState {
    DISABLE,UNAVAILABLE,AVAILABLE
}
