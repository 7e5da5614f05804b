/*
 * Data holder pairing a packet count with a lost-packet count.
 */
package app.im.util

data class AudioInfo(val packet: Long, val lostPacket: Long)
