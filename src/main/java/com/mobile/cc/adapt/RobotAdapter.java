/*
 * Lists SmartRobot entries by name, one fixed-height row each, and forwards click and long-click
 * with the holder's adapter position to an optional ViewActionListener. There is no constructor
 * taking data. The public context, data and listener fields must be assigned before the
 * RecyclerView creates rows, because onCreateViewHolder inflates through context and only wires
 * click handlers if listener is already non-null.
 */
package com.mobile.cc.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cc.R;
import com.mobile.cc.model.SmartRobot;

import app.core.listener.ViewActionListener;

import java.util.List;

public class RobotAdapter extends RecyclerView.Adapter<RobotAdapter.ViewHolder> {
	public ViewActionListener listener;
	public Context context;
	public List<SmartRobot> data;


	@Override
	public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.robot_item, null);
		// Every row is forced to the full parent width and to the height from contact_item_h,
		// replacing whatever size the inflated layout declared.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimensionPixelSize(R.dimen.contact_item_h));
		view.setLayoutParams(layoutParams);
		final ViewHolder viewHolder = new ViewHolder(view);
		if (listener != null) {
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onViewPressed(view, viewHolder.getAdapterPosition());
				}
			});

			view.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					listener.onViewLongPressed(view, viewHolder.getAdapterPosition());
					return true;
				}
			});
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		holder.nameView.setText(data.get(position).getName());
	}

	@Override
	public int getItemCount() {
		return data == null ? 0 : data.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		public TextView nameView;

		public ViewHolder(View itemView) {
			super(itemView);
			nameView = itemView.findViewById(R.id.robot_name);
		}
	}
}
