/*
 * Binds meeting history records to rows of the notify_item layout and reports row taps to a
 * listener. Callers fill items and set listener. onBindViewHolder casts each entry to
 * MeetHistoryBean, and each view holder passes clicks on with its adapter position.
 */
package com.mobile.cc.adapt

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.avatar.DateUtil
import app.core.listener.ViewActionListener
import com.mobile.cc.R
import com.mobile.cc.database.bean.MeetHistoryBean
import java.util.Date

/**
 * Meeting history rows: an icon by how the meeting went (joined, missed, started by this user),
 * its name, participants, time and an unread mark.
 */
class MeetHistoryListAdapter(val context: Context) : RecyclerView.Adapter<MeetHistoryListAdapter.HistoryViewHolder>() {

    /**
     * The list holds Any, but onBindViewHolder casts every entry to MeetHistoryBean, so only those
     * may be added; callers must notify the adapter after changing it.
     */
    val items = ArrayList<Any>()

    var listener: ViewActionListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
        return HistoryViewHolder(LayoutInflater.from(context).inflate(R.layout.notify_item, parent, false))
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        val meet = items[position] as MeetHistoryBean
        holder.title.text = meet.mMeetName
        holder.content.text = meet.mParticipator
        // Date reads mTime as epoch milliseconds.
        holder.time.text = DateUtil.formatShortTime(Date(meet.mTime), context)
        // An isRead of 0 shows the unread dot; any other value hides it but keeps its space
        // (INVISIBLE, not GONE).
        holder.tipUnread.visibility = if (meet.isRead == 0) View.VISIBLE else View.INVISIBLE
        // Any status other than the two incoming ones, including unknown values, gets the
        // start-meeting icon.
        holder.icon.setImageResource(
            when (meet.status) {
                MeetHistoryBean.MEET_INCOME_CONNECT -> R.drawable.ic_call
                MeetHistoryBean.MEET_INCOMING_NOT_CONNECT -> R.drawable.ic_missed
                else -> R.drawable.ic_start_meet
            }
        )
    }

    inner class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.iv_icon)
        val title: TextView = itemView.findViewById(R.id.tv_title)
        val content: TextView = itemView.findViewById(R.id.tv_content)
        val time: TextView = itemView.findViewById(R.id.tv_time)
        val tipUnread: View = itemView.findViewById(R.id.tip_unread)

        init {
            // The listener is read at click time, so it may be set after rows exist;
            // adapterPosition can be NO_POSITION (-1) while a row is being removed.
            itemView.setOnClickListener { listener?.onViewPressed(itemView, adapterPosition) }
        }
    }
}
