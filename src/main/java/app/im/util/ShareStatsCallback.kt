/*
 * Processes each successful received-share stats report as share and queues the next poll with
 * resume(1000, true). Exceptions are logged and end polling.
 */
package app.im.util

import android.text.TextUtils
import app.signal.EventSignalInfo
import com.cc.baselibrary.util.LogUtil
import com.mobile.cc.meet.conf.signal.EventSignalInfoType
import com.mobile.cc.meet.util.SignalLiveData
import org.webrtc.RTCStatsReport
import owt.base.ActionCallback
import owt.base.OwtError

/*
 * @Description 接收 共享流 统计信息
 */
class ShareStatsCallback : ActionCallback<RTCStatsReport> {
    override fun onSuccess(result: RTCStatsReport) {
        try {
            SignalStatusCollector.processStatsReport(result, EventSignalInfoType.share)
            SignalStatusCollector.resume(1000, true)
        } catch (e: Exception) {
            LogUtil.e("共享流信息统计失败${e.cause?.message}")
        }
    }

    override fun onFailure(error: OwtError?) {
        // The error message "Wrong state" is taken to mean nothing is being shared, so an empty
        // share event is posted. No further poll is queued after any failure.
        if (TextUtils.equals(error?.errorMessage, "Wrong state")) {
            //不在共享
            SignalLiveData.postValue(EventSignalInfo(null, EventSignalInfoType.share, true))
        }

    }
}
