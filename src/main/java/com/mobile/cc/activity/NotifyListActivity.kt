/*
 * Lists the system notification messages stored for the CID_SYSTEM / UID_SYSTEM conversation, and
 * keeps the list current as new ones arrive. Pages of 20 are read from the native message database
 * on a worker thread, then appended on the UI thread. A further page loads when scrolling stops
 * with the footer view showing. notifyMsgs is the same list the adapter renders, so every change
 * to it is paired with an adapter notify call. Incoming type-5 messages are pushed to the top.
 * Tapping a meet notification opens its detail page or reports it canceled, then updates its read
 * status. A history-loaded event clears the list and starts again from page 1.
 */
package com.mobile.cc.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.listener.ViewActionListener
import app.core.util.ActivityStack
import app.avatar.ServerUrlConfig
import callback.GroupEventListener
import app.message.MessageDispatcher
import app.message.SdkHolder
import app.service.ServiceManager
import com.cc.baselibrary.activity.BaseActivity
import com.cc.baselibrary.util.LogUtil
import com.cc.baselibrary.view.CustomizeAlertDialog
import com.mobile.cc.R
import com.mobile.cc.adapt.NotifyListAdapter
import com.mobile.widget.SystemTitle
import com.calvovex.adapter.jnipack.JniDbMsg
import com.calvovex.adapter.jnipack.jniclass.ItemInfo
import com.calvovex.adapter.jnipack.jniclass.MsgConfig
import com.calvovex.adapter.jnipack.jniclass.MsgResult
import com.calvovex.adapter.msgdefine.MsgStruct
import com.calvovex.adapter.msgdefine.submsg.MsgMeetNotify

class NotifyListActivity : BaseActivity(), ViewActionListener, GroupEventListener {
    /**
     * Handed to the adapter by reference in onCreate, so additions here show up once the adapter
     * is notified.
     */
    var notifyMsgs : ArrayList<MsgStruct>? = ArrayList()
    private val adapter: NotifyListAdapter = NotifyListAdapter()
    private val handler = Handler()
    /**
     * The page index starts at 1, and each load after the first increments it.
     */
    private var page = 1
    /**
     * The footer stays null until a result reports more than one page, and a null footer means
     * paging is never triggered.
     */
    private var bottomView: View? = null

    /**
     * Throws while no footer exists; the scroll listener catches this, so no load is triggered.
     */
    fun getBottomView(): View {
        return bottomView
                ?: throw UninitializedPropertyAccessException("lateinit property bottomView has not been initialized")
    }

    fun setBottomView(view: View) {
        bottomView = view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.notify_list_activity)
        MessageDispatcher.getInstance().addListener(this)

        findViewById<SystemTitle>(R.id.system_title).setTitleText(getString(R.string.notify))
        findViewById<SystemTitle>(R.id.system_title).setLeftButton("") { onBackClick(it) }

        val meetTipsLayoutmanager = LinearLayoutManager(this)
        meetTipsLayoutmanager.setOrientation(LinearLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.rv_list).setLayoutManager(meetTipsLayoutmanager)
        adapter.messages = notifyMsgs
        adapter.clickListener = this
        findViewById<RecyclerView>(R.id.rv_list).setAdapter(adapter)
        findViewById<RecyclerView>(R.id.rv_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // State 0 is SCROLL_STATE_IDLE. A load starts only when scrolling has stopped with
                // the footer on screen, that is, at the end of the list.
                if (newState == 0) {
                    try {
                        if (getBottomView().isShown) {
                            loadMessages()
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        })

        loadMessages()
        // Called once each time the screen opens, with the system conversation ids and the current
        // time.
        ServiceManager.getInstance().setUserMsgStatusFromServer("user", "CID_SYSTEM", "UID_SYSTEM", null, System.currentTimeMillis())
        // The caller receives RESULT_OK however this screen closes, since nothing here changes it
        // afterward.
        setResult(Activity.RESULT_OK)
    }

    fun onBackClick(view: View) {
        onBackPressed()
    }

    override fun onViewPressed(view: View?, position: Int) {
        val message = notifyMsgs!!.get(position)
        // Only items whose first sent part is a MsgMeetNotify respond to a tap.
        if (message.mbMessage.lMsgSend[0] !is MsgMeetNotify) return
        val meetnotify = message.mbMessage.lMsgSend[0] as MsgMeetNotify
        if (TextUtils.isEmpty(meetnotify.roomid)) {
            LogUtil.writeLog(tag, "notify item click room id null")
            return
        }
        // Action 3 shows a canceled dialog, and every other action opens the room's detail page.
        if (meetnotify.action == 3) {
            val builder = CustomizeAlertDialog.Builder(this)
            builder.setTitle(getString(R.string.meet_canceled))
            builder.setCancelable(true)
            builder.setPositiveButton(this.getString(R.string.ok), DismissClickListener())
            builder.show()
        } else {
            val intent = Intent(this, WebviewActivity::class.java)
            intent.putExtra("URL", ServerUrlConfig.getBaseUrl() + "detail/" + meetnotify.roomid + "?from=native")
            startActivity(intent)
        }
        // For action 4 the status becomes 6, both locally and through ServiceManager, unless it is
        // already 8, 7 or 4; for example, status 2 becomes 6. Other actions set status 4 locally
        // only.
        if (meetnotify.action == 4) {
            if (!(message.status == 8 || message.status == 7 || message.status == 4)) {
                ServiceManager.getInstance().setOneMsgStatus("UID_SYSTEM", "CID_SYSTEM", message.sMsgId, 1, 6)
                message.status = 6
                adapter.notifyItemChanged(position)
            }
        } else {
            if (message.status != 4) {
                message.status = 4
                adapter.notifyItemChanged(position)
            }
        }
    }

    override fun onViewReleased(view: View?, position: Int) {}

    override fun onViewLongPressed(view: View?, position: Int): Boolean {
        // The long press is consumed and does nothing.
        return true
    }

    fun loadMessages() {
        Thread { fetchMessages() }.start()
    }

    /**
     * Runs on a background thread. An empty or null list starts at page 1 with the current time as
     * end time. Otherwise the end time is pinned to the msgtime of the list's first item and the
     * page number grows, so the third load asks for page 3 before that time.
     */
    private fun fetchMessages() {
        var endTime = System.currentTimeMillis()
        var init = false

        if (notifyMsgs != null) {
            if (notifyMsgs!!.size > 0) {
                endTime = notifyMsgs!!.get(0).msgtime
                page++
            } else {
                page = 1
                init = true
            }
        } else {
            page = 1
            init = true
        }

        val iteminfo = ItemInfo()
        iteminfo.emw = ItemInfo.EM_ITEMOWNER.EIW_USER.ordinal
        iteminfo.sCid = "CID_SYSTEM"
        iteminfo.sId = "UID_SYSTEM"
        val mcConfig = MsgConfig()
        mcConfig.lendtime = endTime
        // Asks for at most 20 messages per page.
        mcConfig.icount = 20
        mcConfig.ipage = page

        var messageResult: MsgResult? = null
        messageResult = JniDbMsg.JniGetMsgByConfig(SdkHolder.getSdkManager().GetSdkObJect(), iteminfo, mcConfig)

        var messages: List<MsgStruct>? = null
        if (messageResult != null)
            messages = messageResult.lMsgResult

        // A null or empty result adds nothing and only switches the footer to its finished state.
        if (messages != null && messages.size > 0) {
            LogUtil.d(tag, "load messages size " + messages.size)
            // Appended later on the UI thread, reversed to newest first.
        } else {
            runOnUiThread {
                showLoadFinish()
            }
            return
        }
        // Copied into vals so the UI-thread lambda captures fixed values.
        val result = messageResult!!
        val fmessages = messages
        val fInit = init
        runOnUiThread {
            updateList(result, fInit, fmessages)
        }
    }

    /**
     * Runs on the UI thread. The footer is created once, and only when the result reports more
     * than one page. The page is then appended in reverse order. A first load refreshes the whole
     * adapter; a later one reports a range insert at the old end, so 20 items plus 20 new ones
     * gives notifyItemRangeInserted(20, 20).
     */
    private fun updateList(result: MsgResult, init: Boolean, messages: List<MsgStruct>) {
        if (result.mcConfig != null && result.mcConfig.imaxpage > 1) {
            if (bottomView == null) {
                val inflater = LayoutInflater.from(this)
                val view = inflater.inflate(R.layout.chat_list_header, null)
                setBottomView(view)
                adapter.bottomView = getBottomView()
            }
        }
        val start = notifyMsgs!!.size
        notifyMsgs!!.addAll(messages.reversed())
        if (init)
            adapter.notifyDataSetChanged()
        else
            adapter.notifyItemRangeInserted(start, messages.size)
    }

    private fun showLoadFinish() {
        // Footer shows the load-finished state, then is removed
        if (bottomView != null) {
            // These views are found through the activity's own hierarchy.
            findViewById<TextView>(R.id.txt_loading).setText(R.string.load_finish)
            findViewById<ProgressBar>(R.id.progressBar).setVisibility(View.GONE)
            findViewById<ImageView>(R.id.iv_load_finish).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.txt_loading).setTextColor(ContextCompat.getColor(this, R.color.address_book_blue))
            // Leaves the finished state visible for 1500 ms before the footer is removed.
            handler.postDelayed({ onLoadFinishDelayed() }, 1500)
        }
    }

    private fun onLoadFinishDelayed() {
        adapter.notifyBottomRemoved()
    }

    override fun onReceived(msg: MsgStruct?) {

    }

    override fun onIncomingMessage(msg: MsgStruct) {
        // Only messages whose first sent part has type 5 are added here, and all others are
        // ignored.
        if (msg.mbMessage.lMsgSend.get(0).getMsgType() != 5) {
            return
        }

        runOnUiThread {
            insertNewMessage(msg)
        }
    }

    /**
     * Newest messages go to index 0, and the list scrolls up so the new item is visible.
     */
    private fun insertNewMessage(msg: MsgStruct) {
        if (notifyMsgs != null) {
            notifyMsgs!!.add(0, msg)
        }
        adapter.notifyItemInserted(0)
        findViewById<RecyclerView>(R.id.rv_list).scrollToPosition(0)
    }

    override fun onSending(msgId: String?) {

    }

    override fun onSendSuccess(msgId: String?) {

    }

    override fun onSendFailed(msgId: String?) {

    }

    override fun onHistoryLoaded() {
        // Clearing the list makes the reload take the first-load path, which ends in
        // notifyDataSetChanged.
        page = 1
        if (notifyMsgs != null) {
            notifyMsgs!!.clear()
        }
        loadMessages()
    }


    class DismissClickListener : CustomizeAlertDialog.ClickListener {
        override fun onClick(dialog: CustomizeAlertDialog) {
            dialog!!.dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the addListener call in onCreate, so the dispatcher drops this activity once
        // it is destroyed.
        MessageDispatcher.getInstance().removeListener(this)
    }

    override fun onBackPressed() {
        // When no MainActivity is in the stack, one is started first so that going back does not
        // leave the app.
        if (!ActivityStack.containsClassName("MainActivity")) {
            startActivity(Intent(this, MainActivity::class.java))
        }
        super.onBackPressed()
    }
}
