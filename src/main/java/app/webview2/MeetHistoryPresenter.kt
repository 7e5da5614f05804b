/*
 * Feeds a meeting-history view from the stored table, from incoming group messages that carry a
 * meeting, and from MeetHistoryItem events on EventBus. loadHistory reads the whole table on an
 * executor thread. onIncomingMessage saves a qualifying meeting and pushes it to the view, while
 * EventBus items are pushed without saving. detach ends the registrations made in init.
 */
package app.webview2

import android.content.Context
import android.text.TextUtils
import app.web.bridge.HistoryCallback
import app.model.MeetHistoryItem
import app.message.MessageDispatcher
import app.core.executor.ExecutorHolder
import callback.GroupEventListener
import com.mobile.cc.R
import com.mobile.cc.database.MeetHistoryTableOper
import com.mobile.cc.database.bean.MeetHistoryBean
import com.calvovex.adapter.msgdefine.MsgStruct
import com.calvovex.adapter.msgdefine.submsg.MsgMeet
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MeetHistoryPresenter(iMeethistory: HistoryCallback, context: Context) :
    GroupEventListener {
    private var context: Context? = context
    var view: HistoryCallback? = iMeethistory

    fun loadHistory() {
        ExecutorHolder.getInstance()
            .execute {
                val meets = MeetHistoryTableOper.queryAllMeetHistory()
                // Runs on the executor thread, not the caller's; if detach has run by then, the
                // view is null and the list is dropped.
                view?.onHistoryList(meets)
            }
    }

    override fun onReceived(msg: MsgStruct?) {}
    override fun onHistoryLoaded() {}
    override fun onIncomingMessage(msg: MsgStruct?) {
        val msgBody = msg?.mbMessage
        // Only the first send entry is examined; a null message or body, or an empty send list,
        // throws here.
        val msgSendInfo = msgBody!!.lMsgSend[0]
        // type 5 messages with direction 1 carry a MsgMeet
        if (msgSendInfo.msgType == 5
            && msg?.direction == 1
        ) {
            val msgMeet = msg?.mbMessage?.lMsgSend?.get(0) as MsgMeet
            if (!TextUtils.isEmpty(msgMeet.meetId)) {
                val meetHistoryBean = MeetHistoryBean()
                val name = msg?.sSesName
                meetHistoryBean.mMeetName =
                    name + context!!.resources.getString(R.string.someones_meet)
                // A new entry is stored as status 1 and isRead 0, named by the session name
                // followed by the someones_meet string.
                meetHistoryBean.status = 1
                meetHistoryBean.mMeetID = msgMeet.MeetId
                meetHistoryBean.mTime = msg!!.msgtime
                meetHistoryBean.isRead = 0
                MeetHistoryTableOper.addMeetHistory(meetHistoryBean)
                view?.onHistoryItem(meetHistoryBean)
            }
        }
    }

    override fun onSending(msgId: String?) {}
    override fun onSendSuccess(msgId: String?) {}
    override fun onSendFailed(msgId: String?) {}

    @Subscribe
    fun onEventMainThread(createMeetEvent: MeetHistoryItem) {
        view?.onHistoryItem(createMeetEvent.meetHistory)
    }


    /** Undoes the registrations of init; the screen calls it when it goes. */
    fun detach() {
        MessageDispatcher.getInstance().removeListener(this)
        EventBus.getDefault().unregister(this)
        view = null
        context = null
    }

    /**
     * From construction on, group messages and EventBus events both arrive here, until detach.
     */
    init {
        MessageDispatcher.getInstance().addListener(this)
        EventBus.getDefault().register(this)
    }
}
