/*
 * Lists meeting rooms, one row per room showing its name and two labels that appear only when the
 * room has projector or hardware text. No constructor is declared, so the caller assigns context,
 * rooms and listener directly. context must be set before the first row is created, and listener
 * must also be set by then if clicks are wanted. getItem maps a clicked position back to a room.
 */
package com.mobile.cc.adapt;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.listener.ViewActionListener;

import com.mobile.cc.R;
import com.mobile.cc.model.MeetingRoom;

import java.util.List;

public class MeetingRoomAdapter extends RecyclerView.Adapter<MeetingRoomAdapter.ViewHolder> {
    public Context context;
    public List<MeetingRoom> rooms;
    public ViewActionListener listener;

    @Override
    public MeetingRoomAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The null parent drops the root's layout attributes; the params below restore full width
        // and the contact_item_h height.
        final View view = LayoutInflater.from(context).inflate(R.layout.meeting_item, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.contact_item_h));
        view.setLayoutParams(params);
        final ViewHolder viewHolder = new ViewHolder(view);
        if (listener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when clicked, so it matches the current list after
                    // notified changes.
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
    public void onBindViewHolder(MeetingRoomAdapter.ViewHolder viewHolder, int i) {
        viewHolder.nameView.setText(rooms.get(i).getName());
        // isEmpty treats null and "" alike, so both hide the label. INVISIBLE keeps its space, so
        // the rows stay aligned whether or not the labels show.
        if(TextUtils.isEmpty(rooms.get(i).getProjector())) viewHolder.projectorView.setVisibility(View.INVISIBLE);
        else viewHolder.projectorView.setVisibility(View.VISIBLE);
        // Set on every bind because a recycled row may have shown a room whose label state
        // differs.
        if(TextUtils.isEmpty(rooms.get(i).getHardWare())) viewHolder.hardwareView.setVisibility(View.INVISIBLE);
        else viewHolder.hardwareView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return rooms == null ? 0 : rooms.size();
    }

    public MeetingRoom getItem(int position) {
        // A null list, or a position at or past the end, gives null.
        if (rooms != null && rooms.size() > position) return rooms.get(position);
        return null;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView projectorView;
        public TextView hardwareView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.meeting_name);
            projectorView = itemView.findViewById(R.id.meeting_projector);
            hardwareView = itemView.findViewById(R.id.meeting_hardware);
        }

    }
}
