/*
 * Immutable holder of three Long counters: packet, lostPacket and nackPacket.
 */
package app.im.util

data class ReceiveLostInfo(
    val packet: Long,
    val lostPacket: Long,
    val nackPacket: Long
)
