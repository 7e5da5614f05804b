/*
 * Shows the meeting history list and keeps it in step with local storage and events. initData sets
 * up the title's clear button and the list, then asks MeetHistoryPresenter to load history.
 * Results come back through onHistoryList, which builds the adapter and marks the loaded meetings
 * read, and through onHistoryItem, which puts a new meeting at the top. Read marks arrive over
 * EventBus, which is registered in initData and unregistered in onDestroy together with detaching
 * the presenter.
 */
package com.mobile.cc.kt.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.listener.ViewActionListener
import app.dialog.DialogHelper
import app.avatar.DateUtil
import app.web.bridge.HistoryCallback
import app.model.TextItem
import app.webview2.MeetHistoryPresenter
import com.cc.baselibrary.util.LogUtil
import com.mobile.cc.R
import com.mobile.cc.adapt.MeetHistoryListAdapter
import com.mobile.cc.database.MeetHistoryTableOper
import com.mobile.cc.database.bean.MeetHistoryBean
import com.mobile.cc.fragment.BaseFragment
import com.mobile.widget.SystemTitle
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.Date

/**
 * 会议记录页面
 */
class MeetHistoryFragment : BaseFragment(), HistoryCallback, ViewActionListener {

    var recyclerView:RecyclerView? = null
    /**
     * Created in onHistoryList rather than initData, so it stays null until the first load
     * returns; the handlers that use ?. do nothing until then.
     */
    var adapter: MeetHistoryListAdapter? = null
    private var presenter: MeetHistoryPresenter? = null

    override fun onViewReleased(view: View?, position: Int) {

    }

    /**
     * Opens a details dialog only when the pressed meeting has stored participants; with a null or
     * empty result nothing happens. Items are read from the adapter, and presses only reach this
     * method once onHistoryList has set this fragment as the adapter's listener.
     */
    override fun onViewPressed(view: View?, position: Int) {
        val meetHistoryBean = adapter!!.items[position] as MeetHistoryBean
        val members = MeetHistoryTableOper.queryParticipantByMeetID(meetHistoryBean.mMeetID)
        if(members != null && members.size>0){
            val msg = StringBuffer()
            msg.append(DateUtil.formatDefault(Date(meetHistoryBean.mTime)))
                    .append('\n')
            // Puts '、' only between names, so participants A, B and C give "A、B、C" on the line
            // under the formatted meeting time.
            for (i in 0..members.size-1){
                msg.append(members[i].mParticipantName)
                if(members.size>1 && i<members.size-1){
                    msg.append('、')
                }
            }
            DialogHelper.showConfirmDialog(activity,meetHistoryBean.mMeetName,msg.toString(),getString(R.string.cancel),
                getString(R.string.call_out),null,object : View.OnClickListener {
                    override fun onClick(v: View?) {

                    }
                })
        }
    }

    override fun onViewLongPressed(view: View?, position: Int): Boolean {
        return false
    }

    /**
     * Replaces any earlier adapter with a new one holding the whole list and switches to the UI
     * thread before touching views. If the fragment has no activity, the result is dropped and
     * nothing is marked read.
     */
    override fun onHistoryList(list: List<MeetHistoryBean>) {
        LogUtil.d(TAG,"load meet history size "+list.size)
        activity?.run {
            runOnUiThread{
                adapter = MeetHistoryListAdapter(this)
                adapter!!.listener = this@MeetHistoryFragment
                adapter!!.items.addAll(list)
                recyclerView!!.setAdapter(adapter)

                //将加载的数据记录标志为已读
                MeetHistoryTableOper.updateMeetsReaded(list)
            }
        }
    }

    override fun onHistoryItem(meet: MeetHistoryBean) {
        activity?.run {
            runOnUiThread {
                //插入到列表头部
                adapter?.items?.add(0, meet)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.meet_history_layout;
    }

    override fun initData() {
        rootView.findViewById<SystemTitle>(R.id.system_title).run {
            setTitleText(getString(R.string.history_record))
            setRightButton(getString(R.string.clear),View.OnClickListener {
                showClearConfirm()
            })
        }

        recyclerView = rootView.findViewById<RecyclerView>(R.id.rv_meet_history)
        recyclerView!!.setLayoutManager(LinearLayoutManager(activity,RecyclerView.VERTICAL,false))
        presenter = MeetHistoryPresenter(this,activity!!.getApplicationContext())
        // Results come back through the HistoryCallback methods rather than as a return value.
        presenter!!.loadHistory()

        //注册事件
        EventBus.getDefault().register(this)
    }

    /**
     * Clears both the stored records and the visible list once the user confirms; cancelling
     * leaves both untouched.
     */
    fun showClearConfirm(){
        DialogHelper.showConfirmDialog(activity,getString(R.string.clear_recoed),getString(R.string.ensure_clear_record),
            getString(R.string.cancel),getString(R.string.ok),null, View.OnClickListener {

                //清除本地存储的记录
                MeetHistoryTableOper.clearMeetRecord()

                //清除本地列表
                adapter?.items?.clear()
                adapter?.notifyDataSetChanged()
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        //取消注册事件
        EventBus.getDefault().unregister(this)
        presenter?.detach()
    }

    /**
     * The event's text carries a meeting ID; only the first matching item is marked read, and the
     * handler returns at once while the adapter is null.
     */
    @Subscribe
    fun onEventMainThread(markMeetReaded:TextItem){
        //标记未读已读
        for (item in adapter?.items ?: return){
            val meetItem = item as MeetHistoryBean
            if(meetItem.mMeetID == markMeetReaded.text){
                meetItem.isRead = 1
                adapter?.notifyDataSetChanged()
                break
            }
        }
    }
}
