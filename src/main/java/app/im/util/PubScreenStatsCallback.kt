/*
 * Processes each successful screen-publication stats report as pub_screen and queues the next poll
 * with resume(4000, true). A thrown exception is only logged and a failure is ignored, so either
 * one ends polling.
 */
package app.im.util

import com.cc.baselibrary.util.LogUtil
import com.mobile.cc.meet.conf.signal.EventSignalInfoType
import org.webrtc.RTCStatsReport
import owt.base.ActionCallback
import owt.base.OwtError

/*
 * 发布共享流信息 收集
 */
class PubScreenStatsCallback : ActionCallback<RTCStatsReport> {
    override fun onSuccess(result: RTCStatsReport) {
        try {
            SignalStatusCollector.processStatsReport(result, EventSignalInfoType.pub_screen)
            SignalStatusCollector.resume(4000, true)
        } catch (e: Exception) {
            LogUtil.e("发布共享信息统计失败${e.cause?.message}")
        }

    }

    override fun onFailure(error: OwtError) {

    }
}
