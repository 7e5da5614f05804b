/*
 * Shows language names in a popup list and, on a tap, applies the language for that row, then
 * dismisses the popup. Row 0 follows the system locale, row 1 applies Chinese and any other row
 * applies English, so the order of languageNames must match that mapping. The caller must assign
 * both lateinit fields before the list is shown.
 */
package com.mobile.cc.kt.activity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mobile.cc.R
import com.blankj.utilcode.util.LanguageUtils
import java.util.Locale

class LanguageAdapter() : RecyclerView.Adapter<LanguageAdapter.ViewHolder>() {

    /**
     * Must be set before the RecyclerView asks for the item count, since getItemCount reads it
     * directly.
     */
    lateinit var languageNames: Array<String>
    /**
     * Dismissed after every tap, so it must be assigned before any row can be clicked.
     */
    lateinit var popupWindow: PopupWindow

    var selectedPosition = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_language, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.textView.text = languageNames[position]
        // Set the selected state
        if (position == selectedPosition) {
            holder.textView.isSelected = true
        }
    }

    override fun getItemCount() = languageNames.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.tvContent)
        init {
            textView.setOnClickListener {
                // Apply the chosen language
                val adapterPosition = this.adapterPosition
                when (adapterPosition) {
                    0 -> {
                        // Follow the system
                         if (LanguageUtils.getAppliedLanguage() != null) {
                            LanguageUtils.applySystemLanguage()
                        }
                    }

                    1 -> {
                        if (!LanguageUtils.isAppliedLanguage(Locale.CHINESE)){
                            LanguageUtils.applyLanguage(Locale.CHINESE, false)
                        }
                    }

                    else -> {
                        // English
                        if (!LanguageUtils.isAppliedLanguage(Locale.ENGLISH)) {
                            LanguageUtils.applyLanguage(Locale.ENGLISH, false)
                        }
                    }
                }
                popupWindow.dismiss()
            }
        }
    }
}
