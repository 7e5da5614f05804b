/*
 * Grades connection strength from a sliding window of the last five SignalSample values.
 * evaluateSample adds a sample and returns until the window is full. Once it is full, it combines
 * a ratio taken between the first and last samples, the mean frame rate and a resolution check
 * into BAD, WEAK or STRONG. updateStrength posts on RxBus only when the grade changes.
 */
package app.signal

import app.core.util.RxBus
import com.mobile.cc.meet.conf.signal.Strength
import conference.ui.ConferenceState
import java.util.LinkedList
import kotlin.math.abs

/**
 * 基于 NACK/PLR/帧率/分辨率 评估信号强度
 */
class SignalStrengthMonitor {
    val samples = LinkedList<SignalSample>()
    var strength: Strength = Strength.STRONG
    val windowSize = 5

    fun reset() {
        samples.clear()
    }

    fun addSample(samples: LinkedList<SignalSample>, info: SignalSample) {
        // Evicts the oldest sample first, so the list never grows past windowSize.
        if (samples.size >= windowSize) samples.poll()
        samples.offer(info)
    }

    fun computeAveragePlr(samples: LinkedList<SignalSample>): Float {
        if (samples.size < windowSize) return 0f
        val totalLostPlr =
            abs(samples.first.lostPacket - samples.last.lostPacket)
        val totalPacketsPlr =
            abs(samples.first.packet - samples.last.packet)
        val totalNackPlr = abs(samples.first.nackPacket - samples.last.nackPacket)
        // Counters are differenced end to end: packets 1000→1500 and nack 50→100 give 50/500 =
        // 0.1, which is enough for WEAK.
        return if (totalPacketsPlr == 0L) 0f else totalNackPlr.toFloat() / totalPacketsPlr.toFloat()
    }

    fun isVideo360(): Boolean {
        return ConferenceState.resolution?.contains("360") ?: false
    }

    fun updateStrength(newStrength: Strength) {
        if (strength != newStrength) {
            strength = newStrength
            RxBus.getInstance().post(strength)
        }
    }

    fun evaluateSample(info: SignalSample) {
        addSample(samples, info)
        if (samples.size < windowSize) return
        val plrAve = computeAveragePlr(samples)
        val frameRateAve = samples.map { it.frameRate }.average()
        val lowResolution =
            if (isVideo360()) false else samples.all { it.resolution.contains("360") }

        // Checks run worst first, so plr 0.05 with a mean frame rate of 15 fails only the below-20
        // test and grades WEAK.
        val strength = when {
            plrAve >= 0.2 || frameRateAve < 10 || lowResolution -> Strength.BAD
            plrAve >= 0.1 || frameRateAve < 20 || lowResolution -> Strength.WEAK
            else -> Strength.STRONG
        }

        updateStrength(strength)

    }
}
