/*
 * Shows meeting notifications in a RecyclerView: join, leave and @ tips use the left layout, and
 * application tips use the right layout. addTips sends each tip down a different path. Join and
 * leave tips wait in a pending list and are merged into one item after 1 second. @ tips are
 * inserted at once. Application tips of the same type are folded into one counted entry. Each
 * left-side tip restarts a Timer that removes the oldest item every 1.5 seconds until the list is
 * empty. ParPowerChange events from RxBus withdraw applicants or whole entries, and release()
 * disposes the subscription and cancels the timer.
 */
package com.mobile.cc.meet.conf.adapter

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.core.listener.ViewActionListener
import app.core.util.RxBus
import app.core.util.abbreviateName
import app.meet.event.ParPowerChange
import com.cc.baselibrary.util.LogUtil
import com.mobile.cc.meet.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.Timer
import java.util.TimerTask

class MeetTipsListAdapter() :
    RecyclerView.Adapter<MeetTipsListAdapter.TipsViewHolder>() {
    /**
     * Receives the clicked item view and its adapter position.
     */
    var listener: ViewActionListener? = null

    //Timer 刷新
    private var refreshTimer: Timer? = null

    /**
     * The ordinal doubles as the RecyclerView view type. TIPS_IN_MEET, TIPS_OUT_MEET and TIPS_AT
     * inflate the left layout, and every other value, including UNKNOW, inflates the right layout.
     */
    enum class TipsType {
        //左侧显示的提醒，加入/离开会议
        TIPS_IN_MEET,
        TIPS_OUT_MEET,
        TIPS_AT,

        //右侧显示的提醒 申请发言、申请加入、举手
        TIPS_APPLY_SPEAK,
        TIPS_APPLY_JOIN,
        TIPS_HANDUP,
        TIPS_APPLY_SHARE,
        TIPS_APPLY_NOTE,
        TIPS_STREAM_UPDATE,
        UNKNOW;

    }


    /**
     * Only the Activity constructor assigns this. With the no-arg constructor, inflating views or
     * a timer tick would throw UninitializedPropertyAccessException.
     */
    lateinit var context: Activity

    /**
     * applicantUidList and nameList are parallel by index, and num counts applicants for
     * application tips. Merged join/leave items fill only nameList, so their uid list stays empty
     * and num stays 1.
     */
    data class MeetTipsData(
        val type: TipsType,
        val content: String,
        var applicantUidList: ArrayList<String> = ArrayList(),
        var nameList: ArrayList<String> = ArrayList(),//uid 对应 name
        var num: Int = 1
    ) {
        override fun toString(): String {
            return "MeetTips(type=$type, content=$content, applicantUidList=$applicantUidList, nameList=$nameList, num=$num)"
        }
    }

    /**
     * Inserts always go to index 0, so the last element is the oldest and is the one removeLastTip
     * drops.
     */
    val tipsList = ArrayList<MeetTipsData>()
    val inMeetPending = mutableListOf<MeetTipsData>()
    val outMeetPending = mutableListOf<MeetTipsData>()
    private var subscription: Disposable? = null

    //参会人权限变化事件
    constructor(ctx: Activity) : this() {
        this.context = ctx
        // Events are observed on the main thread, so handleEvent changes tipsList on the same
        // thread that binds it.
        subscription = RxBus.getInstance().toObservable(ParPowerChange::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ t ->
                handleEvent(t)
            }) { t -> logError(t) }
    }

    /**
     * An event with null type and empty uid clears everything, and the loop then finds an empty
     * list. TIPS_HANDUP removes every speak and share application entry. A null type with a uid
     * removes that uid from every entry holding it. A matching type with an empty uid drops the
     * whole entry; otherwise it removes only that uid.
     */
    private fun handleEvent(t: ParPowerChange) {
        if (t.type == null && TextUtils.isEmpty(t.uid)) {
            //清空全部提醒
            tipsList.clear()
            notifyDataSetChanged()
        }
        if (tipsList.isNotEmpty()) {
            // Iterates backwards so removeAt(i) shifts only elements that were already visited.
            for (i in tipsList.size - 1 downTo 0) {
                if (t.type == TipsType.TIPS_HANDUP) {//放下申请事件
                    if (tipsList[i].type == TipsType.TIPS_APPLY_SPEAK || tipsList[i].type == TipsType.TIPS_APPLY_SHARE) {
                        tipsList.removeAt(i)
                        notifyItemRemoved(i)
                    }
                } else if (t.type == null && !TextUtils.isEmpty(t.uid) && tipsList[i].applicantUidList.contains(t.uid)) {
                    // The uid's index is reused on nameList because the two lists are parallel.
                    val index = tipsList[i].applicantUidList.indexOf(t.uid)
                    tipsList[i].applicantUidList.removeAt(index)
                    tipsList[i].nameList.removeAt(index)
                    tipsList[i].num -= 1
                    // For example, an entry with uids [a, b] and num 2 loses b and becomes num 1,
                    // which only triggers a rebind; losing the last uid removes the row.
                    if (tipsList[i].num == 0) {
                        tipsList.removeAt(i)
                        notifyItemRemoved(i)
                    } else {
                        notifyItemChanged(i)
                    }
                } else if (tipsList[i].type == t.type) {
                    // A typed event without a uid withdraws the whole entry of that type.
                    if (TextUtils.isEmpty(t.uid)) {
                        tipsList.removeAt(i)
                        notifyItemRemoved(i)
                        break
                    }
                    if (tipsList[i].applicantUidList.contains(t.uid)) {
                        //列表中有该条记录
                        val index = tipsList[i].applicantUidList.indexOf(t.uid)
                        tipsList[i].applicantUidList.removeAt(index)
                        tipsList[i].nameList.removeAt(index)
                        tipsList[i].num -= 1
                        if (tipsList[i].num == 0) {
                            tipsList.removeAt(i)
                            notifyItemRemoved(i)
                            break
                        }
                        notifyItemChanged(i)
                    }
                    // Only the first entry of the matching type found from the end is processed,
                    // whether or not it contained the uid.
                    break
                }
            }
        }
    }

    private fun logError(t: Throwable) {
        LogUtil.d(javaClass.simpleName, "ParPowerChange事件异常" + t.message)
    }

    val handler = Handler(Looper.getMainLooper())
    /**
     * Left-side tips restart the removal timer. @ tips get a 3000 ms first delay and join/leave
     * tips get 4000 ms, which matches their 1-second merge delay, and then one removal runs every
     * 1500 ms. The TimerTask runs on a background thread, so it hops to the UI thread before
     * touching the list.
     */
    fun addTips(data: MeetTipsData) {
        if (data.type == TipsType.TIPS_IN_MEET || data.type == TipsType.TIPS_OUT_MEET || data.type == TipsType.TIPS_AT) {
            var t: Long = 0
            if (data.type == TipsType.TIPS_IN_MEET || data.type == TipsType.TIPS_OUT_MEET) {
                t = 1000
            }
            refreshTimer?.cancel()
            refreshTimer = null
            refreshTimer = Timer()
            refreshTimer?.schedule(object : TimerTask() {
                override fun run() {
                    context.runOnUiThread { removeLastTip() }
                }
            }, 3000 + t, 1500)//延时
            when (data.type) {
                TipsType.TIPS_AT -> {
                    tipsList.add(0, data)
                    notifyItemInserted(0)
                }
                TipsType.TIPS_IN_MEET -> {
                    inMeetPending.add(data)
                    // Every join posts its own flush, but the first flush drains the whole pending
                    // list and later ones return early. For example, if A and B join within 1
                    // second, one item with nameList [A, B] is shown.
                    handler.postDelayed({
                        flushInMeetTips(data)
                    }, 1000)
                }
                else -> {
                    outMeetPending.add(data)
                    handler.postDelayed({
                        flushOutMeetTips(data)
                    }, 1000)
                }
            }
        } else {
            // Application tips must carry at least one uid and name, because index 0 is read. They
            // merge into the first entry of the same type. For example, APPLY_JOIN [u1] num 1 plus
            // u2 becomes [u1, u2] num 2, while a repeated uid changes nothing. These tips do not
            // start the timer.
            var isExists = false
            var index = 0
            if (tipsList.isNotEmpty()) {
                for (i in tipsList.indices) {
                    if (tipsList[i].type == data.type) {
                        isExists = true
                        if (!tipsList[i].applicantUidList.contains(data.applicantUidList[0])) {
                            index = i
                            tipsList[i].num += 1
                            tipsList[i].applicantUidList.add(data.applicantUidList[0])
                            tipsList[i].nameList.add(data.nameList[0])
                        }
                        break
                    }
                }
            }
            if (isExists) {
                notifyItemChanged(index)
            } else {
                tipsList.add(0, data)
                notifyItemInserted(0)
            }
        }
    }

    // 将等待中的入会提醒合并为一条
    private fun flushInMeetTips(data: MeetTipsData) {
        if (inMeetPending.isEmpty()) return
        val nameList = ArrayList<String>()
        for (inData in inMeetPending) {
            nameList.add(inData.nameList[0])
        }
        // The merged item takes its content from the tip whose post triggered the flush. Only
        // nameList is filled.
        val tipsData = MeetTipsData(TipsType.TIPS_IN_MEET, data.content, nameList = nameList)
        tipsList.add(0, tipsData)
        notifyItemInserted(0)
        inMeetPending.clear()
    }

    // 将等待中的离会提醒合并为一条
    private fun flushOutMeetTips(data: MeetTipsData) {
        if (outMeetPending.isEmpty()) return
        val nameList = ArrayList<String>()
        for (outData in outMeetPending) {
            nameList.add(outData.nameList[0])
        }
        val tipsData = MeetTipsData(TipsType.TIPS_OUT_MEET, data.content, nameList = nameList)
        tipsList.add(0, tipsData)
        notifyItemInserted(0)
        outMeetPending.clear()
    }

    /**
     * Removes the last item whatever its type, so the timer can also drop application tips once
     * they are the oldest.
     */
    fun removeLastTip() {
        // 删除最初的一条数据
        if (tipsList.size > 0) {
            tipsList.removeAt(tipsList.size - 1)
            // After removeAt, size equals the old last index, which is the position that was
            // removed.
            notifyItemRemoved(tipsList.size)
            if (tipsList.size == 0) {
                // Stopping here means the next left-side tip creates a fresh timer.
                refreshTimer?.cancel()
                refreshTimer = null
            }
        }
    }

    fun release() {
        subscription?.dispose()
        refreshTimer?.cancel()
        refreshTimer = null
    }

    override fun getItemViewType(position: Int): Int {
        // An out-of-range position falls back to UNKNOW, which selects the right layout.
        if (position < 0 || position >= tipsList.size) return TipsType.UNKNOW.ordinal
        return tipsList[position].type.ordinal
    }

    // 创建新的Item
    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): TipsViewHolder {
        return if (type != TipsType.TIPS_IN_MEET.ordinal && type != TipsType.TIPS_OUT_MEET.ordinal && type != TipsType.TIPS_AT.ordinal) {
            // 布局文件ViewHolder
            TipsViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.meet_tips_item_right_layout, viewGroup, false)
            )
        } else TipsViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.meet_tips_item_left_layout, viewGroup, false)
        )
    }

    inner class TipsViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        // 声明布局文件中的图片和文字控件
        var icon: ImageView = itemView.findViewById(R.id.iv_type)
        var content: TextView = itemView.findViewById(R.id.tvContent)

        init {
            itemView.setOnClickListener {
                // adapterPosition is RecyclerView.NO_POSITION (-1) while the item is being
                // removed.
                listener?.onViewPressed(itemView, adapterPosition)
            }
        }
    }

    // 获取Item数量
    override fun getItemCount(): Int {
        return tipsList.size
    }

    override fun onBindViewHolder(viewHolder: TipsViewHolder, position: Int) {
        // 给文字和图片组件赋值
        val subName = if (tipsList[position].nameList.isNotEmpty()) {
            tipsList[position].nameList[0].abbreviateName()
        } else {
            ""
        }
        when (tipsList[position].type) {
            // TIPS_HANDUP and TIPS_APPLY_NOTE set no text or icon, so the holder keeps whatever it
            // last showed.
            TipsType.TIPS_HANDUP -> {

            }
            TipsType.TIPS_APPLY_SPEAK -> {
                // With one applicant the text is the abbreviated name plus content. Otherwise it
                // is the count, the "person" string and the content; for example, num 3 gives "3"
                // + person + content.
                if (tipsList[position].num == 1) {
                    viewHolder.content.text = subName + tipsList[position].content
                } else {
                    viewHolder.content.text = tipsList[position].num
                        .toString() + context.getString(R.string.person) + tipsList[position].content
                }
                viewHolder.icon.setImageDrawable(
                    ContextCompat.getDrawable(
                        viewHolder.itemView.context,
                        R.drawable.ic_part_raise_hands_tip
                    )
                )
            }
            TipsType.TIPS_APPLY_NOTE -> {

            }
            TipsType.TIPS_APPLY_JOIN -> {
                if (tipsList[position].num == 1) {
                    viewHolder.content.text = subName + tipsList[position].content
                } else {
                    viewHolder.content.text = tipsList[position].num
                        .toString() + context.getString(R.string.person) + tipsList[position].content
                }
                viewHolder.icon.setImageDrawable(
                    ContextCompat.getDrawable(
                        viewHolder.itemView.context,
                        R.drawable.ic_apply_join_tip
                    )
                )
            }
            TipsType.TIPS_APPLY_SHARE -> {
                if (tipsList[position].num == 1) {
                    viewHolder.content.text = subName + tipsList[position].content
                } else {
                    viewHolder.content.text = tipsList[position].num
                        .toString() + context.getString(R.string.person) + tipsList[position].content
                }
                viewHolder.icon.setImageDrawable(
                    ContextCompat.getDrawable(
                        viewHolder.itemView.context,
                        R.drawable.ic_part_raise_hands_tip
                    )
                )
            }
            TipsType.TIPS_IN_MEET -> {
                var contentName = ""
                var fullName = ""
                // With two names [A, B] the text becomes "A"+content+","+"B"+content. With more
                // than two names this text is discarded in favour of the count followed by all
                // names joined by commas.
                for (i in tipsList[position].nameList.indices) {
                    fullName += tipsList[position].nameList[i]
                    if (i < 2) {
                        contentName += tipsList[position].nameList[i] + tipsList[position].content
                    }
                    if (i != tipsList[position].nameList.lastIndex) {
                        contentName += ","
                        fullName += ","
                    }
                }
                if (tipsList[position].nameList.size > 2) {
                    // For example, [A, B, C] shows "3" + many_join + "A,B,C".
                    contentName =
                        tipsList[position].nameList.size.toString() + context.getString(R.string.many_join) + fullName
                }
                viewHolder.content.text = contentName
                viewHolder.icon.setImageDrawable(
                    ContextCompat.getDrawable(
                        viewHolder.itemView.context,
                        R.drawable.ic_part_join_tip
                    )
                )
            }
            TipsType.TIPS_OUT_MEET -> {
                var contentName = ""
                var fullName = ""
                for (i in tipsList[position].nameList.indices) {
                    fullName += tipsList[position].nameList[i]
                    if (i < 2) {
                        contentName += tipsList[position].nameList[i] + tipsList[position].content
                    }
                    if (i != tipsList[position].nameList.lastIndex) {
                        contentName += ","
                        fullName += ","
                    }
                }
                if (tipsList[position].nameList.size > 2) {
                    // This follows the same rule as joins but uses the many_left string.
                    contentName =
                        tipsList[position].nameList.size.toString() + context.getString(R.string.many_left) + fullName
                }
                viewHolder.content.text = contentName
                viewHolder.icon.setImageDrawable(
                    ContextCompat.getDrawable(
                        viewHolder.itemView.context,
                        R.drawable.ic_part_leave_tip
                    )
                )
            }
            TipsType.TIPS_AT -> {
                // Requires a non-empty nameList, and joins the sender name and content with a
                // full-width colon.
                viewHolder.content.text = tipsList[position].nameList[0] +
                        "：" + tipsList[position].content
                viewHolder.icon.setImageDrawable(
                    ContextCompat.getDrawable(
                        viewHolder.itemView.context,
                        R.drawable.ic_part_msg_tip
                    )
                )
            }
            else -> {

            }
        }
    }

    /**
     * Empties only the visible list; the pending lists and the timer are left as they are.
     */
    fun clearTips() {
        tipsList.clear()
        notifyDataSetChanged()
    }
}
