/*
 * Processes each successful publication stats report as publish and queues the next poll with
 * resume(2000, true). A thrown exception is only logged and a failure is ignored, so either one
 * ends polling.
 */
package app.im.util

import com.cc.baselibrary.util.LogUtil
import com.mobile.cc.meet.conf.signal.EventSignalInfoType
import org.webrtc.RTCStatsReport
import owt.base.ActionCallback
import owt.base.OwtError

/*
 * @Description 发布流 统计callback
 */
class PublishStatsCallback : ActionCallback<RTCStatsReport> {
    override fun onSuccess(result: RTCStatsReport) {
       try {
           SignalStatusCollector.processStatsReport(result, EventSignalInfoType.publish)
           SignalStatusCollector.resume(2000, true)
       }catch (e:Exception){
           LogUtil.e("发布流信息统计失败${e.cause?.message}")
       }
    }

    override fun onFailure(error: OwtError) {

    }
}
