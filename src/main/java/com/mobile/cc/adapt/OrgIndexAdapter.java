/*
 * Renders roster entries as single text rows, with the first row styled differently from every
 * later one. setData swaps in a new list and refreshes the whole view. Click and long-click events
 * go to an optional ViewActionListener along with the row's adapter position. The listener is
 * attached inside onCreateViewHolder, so it has to be set before the first rows are created to
 * take effect.
 */
package com.mobile.cc.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cc.R;
import com.calvovex.adapter.roster.IRosterBase;

import app.core.listener.ViewActionListener;

import java.util.List;

public class OrgIndexAdapter extends RecyclerView.Adapter<OrgIndexAdapter.OrgIndexViewHolder> {
	public ViewActionListener listener;
	public Context context;
	public List<IRosterBase> data;


	public OrgIndexAdapter(Context context, List<IRosterBase> mddatas) {
		this.context = context;
		data = mddatas;
	}

	public void setData(List<IRosterBase> mddatas) {
		data = mddatas;
		notifyDataSetChanged();
	}

	@Override
	public OrgIndexViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.org_index_layout, null);
		final OrgIndexViewHolder viewHolder = new OrgIndexViewHolder(view);
		if (listener != null) {
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clicks that arrive while the row is being removed, or while the adapter is
					// mid-update, report NO_POSITION and are dropped, so the listener only
					// receives a valid index.
					if (viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
						listener.onViewPressed(view, viewHolder.getAdapterPosition());
					}
				}
			});

			view.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
						listener.onViewLongPressed(view, viewHolder.getAdapterPosition());
					}
					return true;
				}
			});
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(OrgIndexViewHolder holder, int position) {
		holder.nameView.setText(data.get(position).GetName());
		// Row 0 gets blue text and no icon, and every later row gets gray text with the arrow
		// drawable on its left. Both branches set both the icon and the colour because a recycled
		// view keeps whatever its previous binding left.
		if (position > 0) {
			holder.nameView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_arrow1), null, null, null);
			holder.nameView.setTextColor(ContextCompat.getColor(context,R.color.text_color_gray_999));
		} else {
			holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			holder.nameView.setTextColor(ContextCompat.getColor(context,R.color.address_book_blue));
		}
	}

	@Override
	public int getItemCount() {
		return data == null ? 0 : data.size();
	}

	public class OrgIndexViewHolder extends RecyclerView.ViewHolder {
		public TextView nameView;

		public OrgIndexViewHolder(View itemView) {
			super(itemView);
			// The inflated layout's root view is used directly as the TextView, so the layout must
			// have a TextView as its root or this cast fails.
			nameView = (TextView) itemView;
		}
	}

	public void setListener(ViewActionListener listener) {
		this.listener = listener;
	}


}
