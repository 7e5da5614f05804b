/*
 * Immutable sample that SignalStrengthMonitor windows; data class equality covers all five fields.
 */
package app.signal

data class SignalSample(
    val packet: Long,
    val lostPacket: Long,
    val nackPacket: Long,
    val frameRate: Long,
    val resolution: String,
) {
    /**
     * Tab-separated log line that prints packet last.
     */
    override fun toString(): String {
        return "lost:$lostPacket" +
                "\tnack:${nackPacket}" +
                "\tfr:${frameRate}" +
                "\tresolution:$resolution" +
                "\t\tpacket:${packet}" +
                "\t\r\t"
    }
}
