/*
 * Pairs one video and one audio stats snapshot, so two instances are equal when both parts compare
 * equal field by field.
 */
package app.signal

class SignalInfo(
    var videoInfo: SignalVideoInfo,
    var audioInfo: SignalAudioInfo
) {

    override fun toString(): String {
        return "SignalInfo(videoInfo=$videoInfo, audioInfo=$audioInfo)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SignalInfo) return false

        if (videoInfo != other.videoInfo) return false
        if (audioInfo != other.audioInfo) return false

        return true
    }

    /**
     * Video hash comes first, then 31 times it plus the audio hash, so swapping the parts changes
     * the result.
     */
    override fun hashCode(): Int {
        var result = videoInfo.hashCode()
        result = 31 * result + audioInfo.hashCode()
        return result
    }
}
