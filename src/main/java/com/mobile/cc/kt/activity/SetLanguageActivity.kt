/*
 * Lets the user pick the app language from a checklist and applies it only when the title's
 * confirm button is pressed. Tapping a row only moves selectedIndex and redraws the list, so
 * exactly one row shows the check icon; cancel closes the screen without changing anything.
 * applyLanguage and the preselection in onCreate share one mapping (0 system, 1 Chinese, otherwise
 * English), so the entries of language_config must come in that order.
 */
package com.mobile.cc.kt.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cc.baselibrary.BaseApplication
import com.cc.baselibrary.activity.BaseActivity
import com.mobile.cc.R
import com.mobile.widget.SystemTitle
import com.blankj.utilcode.util.LanguageUtils
import java.util.Locale

class SetLanguageActivity : BaseActivity() {

    /**
     * Read once when the activity is constructed, through the application's resources rather than
     * the activity's own.
     */
    private val languages = BaseApplication.application.resources.getStringArray (R.array.language_config)


    var selectedIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_listview)
        val systemTitle = findViewById<SystemTitle>(R.id.system_title)
        systemTitle.setRightButton(getString(R.string.confirm)) {
            applyLanguage()
        }
        systemTitle.setTitleText(getString(R.string.language))
        systemTitle.setLeftButton(getString(R.string.cancel),{
            finish()
        },false)
        // Preselects the row for the current setting: no applied language gives 0, a Chinese
        // locale gives 1, and any other applied language, such as French, falls to 2.
        selectedIndex = when (LanguageUtils.getAppliedLanguage()?.language) {
            null -> 0
            Locale.CHINESE.language -> 1
            else -> 2
        }
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.adapter = MyAdapter(languages)
    }

    fun applyLanguage(){
        when (selectedIndex) {
            0 -> {
                // Follow the system
                if (LanguageUtils.getAppliedLanguage() != null) {
                    LanguageUtils.applySystemLanguage()
                }
            }

            1 -> {
                if (!LanguageUtils.isAppliedLanguage(Locale.CHINESE)){
                    // Passes true here, where LanguageAdapter passes false for the same call.
                    LanguageUtils.applyLanguage(Locale.CHINESE, true)
                }
            }

            else -> {
                // English
                if (!LanguageUtils.isAppliedLanguage(Locale.ENGLISH)) {
                    LanguageUtils.applyLanguage(Locale.ENGLISH, true)
                }
            }
        }
        // Closes the screen on every branch, including when the chosen language is already
        // applied.
        finish()
    }

    inner class MyAdapter(private val items: Array<String>) : RecyclerView.Adapter<MyAdapter.ViewHolder>() {
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val textView: TextView = itemView.findViewById(R.id.tvOption)
            val stateIcon: ImageView = itemView.findViewById(R.id.ivState)
            init {
                itemView.setOnClickListener {
                    // Update selected index when item is clicked
                    selectedIndex = adapterPosition
                    // Rebinds every row, so the previously checked row loses its icon as the new
                    // row gains it.
                    notifyDataSetChanged() // Update UI
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_config, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            if (position == selectedIndex) { // Check if the item is selected
                holder.stateIcon.setImageResource(R.drawable.ic_done_black) // Show the select icon
            } else {
                holder.stateIcon.setImageDrawable(null) // Clear the select icon
            }
            holder.textView.text = items[position]
        }

        override fun getItemCount(): Int = items.size
    }
}
