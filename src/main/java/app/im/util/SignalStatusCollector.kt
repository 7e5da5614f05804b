/*
 * Polls WebRTC statistics for four streams on a private handler thread and turns each report into
 * a SignalInfo posted to SignalLiveData. The four streams are the received share, the own
 * publication, the received mix and the own screen publication. resume(type) queues a message
 * whose code picks the stream, and the handler calls getStats with the matching callback. That
 * callback feeds the report to processStatsReport and calls resume again with a delay, forming a
 * loop of roughly one second per stream. The object keeps cumulative totals and short snapshot
 * windows per stream, so each report yields per-interval deltas and loss ratios; pause stops one
 * loop and reset stops all of them and clears that state.
 */
package app.im.util

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import app.signal.EventSignalInfo
import app.signal.SignalAudioInfo
import app.signal.SignalInfo
import app.signal.SignalSample
import app.signal.SignalStrengthMonitor
import app.signal.SignalVideoInfo
import com.mobile.cc.meet.conf.ConferencePresenter
import com.mobile.cc.meet.conf.signal.EventSignalInfoType
import com.mobile.cc.meet.util.SignalLiveData
import java.math.BigInteger
import java.util.LinkedList
import org.webrtc.RTCStatsReport

/**
 * @description 信号统计类
 */
object SignalStatusCollector {
    /**
     * Started once when the object is first used. Its looper runs every poll message, so getStats
     * is issued from this thread and not from the caller's.
     */
    private val statsThread = HandlerThread("SignalStatus").apply { start() }
    /**
     * Message codes are 1000 for the received share, 2000 for the own publication, 3000 for the
     * mix and 4000 for the own screen publication, the same codes the callbacks pass to resume.
     * Each branch polls only if its source exists and, except for 4000, its stopped flag is clear.
     * When a branch does not poll, no callback runs, so that loop ends until resume is called
     * again.
     */
    private val statsHandler = object : Handler(statsThread.looper) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                1000 -> {
                    //接收发布的共享视频信息 (sub)
                    if (ConferencePresenter.shareStatsSubscription != null && !isShareStopped()) {
                        // A new callback instance per poll; after processing it reschedules this
                        // same code.
                        ConferencePresenter.shareStatsSubscription?.getStats(ShareStatsCallback())
                    }
                }
                2000 -> {
                    //自己发布的流的信息(pub)
                    if (ConferencePresenter.publication != null && !isPublishStopped()) {
                        ConferencePresenter.publication?.getStats(PublishStatsCallback())
                    }
                }
                3000 -> {
                    //接收发布的混流信息
                    if (ConferencePresenter.mixSubscription != null && !isMixStopped()) {
                        ConferencePresenter.mixSubscription?.getStats(MixStatsCallback())
                    }
                }
                4000 -> {
                    //自己发布的共享流的信息(pub_screen)
                    if (ConferencePresenter.screenPublication != null) {
                        ConferencePresenter.screenPublication?.getStats(PubScreenStatsCallback())
                    }
                }
            }
        }
    }
    /**
     * Cumulative byte totals from the previous report, per stream and media kind; each new report
     * subtracts them to get the bytes moved since then. After reset they are zero, so the first
     * delta is the whole running total.
     */
    private var pubVideoBytes = BigInteger.valueOf(0)
    private var pubScreenBytes = BigInteger.valueOf(0)
    private var pubAudioBytes = BigInteger.valueOf(0)
    private var remoteVideoBytes = BigInteger.valueOf(0)
    private var remoteAudioBytes = BigInteger.valueOf(0)
    private var shareAudioBytes = BigInteger.valueOf(0)
    private var shareVideoBytes = BigInteger.valueOf(0)
    /**
     * Last video frame size seen in any track entry, whichever stream the report came from. reset
     * leaves it untouched.
     */
    private var trackWidth: Long = 0
    private var trackHeight: Long = 0
    /**
     * Frame size taken only from reports of the remote stream, used in the sample handed to
     * statsReporter.
     */
    private var remoteTrackWidth: Long = 0
    private var remoteTrackHeight: Long = 0
    /**
     * Receives one SignalSample per remote video report; reset clears it.
     */
    private var statsReporter: SignalStrengthMonitor = SignalStrengthMonitor()
    /**
     * Sliding windows of cumulative counter snapshots, one per stream and kind. addLostInfo caps
     * them, and the get*LostRates helpers compare their oldest and newest entries.
     */
    private var pubVideoSendLostList = LinkedList<SendLostInfo>()
    private var remoteVideoRecvLostList = LinkedList<ReceiveLostInfo>()
    private var shareVideoRecvLostList = LinkedList<ReceiveLostInfo>()
    private var pubScreenSendLostList = LinkedList<SendLostInfo>()
    private var pubAudioLostList = LinkedList<AudioInfo>()
    private var remoteAudioLostList = LinkedList<AudioInfo>()
    private var shareAudioLostList = LinkedList<AudioInfo>()
    /**
     * With the check in addLostInfo, a window holds at most lostWindowSize + 1 = 7 snapshots.
     */
    private val lostWindowSize = 6
    /**
     * Turns bytes per poll into kilobits as bytes * 8 / 1024.
     */
    private var kilobitDivisor = 1024
    /**
     * Set by pause and cleared by resume; while one is set, the handler skips the matching poll.
     * Screen publication (4000) has no such flag.
     */
    private var publishStopped = false
    private var mixStopped = false
    private var shareStopped = false
    /**
     * Cumulative frame counters from the previous report. Their difference becomes
     * durationInSecond, which therefore counts the frames between polls.
     */
    private var lastRemoteVideoFrames: Long = 0
    private var lastShareVideoFrames: Long = 0
    private var lastPubVideoFrames: Long = 0
    private var lastPubScreenFrames: Long = 0

    /**
     * Cumulative packet and loss counters from the previous report. They are updated on each
     * report and zeroed by reset, and for share video also by pause(1000).
     */
    private var lastShareVideoPackets: Long = 0
    private var lastPubAudioLost: Long = 0
    private var lastPubVideoLost: Long = 0
    private var lastPubScreenLost: Long = 0
    private var lastRemoteVideoLost: Long = 0
    private var lastShareVideoLost: Long = 0
    private var lastPubAudioPackets: Long = 0
    private var lastPubVideoPackets: Long = 0
    private var lastPubScreenPackets: Long = 0
    private var lastRemoteVideoPackets: Long = 0


    fun isPublishStopped(): Boolean {
        return publishStopped
    }

    fun isShareStopped(): Boolean {
        return shareStopped
    }

    fun isMixStopped(): Boolean {
        return mixStopped
    }

    /**
     * @description 处理流信息
     * @param report RTCStatsReport
     * @param eventSignalInfoType EventSignalInfoType
     */
    @Synchronized
    fun processStatsReport(report: RTCStatsReport, eventSignalInfoType: EventSignalInfoType) {
        // Per-report results. Anything not found in the report stays zero or null and is still
        // posted, so a report with no matching rtp entry yields an all-zero SignalInfo.
        var audioCodecId: String? = null
        var videoCodecId: String? = null
        var videoBitrate = 0L
        var videoPacketsLost = 0L
        var videoPackets = 0L
        var nackCount = 0L
        var audioBitrate = 0L
        var audioPacketsLost = 0L
        var audioPackets = 0L
        var videoLostRate = 0f
        var audioLostRate = 0f
        var durationInSecond: Long = 0
        val stats = report.statsMap
        // Picks which rtp entries to read: outbound for streams this client sends, inbound for
        // streams it receives. PUBLISH_NOTIFY selects outbound entries but has no branch below, so
        // only track sizes are read for it.
        val statsType = when (eventSignalInfoType) {
            EventSignalInfoType.publish, EventSignalInfoType.pub_screen, EventSignalInfoType.PUBLISH_NOTIFY -> {
                "outbound-rtp"
            }
            EventSignalInfoType.remote, EventSignalInfoType.share -> {
                "inbound-rtp"
            }
        }
        // Every stats object is visited. The rtp branch and the track branch below are chosen
        // independently by the object's type.
        stats.values.forEach { statsObject ->
            when (statsObject.type) {
                statsType -> {
                    val mediaType = statsObject.members["mediaType"]
                    when (mediaType) {
                        "video" -> {
                            // A video rtp entry without codecId makes the whole processStatsReport
                            // return at once, because this return leaves the function and not just
                            // the lambda. Nothing is posted for this report, while totals from
                            // entries already visited stay updated.
                            videoCodecId = (statsObject.members["codecId"] ?: return) as String
                            when (eventSignalInfoType) {
                                EventSignalInfoType.publish -> {
                                    // The casts expect BigInteger for byte counts, Long for frame
                                    // and packet counts and Int for packetsLost. A missing or
                                    // differently typed member throws, and the calling callback
                                    // catches it.
                                    val bytesSent = statsObject.members["bytesSent"] as BigInteger
                                    // Example: bytesSent 1,280,000 after a stored 1,152,000 gives
                                    // 128,000 bytes, which becomes 128,000 * 8 / 1024 = 1000
                                    // kilobits in videoInfo.
                                    videoBitrate = bytesSent.toLong() - pubVideoBytes.toLong()
                                    pubVideoBytes = bytesSent
                                    val framesEncoded = statsObject.members["framesEncoded"] as Long
                                    durationInSecond = framesEncoded - lastPubVideoFrames
                                    lastPubVideoFrames = framesEncoded
                                    videoPackets = statsObject.members["packetsSent"] as Long
                                    val deltaPackets = videoPackets - lastPubVideoPackets
                                    lastPubVideoPackets = videoPackets
                                    videoPacketsLost = (statsObject.members["packetsLost"] as Int).toLong()
                                    val deltaVideoLost = videoPacketsLost - lastPubVideoLost
                                    lastPubVideoLost = videoPacketsLost
                                    // toString().toLong() accepts the member whatever its boxed
                                    // numeric type. A missing member becomes the text null, which
                                    // throws NumberFormatException.
                                    nackCount = statsObject.members["nackCount"].toString().toLong()
                                    // The window stores cumulative totals, not deltas;
                                    // getSendLostRates derives the ratio from the change between
                                    // its oldest and newest snapshot.
                                    val sendLostInfo = SendLostInfo(videoPackets, videoPacketsLost, nackCount)
                                    pubVideoSendLostList.addLostInfo(sendLostInfo)
                                    videoLostRate = pubVideoSendLostList.getSendLostRates()
                                }
                                // Same steps as publish, but against the screen publication's own
                                // totals and window, so the two outbound streams do not disturb
                                // each other's deltas.
                                EventSignalInfoType.pub_screen -> {
                                    val bytesSent = statsObject.members["bytesSent"] as BigInteger
                                    videoBitrate = bytesSent.toLong() - pubScreenBytes.toLong()
                                    pubScreenBytes = bytesSent
                                    val framesEncoded = statsObject.members["framesEncoded"] as Long
                                    durationInSecond = framesEncoded - lastPubScreenFrames
                                    lastPubScreenFrames = framesEncoded
                                    videoPackets = statsObject.members["packetsSent"] as Long
                                    val deltaVideoPackets = videoPackets - lastPubScreenPackets
                                    lastPubScreenPackets = videoPackets
                                    videoPacketsLost = (statsObject.members["packetsLost"] as Int).toLong()
                                    val deltaPacketLost = videoPacketsLost - lastPubScreenLost
                                    lastPubScreenLost = videoPacketsLost
                                    nackCount = statsObject.members["nackCount"].toString().toLong()
                                    val sendLostInfo = SendLostInfo(videoPackets, videoPacketsLost, nackCount)
                                    pubScreenSendLostList.addLostInfo(sendLostInfo)
                                    videoLostRate = pubScreenSendLostList.getSendLostRates()
                                }
                                // Inbound counterpart, where received bytes, decoded frames and
                                // received packets take the place of the sent and encoded
                                // counters.
                                EventSignalInfoType.remote -> {
                                    val bytesReceived = statsObject.members["bytesReceived"] as BigInteger
                                    videoBitrate = bytesReceived.toLong() - remoteVideoBytes.toLong()
                                    remoteVideoBytes = bytesReceived
                                    val framesDecoded = statsObject.members["framesDecoded"] as Long
                                    durationInSecond = framesDecoded - lastRemoteVideoFrames
                                    lastRemoteVideoFrames = framesDecoded
                                    videoPackets = statsObject.members["packetsReceived"] as Long
                                    videoPacketsLost = (statsObject.members["packetsLost"] as Int).toLong()
                                    val deltaPackets = videoPackets - lastRemoteVideoPackets
                                    lastRemoteVideoPackets = videoPackets
                                    val deltaLost = videoPacketsLost - lastRemoteVideoLost
                                    lastRemoteVideoLost = videoPacketsLost
                                    nackCount = statsObject.members["nackCount"].toString().toLong()
                                    remoteVideoRecvLostList.addLostInfo(ReceiveLostInfo(videoPackets, videoPacketsLost, nackCount))
                                    videoLostRate = remoteVideoRecvLostList.getReceiveLostRates()
                                    // Only the remote stream feeds statsReporter. The size string
                                    // uses remoteTrackWidth and remoteTrackHeight as they stand
                                    // when this entry is reached. If the track entry comes later
                                    // in the map's iteration, the size from the previous report is
                                    // used.
                                    statsReporter.evaluateSample(SignalSample(videoPackets, videoPacketsLost, nackCount,
                                            durationInSecond, "$remoteTrackWidth * $remoteTrackHeight"))
                                }
                                // Same as remote, but with share totals and no sample sent to
                                // statsReporter.
                                EventSignalInfoType.share -> {
                                    val bytesReceived = statsObject.members["bytesReceived"] as BigInteger
                                    videoBitrate = bytesReceived.toLong() - shareVideoBytes.toLong()
                                    shareVideoBytes = bytesReceived
                                    val framesDecoded = statsObject.members["framesDecoded"] as Long
                                    durationInSecond = framesDecoded - lastShareVideoFrames
                                    lastShareVideoFrames = framesDecoded
                                    videoPackets = statsObject.members["packetsReceived"] as Long
                                    videoPacketsLost = (statsObject.members["packetsLost"] as Int).toLong()
                                    val deltaPackets = videoPackets - lastShareVideoPackets
                                    lastShareVideoPackets = videoPackets

                                    val deltaLost = videoPacketsLost - lastShareVideoLost
                                    lastShareVideoLost = videoPacketsLost

                                    nackCount = statsObject.members["nackCount"].toString().toLong()
                                    shareVideoRecvLostList.addLostInfo(ReceiveLostInfo(videoPackets, videoPacketsLost, nackCount))
                                    videoLostRate = shareVideoRecvLostList.getReceiveLostRates()
                                }
                                else -> {}
                            }
                        }
                        "audio" -> {
                            when (eventSignalInfoType) {
                                EventSignalInfoType.publish -> {
                                    // Audio codecId is optional: when it is missing, the codec
                                    // lookup simply yields null instead of ending the method as in
                                    // the video case.
                                    statsObject.members["codecId"]?.let { audioCodecId = it as String }
                                    val bytesSent = statsObject.members["bytesSent"] as BigInteger
                                    audioBitrate = bytesSent.toLong() - pubAudioBytes.toLong()
                                    pubAudioBytes = bytesSent
                                    audioPackets = statsObject.members["packetsSent"] as Long
                                    audioPacketsLost = (statsObject.members["packetsLost"] as Int).toLong()

                                    val deltaPackets = audioPackets - lastPubAudioPackets
                                    lastPubAudioPackets = audioPackets

                                    val deltaLost = audioPacketsLost - lastPubAudioLost
                                    lastPubAudioLost = audioPacketsLost

                                    pubAudioLostList.addLostInfo(AudioInfo(audioPackets, audioPacketsLost))
                                    audioLostRate = pubAudioLostList.getAudioLostRates()
                                }
                                EventSignalInfoType.remote -> {
                                    // Remote and share audio keep only byte totals between
                                    // reports; their loss ratio comes entirely from the window.
                                    statsObject.members["codecId"]?.let { audioCodecId = it as String }
                                    val bytesReceived = statsObject.members["bytesReceived"] as BigInteger
                                    audioBitrate = bytesReceived.toLong() - remoteAudioBytes.toLong()
                                    remoteAudioBytes = bytesReceived
                                    audioPackets = statsObject.members["packetsReceived"] as Long
                                    audioPacketsLost = (statsObject.members["packetsLost"] as Int).toLong()
                                    remoteAudioLostList.addLostInfo(AudioInfo(audioPackets, audioPacketsLost))
                                    audioLostRate = remoteAudioLostList.getAudioLostRates()
                                }
                                EventSignalInfoType.share -> {
                                    statsObject.members["codecId"]?.let { audioCodecId = it as String }
                                    val bytesReceived = statsObject.members["bytesReceived"] as BigInteger
                                    audioBitrate = bytesReceived.toLong() - shareAudioBytes.toLong()
                                    shareAudioBytes = bytesReceived
                                    audioPackets = statsObject.members["packetsReceived"] as Long
                                    audioPacketsLost = (statsObject.members["packetsLost"] as Int).toLong()
                                    shareAudioLostList.addLostInfo(AudioInfo(audioPackets, audioPacketsLost))
                                    audioLostRate = shareAudioLostList.getAudioLostRates()
                                }
                                else -> {
                                }
                            }
                        }
                    }
                }
            }

            // Track entries are read for every stream type, so trackWidth and trackHeight hold the
            // last video track visited in the latest report of any kind, and videoInfo reports
            // that size.
            if (statsObject.type == "track") {
                val kind = statsObject.members["kind"]
                if (kind == "video") {
                    if (statsObject.members["frameWidth"] != null) {
                        trackWidth = statsObject.members["frameWidth"] as Long
                        if (eventSignalInfoType == EventSignalInfoType.remote) {
                            remoteTrackWidth = statsObject.members["frameWidth"] as Long
                        }
                    }
                    if (statsObject.members["frameHeight"] != null) {
                        trackHeight = statsObject.members["frameHeight"] as Long
                        if (eventSignalInfoType == EventSignalInfoType.remote) {
                            remoteTrackHeight = statsObject.members["frameHeight"] as Long
                        }
                    }
                }
            }
        }
        //视频
        if (videoBitrate < 0) {
            // A negative delta means the current counter is below the stored total, as when a
            // stream's counters start over, and it is shown as zero. The stored total has already
            // been replaced, so the next delta is measured from the new value.
            videoBitrate = 0
        }

        if (videoPackets < 0) {
            videoPackets = 0
        }

        if (durationInSecond < 0) {
            // durationInSecond is clamped the same way. videoPackets is a cumulative count and is
            // only guarded against a negative value.
            durationInSecond = 0
        }

        // Bitrate is converted to kilobits per poll, and the resolution string uses the shared
        // trackWidth and trackHeight. nackCount on the result is filled with the cumulative
        // packetsLost value.
        val videoInfo: SignalVideoInfo = SignalVideoInfo(videoPackets, videoLostRate,
                videoBitrate * 8 / kilobitDivisor,
                getCodecMimeType(report, videoCodecId), durationInSecond, "$trackWidth * $trackHeight").apply {
            this.nackCount = videoPacketsLost
        }
        //音频
        if (audioBitrate < 0) {
            audioBitrate = 0
        }
        if (audioPackets < 0) {
            audioPackets = 0
        }
        // Audio bitrate and packet count are passed as strings, after the same clamping and
        // kilobit conversion.
        val audioInfo: SignalAudioInfo = SignalAudioInfo((audioBitrate * 8 / kilobitDivisor).toString(),
                audioPackets.toString(), audioLostRate, getCodecMimeType(report, audioCodecId)).apply { this.nackCount = audioPacketsLost }
        val signalInfo: SignalInfo = SignalInfo(videoInfo, audioInfo)
        val signalInfoNotify = EventSignalInfo(signalInfo, eventSignalInfoType)
        // Posted once per processed report, including reports that had no matching entries.
        SignalLiveData.postValue(signalInfoNotify)
    }


    /**
     * Looks up the codec stats object by the id found in the rtp entry and returns its mimeType
     * member. Returns null when there is no such object or it has no members.
     */
    private fun getCodecMimeType(report: RTCStatsReport, codecId: String?): String? {
        val codecData = report.statsMap[codecId]
        val members = codecData?.members
        return if (codecData == null || members == null) null else members["mimeType"] as String?
    }

    /**
     * Pending messages of this type are removed first, which keeps at most one queued poll per
     * stream even when several callers resume the same type. needDelay true waits 1000 ms, which
     * the callbacks use to space their polls, while false polls at once. Example: MixStatsCallback
     * calls resume(3000, true), which clears mixStopped and posts code 3000 one second later.
     */
    fun resume(type: Int, needDelay: Boolean = false) {
        statsHandler.removeMessages(type)
        when (type) {
            1000 -> {
                shareStopped = false
            }
            2000 -> {
                publishStopped = false
            }
            3000 -> {
                mixStopped = false
            }
        }
        if (needDelay) {
            statsHandler.sendEmptyMessageDelayed(type, 1000)
        } else {
            statsHandler.sendEmptyMessageDelayed(type, 0)
        }
    }

    /**
     * Cancels the queued poll and marks the stream stopped, so the handler skips it. A poll
     * already in flight is not cancelled; its callback calls resume, which clears the flag again.
     */
    fun pause(type: Int) {
        statsHandler.removeMessages(type)
        when (type) {
            1000 -> {
                // Posts an empty share event so observers drop the last share figures. It also
                // zeroes the share video totals and clears both share windows, so a later share
                // starts its deltas from zero.
                SignalLiveData.postValue(EventSignalInfo(null, EventSignalInfoType.share, true))
                shareVideoBytes = BigInteger.valueOf(0)
                lastShareVideoFrames = 0
                lastShareVideoPackets = 0
                lastShareVideoLost = 0
                shareVideoRecvLostList.clear()
                shareAudioLostList.clear()
                shareStopped = true
            }
            // Publication and mix keep their totals while paused, so the first delta after resume
            // spans the whole pause.
            2000 -> {
                publishStopped = true
            }
            3000 -> {
                mixStopped = true
            }
            // Screen publication has no stopped flag. Removing its queued message ends its loop
            // unless a poll is in flight, and it posts the same share-cleared event as 1000 and
            // empties its window.
            4000 -> {
                //清空上一次共享的流量信息
                SignalLiveData.postValue(EventSignalInfo(null, EventSignalInfoType.share, true))
                pubScreenSendLostList.clear()
            }
        }
    }

    /**
     * A null token removes every queued message, so all four loops stop until resume is called.
     * All totals, windows and statsReporter are then zeroed, while stopped flags and the last
     * track sizes keep their values.
     */
    fun reset() {
        statsHandler.removeCallbacksAndMessages(null)
        pubVideoSendLostList.clear()
        remoteVideoRecvLostList.clear()
        shareVideoRecvLostList.clear()
        pubAudioLostList.clear()
        remoteAudioLostList.clear()
        pubScreenSendLostList.clear()
        shareAudioLostList.clear()
        statsReporter.reset()
        lastRemoteVideoFrames = 0
        pubVideoBytes = BigInteger.valueOf(0)
        pubScreenBytes = BigInteger.valueOf(0)
        pubAudioBytes = BigInteger.valueOf(0)
        remoteVideoBytes = BigInteger.valueOf(0)
        remoteAudioBytes = BigInteger.valueOf(0)
        shareAudioBytes = BigInteger.valueOf(0)
        shareVideoBytes = BigInteger.valueOf(0)
        lastRemoteVideoFrames = 0
        lastShareVideoFrames = 0
        lastPubVideoFrames = 0
        lastPubScreenFrames = 0
        lastPubAudioLost = 0
        lastPubVideoLost = 0
        lastPubScreenLost = 0
        lastRemoteVideoLost = 0
        lastShareVideoLost = 0
        lastPubAudioPackets = 0
        lastPubVideoPackets = 0
        lastPubScreenPackets = 0
        lastRemoteVideoPackets = 0
        lastShareVideoPackets = 0
    }


    /**
     * Drops the oldest snapshot only when the size already exceeds lostWindowSize. With 6 the list
     * settles at 7: a size of 7 polls down to 6, then the offer makes it 7 again.
     */
    private fun LinkedList<ReceiveLostInfo>.addLostInfo(receiveLostInfo: ReceiveLostInfo) {
        if (this.size > lostWindowSize) {
            this.poll()
        }
        this.offer(receiveLostInfo)
    }

    private fun LinkedList<SendLostInfo>.addLostInfo(sendLostInfo: SendLostInfo) {
        if (this.size > lostWindowSize) {
            this.poll()
        }
        this.offer(sendLostInfo)
    }

    private fun LinkedList<AudioInfo>.addLostInfo(audio: AudioInfo) {
        if (this.size > lostWindowSize) {
            this.poll()
        }
        this.offer(audio)
    }

    /**
     * With one snapshot, the ratio is nackPacket over packet in that snapshot. With more, it is
     * the change in nackPacket over the change in packet between the oldest and newest snapshots:
     * packet 1000→1600 and nackPacket 10→40 give 30/600 = 0.05. Zero packet change gives 0, and
     * the result is clamped to 0..1.
     */
    @Synchronized
    private fun LinkedList<ReceiveLostInfo>.getReceiveLostRates(): Float {
        var lostRate = 0f
        when (this.size) {
            0 -> {
                lostRate = 0f
            }
            1 -> {
                val lostInfo = this.peek()
                if (lostInfo.packet == 0.toLong()) {
                    lostRate = 0f
                } else {
                    lostRate = lostInfo.nackPacket.toFloat() / lostInfo.packet
                }
            }
            else -> {
                val firstInfo = this.peekFirst()
                val lastInfo = this.peekLast()
                val deltaRecv = Math.abs(firstInfo.packet - lastInfo.packet)
                val deltaNack = Math.abs(firstInfo.nackPacket - lastInfo.nackPacket)
                if (deltaRecv == 0.toLong()) {
                    lostRate = 0f
                } else {
                    lostRate = deltaNack.toFloat() / deltaRecv
                }
            }
        }
        if (lostRate < 0) {
            lostRate = 0f
        } else if (lostRate > 1) {
            lostRate = 1f
        }
        return lostRate
    }

    /**
     * Here the ratio is lostPacket over nackPacket rather than over packets. Snapshots with
     * lostPacket 4→10 and nackPacket 20→50 give 6/30 = 0.2. Zero nack change gives 0, and the
     * value is clamped to 0..1.
     */
    @Synchronized
    private fun LinkedList<SendLostInfo>.getSendLostRates(): Float {
        var lostRate = 0f
        when (this.size) {
            0 -> {
                lostRate = 0f
            }
            1 -> {
                val sendLostInfo = this.peek()
                if (sendLostInfo.nackPacket == 0.toLong()) {
                    lostRate = 0f
                } else {
                    lostRate = sendLostInfo.lostPacket.toFloat() / sendLostInfo.nackPacket
                }
            }
            else -> {
                val firstInfo = this.peekFirst()
                val lastInfo = this.peekLast()
                val deltaSent: Long = Math.abs(firstInfo.packet - lastInfo.packet)
                val deltaNack: Long = Math.abs(firstInfo.nackPacket - lastInfo.nackPacket)
                val deltaLost: Long = Math.abs(firstInfo.lostPacket - lastInfo.lostPacket)
                if (deltaNack == 0.toLong()) {
                    lostRate = 0f
                } else {
                    lostRate = deltaLost.toFloat() / deltaNack
                }
            }
        }
        if (lostRate < 0) {
            lostRate = 0f
        } else if (lostRate > 1) {
            lostRate = 1f
        }
        return lostRate
    }

    /**
     * Lost packets over packets: one snapshot uses its own totals, more use the oldest-to-newest
     * changes. Packet 500→1100 and lostPacket 2→8 give 6/600 = 0.01. It has no lock annotation,
     * but it is only called from the synchronized processStatsReport.
     */
    private fun LinkedList<AudioInfo>.getAudioLostRates(): Float {
        var lostRate = 0f
        when (this.size) {
            0 -> {
                lostRate = 0f
            }
            1 -> {
                val audio = this.peek()
                if (audio.packet == 0.toLong()) {
                    lostRate = 0f
                } else {
                    lostRate = audio.lostPacket.toFloat() / audio.packet
                }
            }
            else -> {
                val firstInfo = this.peekFirst()
                val lastInfo = this.peekLast()
                val deltaSent: Long = Math.abs(firstInfo.lostPacket - lastInfo.lostPacket)
                val deltaNack: Long = Math.abs(firstInfo.packet - lastInfo.packet)
                if (deltaNack == 0.toLong()) {
                    lostRate = 0f
                } else {
                    lostRate = deltaSent.toFloat() / deltaNack
                }
            }
        }
        if (lostRate < 0) {
            lostRate = 0f
        } else if (lostRate > 1) {
            lostRate = 1f
        }
        return lostRate
    }
}
