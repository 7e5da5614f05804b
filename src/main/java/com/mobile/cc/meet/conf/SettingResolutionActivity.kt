/*
 * Shows the resolution_config entries as a single-choice list and saves the picked row index on
 * confirm. onCreate trims the sorted options to a tail and seeds selectedPosition. It seeds from
 * pickResolution when ConferenceState.resolution is set, or from the stored user choice otherwise.
 * Row taps update selectedPosition, and saveSelection stores it under a room or user key, posts a
 * ResolutionChangedEvent and closes the screen.
 */
package com.mobile.cc.meet.conf

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.cc.baselibrary.activity.BaseActivity
import com.mobile.cc.meet.R
import com.mobile.widget.SystemTitle
import app.core.event.ResolutionChangedEvent
import app.core.util.RxBus
import app.core.util.UserSettings
import conference.ui.ConferenceState
import conference.ui.pickResolution

@Route(path = "/meet/SettingResolutionActivity")
class SettingResolutionActivity : BaseActivity() {

    /**
     * Index into the trimmed list the adapter shows, not into the full options array.
     */
    var selectedPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_config)

        val systemTitle: SystemTitle = findViewById(R.id.system_title)
        systemTitle.setRightButton(
                getString(R.string.confirm)
        ) {
            saveSelection()
        }
        systemTitle.setTitleText(
                getString(R.string.resolutionOfVideo)
        )
        systemTitle.setLeftButton(
                getString(R.string.cancel), { finish() }, false
        )

        // Sorts in place by width ("Auto" first), which keeps the resource order, so every index
        // below is also one into resolution_config, as applyResolution reads it.
        val options = resources.getStringArray(R.array.resolution_config).also {
            it.sortBy { s -> s.substringBefore("*").toIntOrNull() ?: 0 } // 从小到大排序
        }

        val lastUserSelect =
                UserSettings.getInt(this, "USER_RESOLUTION", options.size - 1)
        val sub: List<String>

        if (!TextUtils.isEmpty(ConferenceState.resolution)) {
            selectedPosition = pickResolution()
            val lastMax = if (ConferenceState.resolution == "360p") 2 else options.size - 1
            // drop removes entries from the front, keeping the last lastMax + 1: with five
            // options, "360p" gives drop(2) and three rows, while other values give drop(0) and
            // all five. With fewer than three options the count goes negative and drop throws.
            sub = options.drop(options.size - 1 - lastMax)
        } else {
            selectedPosition =
                    UserSettings.getInt(this, "USER_RESOLUTION_SELECT", 0)
            // A stored USER_RESOLUTION of 1 with five options drops three entries and shows two
            // rows; with nothing stored, the default keeps all of them.
            sub = options.drop(options.size - 1 - lastUserSelect)
        }

        findViewById<RecyclerView>(R.id.recycler_view).adapter = MyAdapter(sub)
    }

    private fun saveSelection() {
        // Uses the same test as onCreate, so a choice made inside a conference never overwrites
        // the user default.
        if (!TextUtils.isEmpty(ConferenceState.resolution)) {
            UserSettings.putInt(this, "ROOM_RESOLUTION_SELECT", selectedPosition)
        } else {
            UserSettings.putInt(this, "USER_RESOLUTION_SELECT", selectedPosition)
        }

        RxBus.getInstance().post(ResolutionChangedEvent())
        finish()
    }

    inner class MyAdapter(val items: List<String>) :
            RecyclerView.Adapter<MyAdapter.ViewHolder>() {

        override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
        ): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_config, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(
                holder: ViewHolder,
                position: Int
        ) {
            // The else branch clears recycled holders that showed the check mark before.
            if (position == selectedPosition) {
                holder.stateImage.setImageResource(R.drawable.ic_done_black)
            } else {
                holder.stateImage.setImageDrawable(null)
            }
            holder.optionText.text = items[position]
        }

        override fun getItemCount(): Int {
            return items.size
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val optionText: TextView = view.findViewById(R.id.tvOption)
            val stateImage: ImageView = view.findViewById(R.id.ivState)

            init {
                view.setOnClickListener {
                    // Rebinding every row also removes the check from the previously selected one.
                    selectedPosition = adapterPosition
                    notifyDataSetChanged()
                }
            }
        }
    }
}
