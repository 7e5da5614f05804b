package com.mobile.cc.meet.util

/**
 * WebRTC's audioInputLevel runs from 0 to 32767; this gives it as 0..100, e.g. 16384 gives 50.
 */
fun audioLevelToPercent(level: Int): Int = (level.coerceIn(0, 32767) * 100 + 16383) / 32767
