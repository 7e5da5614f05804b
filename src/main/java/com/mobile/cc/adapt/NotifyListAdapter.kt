package com.mobile.cc.adapt

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.avatar.DateUtil
import app.core.listener.ViewActionListener
import com.cc.baselibrary.util.getColor
import com.mobile.cc.R
import com.calvovex.adapter.msgdefine.MsgStruct
import com.calvovex.adapter.msgdefine.submsg.MsgMeetNotify
import com.blankj.utilcode.util.LanguageUtils
import java.util.Date
import java.util.Locale

/**
 * Shows meeting notifications, with an optional footer row appended after the messages once
 * bottomView has been set.
 */
class NotifyListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var messages: ArrayList<MsgStruct>? = null

    var clickListener: ViewActionListener? = null

    lateinit var bottomView: View

    fun notifyBottomRemoved() {
        notifyItemRemoved(messages!!.size + 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if(viewType == 0 && ::bottomView.isInitialized){
            return NotifyBottomHolder(bottomView)
        }
        return NotifyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.notify_item, null))
    }


    override fun getItemCount(): Int {
        // With a footer, messages must be non-null. The count is messages.size + 1, for example 3
        // messages give 4 rows.
        return if(!::bottomView.isInitialized) messages?.size ?: 0 else messages!!.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // The footer always sits at index messages.size, after the last message, and uses view
        // type 0.
        if(::bottomView.isInitialized && position == messages!!.size){
            return 0
        }
        return 1
    }

    override fun onBindViewHolder(p0: RecyclerView.ViewHolder, p1: Int) {
        // The item is inflated with a null parent, so it has no layout params from XML. This sets
        // a full-width row on every bind.
        p0.itemView.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if(getItemViewType(p1) == 0){
            return
        }
        val holder = p0 as NotifyViewHolder
        val msgStruct = messages!![p1]
        // Only a MsgMeetNotify in the first slot is rendered. Otherwise a recycled holder keeps
        // its previous content.
        if (msgStruct.mbMessage.lMsgSend[0] !is MsgMeetNotify) return
        val msgMeetNotify = msgStruct.mbMessage.lMsgSend[0] as MsgMeetNotify
        // A body longer than 15 characters becomes its first 14 plus "...". For example, 20
        // characters show as 17.
        holder.title.text = msgMeetNotify.body?.run {
            if(length <= 15) return@run this
            return@run substring(0, 14) + "..."
        }
        // Under an English locale this overwrites the truncated title for actions 0, 2, 3, 4 and
        // 5.
        bindNotifyText(holder.title, msgMeetNotify)
        holder.content.text = msgMeetNotify.roomname
        holder.time.text = DateUtil.formatShortTime(Date(messages!![p1].msgtime), holder.rootView.context)
        holder.tipUnread.visibility = if(msgStruct.status == 4 || msgStruct.status == 7 || msgStruct.status == 8 || msgStruct.status == 6) View.INVISIBLE else View.VISIBLE
        // Reset every bind because action 4 may have turned a recycled title red.
        holder.title.setTextColor(getColor(holder.rootView.context, R.color.black_333))
        when(msgMeetNotify.action){
             1 -> {
                 holder.icon.setImageResource(R.drawable.ic_start_meet)
             }
            5 ->{
               holder.icon.setImageResource(R.drawable.ic_start_meet)
            }
            3 ->{
                holder.icon.setImageResource(R.drawable.ic_schedule)
            }
            0 ->{
                holder.icon.setImageResource(R.drawable.ic_schedule)
            }
            2 -> {
                holder.icon.setImageResource(R.drawable.ic_schedule)
            }
            4 -> {
                when(msgStruct.status){
                    7, 8 -> {
                        holder.icon.setImageResource(R.drawable.ic_call)
                    }
                    3 ->{
                        holder.icon.setImageResource(R.drawable.ic_missed)
                        holder.title.setTextColor(getColor(holder.rootView.context, R.color.logout_txt_color))
                    } else -> {
                        holder.icon.setImageResource(R.drawable.ic_missed)
                        holder.title.setTextColor(getColor(holder.rootView.context, R.color.logout_txt_color))
                    }
                }

            }
        }
    }

    // The body ends with a 7-character suffix after the host name.
    fun bindNotifyText(text: TextView, msgMeetNotify: MsgMeetNotify){
        // The body must have at least 7 characters, or subSequence throws. A null body yields the
        // text "null".
        val host = msgMeetNotify.body?.run { subSequence(0, length - 7) }.toString()
        if(LanguageUtils.isAppliedLanguage(Locale.ENGLISH)){
            when(msgMeetNotify.action){
                0 ,4-> {
                    text.text = "$host invite you to join a meeting."
                }
                5 -> {
                    text.text = "Your meeting is about to start."
                }
                2 -> {
                    text.text = "$host's meeting changed."
                }
                3 -> {
                    text.text = "$host's meeting cancelled."
                }
            }
        }
    }

    inner class NotifyViewHolder(itemview: View): RecyclerView.ViewHolder(itemview){

        val icon: ImageView = itemView.findViewById(R.id.iv_icon)
        val title: TextView = itemView.findViewById(R.id.tv_title)
        val content: TextView = itemView.findViewById(R.id.tv_content)
        val time: TextView = itemView.findViewById(R.id.tv_time)
        val tipUnread = itemView.findViewById<View>(R.id.tip_unread)

        var rootView = itemview

        init {
            rootView.setOnClickListener {
                onItemClick(this@NotifyListAdapter, this@NotifyViewHolder, it)
            }
        }

        private fun onItemClick(adapter: NotifyListAdapter, viewHolder: NotifyViewHolder, view: View) {
            // layoutPosition equals the message index because the footer only ever follows the
            // messages.
            adapter.apply {
                clickListener?.onViewPressed(viewHolder.itemView, viewHolder.layoutPosition)
            }
        }
    }

    class NotifyBottomHolder(itemview: View): RecyclerView.ViewHolder(itemview){

    }

}
