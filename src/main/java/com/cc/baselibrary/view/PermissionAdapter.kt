/*
 * Shows a fixed list of permission explanations in a RecyclerView, one row per entry in the
 * permission title array. Each row takes its title, description and icon from three parallel
 * collections at the same position.
 */
package com.cc.baselibrary.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cc.baselibrary.BaseApplication
import com.cc.baselibrary.R

class PermissionAdapter : RecyclerView.Adapter<PermissionAdapter.ViewHolder>() {

    /**
     * The row count comes from this array, so descriptions and icons must each have at least as
     * many entries, in the same order, because every position indexes all three.
     */
    private val titles = BaseApplication.application.resources.getStringArray(R.array.permission_list)
    private val descriptions = BaseApplication.application.resources.getStringArray(R.array.permission_list_desc)
    private val icons = listOf(
        R.drawable.ic_phone_state_permission,
        R.drawable.ic_sdcard_permission,
        R.drawable.ic_camera_permission,
        R.drawable.ic_recording_permission,
        R.drawable.ic_package_permission,
        R.drawable.ic_overlay_permission,
        R.drawable.ic_contact_permission
    )

    class ViewHolder(
        view: View
    ) : RecyclerView.ViewHolder(
        view
    ) {
        // Child views are looked up once per inflated row, so binding only sets values.
        val titleView: TextView = view.findViewById(R.id.tvTitle)
        val descView: TextView = view.findViewById(R.id.tvDesc)
        val iconView: ImageView = view.findViewById(R.id.iv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return ViewHolder(
            LayoutInflater.from(
                parent.context
            ).inflate(
            R.layout.item_permission, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.iconView.setImageResource(icons[position])
        holder.titleView.text = titles[position]
        holder.descView.text = descriptions[position]
    }

    override fun getItemCount(): Int {
        return titles.size
    }
}
