/*
 * Carries one audio stats snapshot with value equality over bitRate, packets, lostPackstsRate and
 * code; nackCount is outside equals and hashCode.
 */
package app.signal

class SignalAudioInfo(
    var bitRate: String, var packets: String,
    var lostPackstsRate: Float,
    var code: String?
) {

    override fun toString(): String {
        return "SignalAudioInfo(bitRate=$bitRate, packets=$packets, lostPackstsRate=$lostPackstsRate, code=$code)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SignalAudioInfo) return false

        if (bitRate != other.bitRate) return false
        if (packets != other.packets) return false
        // compareTo makes NaN equal NaN and 0.0 differ from -0.0, which matches Float.hashCode
        // where IEEE != would not.
        if (lostPackstsRate.compareTo(other.lostPackstsRate) != 0) return false
        if (code != other.code) return false

        return true
    }

    override fun hashCode(): Int {
        var result = bitRate.hashCode()
        result = 31 * result + packets.hashCode()
        result = 31 * result + lostPackstsRate.hashCode()
        result = 31 * result + (code?.hashCode() ?: 0)
        return result
    }

    /**
     * A stored negative value reads back as 0; after nackCount = -3 the getter returns 0.
     */
    var nackCount: Long = 0
        get() = if (field < 0) 0 else field
}
