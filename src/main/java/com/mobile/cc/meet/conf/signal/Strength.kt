package com.mobile.cc.meet.conf.signal

/**
 * Signal strength as SignalStrengthMonitor judges it and posts it on RxBus.
 */
enum class Strength {
    STRONG,
    WEAK,
    BAD
}
