package com.mobile.cc.meet.conf.signal

/**
 * Signal quality as SignalStrengthMonitor grades it.
 */
enum class Strength {
    STRONG, WEAK, BAD
}
