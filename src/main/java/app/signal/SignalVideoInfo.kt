/*
 * Carries one video stats snapshot: packet count, loss rate, bitrate, code, frame rate and
 * resolution, compared and hashed field by field. nackCount is kept outside equals and hashCode,
 * so two snapshots that differ only in it are equal.
 */
package app.signal

class SignalVideoInfo(
    var packsts: Long,
    var lostPacketRate: Float,
    var bitrate: Long, var code: String?,
    var frameRate: Long, var resolution: String
) {

    override fun toString(): String {
        return "SignalVideoInfo(packsts=$packsts, lostPacketRate=$lostPacketRate, bitrate=$bitrate, code=$code, frameRate=$frameRate, resolution=$resolution)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SignalVideoInfo) return false

        if (packsts != other.packsts) return false
        // compareTo gives total-order Float equality, which is consistent with Float.hashCode,
        // unlike IEEE !=.
        if (lostPacketRate.compareTo(other.lostPacketRate) != 0) return false
        if (bitrate != other.bitrate) return false
        if (code != other.code) return false
        if (frameRate != other.frameRate) return false
        if (resolution != other.resolution) return false

        return true
    }

    override fun hashCode(): Int {
        var result = packsts.hashCode()
        result = 31 * result + lostPacketRate.hashCode()
        result = 31 * result + bitrate.hashCode()
        result = 31 * result + (code?.hashCode() ?: 0)
        result = 31 * result + frameRate.hashCode()
        result = 31 * result + resolution.hashCode()
        return result
    }

    /**
     * A stored negative value reads back as 0.
     */
    var nackCount: Long = 0
        get() = if (field < 0) 0 else field

}
