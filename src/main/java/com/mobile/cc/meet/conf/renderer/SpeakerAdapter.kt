/*
 * A RecyclerView adapter that shows one row per AudioData item. Each row has a talking label built
 * from the abbreviated speaker name and an icon chosen by volume. It keeps the list it was given
 * rather than a copy, so a caller that changes that list must notify the adapter itself.
 */
package com.mobile.cc.meet.conf.renderer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.core.util.abbreviateName
import com.mobile.cc.meet.R
import com.mobile.cc.meet.bean.AudioData

class SpeakerAdapter(dataList: ArrayList<AudioData>) : RecyclerView.Adapter<SpeakerAdapter.ViewHolder>() {

    private var audioItems: ArrayList<AudioData> = dataList

    override fun getItemCount(): Int {
        return audioItems.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.meet_tips_item_right_layout, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null speakerName is passed to the format argument as null.
        holder.contentText.text =
            holder.itemView.context.getString(R.string.talking,
                audioItems[position].speakerName?.abbreviateName())
        // A name equal to the localized telephone-participant string gets the telephone icon
        // whatever its volume.
        if (audioItems[position].speakerName == holder.itemView.context.getString(R.string.telephone_participant)) {
            holder.volumeIcon.setImageDrawable(
                ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_tel_participant))
        } else {
            // Volumes fall into five bands of 20: below 20, 20–39, 40–59, 60–79, and 80 or more.
            // For example, 45 selects ic_blue_volume2.
            if (audioItems[position].volume < 20) {
                holder.volumeIcon.setImageDrawable(
                    ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_blue_volume0))

            } else if (audioItems[position].volume < 40) {
                holder.volumeIcon.setImageDrawable(
                    ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_blue_volume1))
            } else if (audioItems[position].volume < 60) {
                holder.volumeIcon.setImageDrawable(
                    ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_blue_volume2))
            } else if (audioItems[position].volume < 80) {
                holder.volumeIcon.setImageDrawable(
                    ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_blue_volume3))
            } else {
                holder.volumeIcon.setImageDrawable(
                    ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_blue_volume4))
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! makes a missing id in the inflated row layout crash as soon as the holder is
         * created.
         */
        val volumeIcon: ImageView = itemView.findViewById<ImageView>(R.id.iv_type)!!
        val contentText: TextView = itemView.findViewById<TextView>(R.id.tvContent)!!
    }
}
