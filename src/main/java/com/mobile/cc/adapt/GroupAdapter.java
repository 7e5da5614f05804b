/*
 * Lists groups in a RecyclerView, one line per group with its name and current member count.
 * setGroups replaces the list and redraws every row. getItem maps a clicked position back to a
 * group. Click handlers are attached only if the listener was set before the rows were created,
 * and the position is read at the moment of the click.
 */
package com.mobile.cc.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.listener.ViewActionListener;

import com.cc.baselibrary.util.LogUtil;
import com.mobile.cc.R;
import com.calvovex.adapter.group.StGpDetails;

import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.ViewHolder> {
    public final String tag = this.getClass().getSimpleName();
    public Context context;
    public List<StGpDetails> groups;
    public ViewActionListener listener;

    public GroupAdapter(Context context, List<StGpDetails> data) {
        this.context = context;
        // The list is held by reference. Later changes to it show only after setGroups or a
        // notify.
        this.groups = data;
    }

    public void setGroups(List<StGpDetails> data) {
        this.groups = data;
        // The whole list is redrawn because no per-item changes are worked out.
        notifyDataSetChanged();
    }

    public StGpDetails getItem(int position) {
        // A null list, or a position at or past the end, gives null.
        if (groups != null && groups.size() > position) return groups.get(position);
        return null;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The null parent drops the root's layout attributes; the params below restore full width
        // and the contact_item_h height.
        final View view = LayoutInflater.from(context).inflate(R.layout.group_item, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.contact_item_h));
        view.setLayoutParams(params);
        final ViewHolder viewHolder = new ViewHolder(view);
        if (listener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onViewPressed(view, viewHolder.getAdapterPosition());
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onViewLongPressed(view, viewHolder.getAdapterPosition());
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        StGpDetails group = groups.get(i);
        // For example, a group named "Team" with curnum 12 shows "Team (12)". Each group must have
        // dgi_ set, or this line fails.
        viewHolder.nameView.setText(new StringBuffer(group.dgi_.name).append(" (").append(group.dgi_.curnum).append(")"));
    }

    @Override
    public int getItemCount() {
        int size = groups == null ? 0 : groups.size();
        // The count is logged on every call, and the RecyclerView asks for it during each layout
        // and update.
        LogUtil.d(tag, "group count " + size);
        return size;
    }

    public void setListener(ViewActionListener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.group_name);

        }
    }
}
