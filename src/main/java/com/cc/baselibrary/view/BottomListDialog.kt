/*
 * Shows a list of strings in a full-width dialog anchored to the bottom of the screen, with a
 * cancel label that dismisses it. The Builder fills the shared items list and sets the click
 * callback before the dialog is shown. onCreate then sizes the window and attaches a RecyclerView
 * whose inner Adapter reads items directly, so the list should be filled before the first show. A
 * tapped row passes the dialog and the row's adapter position to itemClickListener, and the dialog
 * stays open unless that callback dismisses it.
 */
package com.cc.baselibrary.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cc.baselibrary.R

class BottomListDialog(context: Context) :
    AppCompatDialog(context, R.style.DialogStyle) {

    /**
     * The Adapter reads this list on every bind and count, and nothing here calls a notify method,
     * so changes made after the list is displayed are not redrawn.
     */
    val items = mutableListOf<String>()
    var itemClickListener: ((Dialog, Int) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_bottom_list)

        // 设置对话框样式
        window?.decorView?.setPadding(0, 0, 0, 0)
        // The attributes are edited and then written back so the window spans the full width,
        // wraps its height and sits at the bottom. The transparent background lets the layout draw
        // its own shape.
        val lp: WindowManager.LayoutParams? = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp?.gravity = Gravity.BOTTOM
        window?.attributes = lp
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        findViewById<RecyclerView>(R.id.recyclerview)!!.layoutManager =
            LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerview)!!.adapter = Adapter()

        findViewById<TextView>(R.id.tvCancel)!!.setOnClickListener {
            dismiss()
        }
    }

    inner class Adapter : RecyclerView.Adapter<Adapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflate: View = LayoutInflater.from(parent.context).inflate(
                R.layout.bottom_list_item, parent, false
            )
            return ViewHolder(inflate)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.nameText.text = items[position]
        }

        override fun getItemCount() = items.size

        inner class ViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            val nameText: TextView = itemView.findViewById(R.id.tvName)

            init {
                // adapterPosition is read at click time, so the row reports its current index; for
                // example, tapping the third row passes 2.
                itemView.setOnClickListener {
                    itemClickListener?.invoke(
                        this@BottomListDialog,
                        adapterPosition
                    )
                }
            }
        }
    }

    class Builder(context: Context) {

        private var dialog = BottomListDialog(context)

        /**
         * Replaces the list rather than appending to it, because earlier items are cleared first.
         */
        fun setItems(data: ArrayList<String>): Builder {
            dialog.items.clear()
            dialog.items.addAll(data)
            return this
        }

        fun setItemClickListener(itemClickListener: (Dialog, Int) -> Unit): Builder {
            dialog.itemClickListener = itemClickListener
            return this
        }

        fun build(): AppCompatDialog = dialog
    }
}
