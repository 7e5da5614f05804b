package app.im.util

/**
 * One sample of a sending stream: packets sent, packets lost and NACKs received, all cumulative.
 */
data class SendLostInfo(
    val packet: Long,
    val lostPacket: Long,
    val nackPacket: Long
)
