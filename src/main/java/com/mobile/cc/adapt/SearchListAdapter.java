/*
 * Builds one flat search-result list from three sources laid out in order: roster entries, then
 * group details, then SortModel mobile entries. updateHeaderPositions turns the current list sizes
 * into section start offsets kept in static fields. getItemViewType compares each position with
 * those offsets to pick a section-top or member type, and onCreateViewHolder inflates the matching
 * holder. The bind methods then subtract the section offset to index into the right list, and each
 * holder forwards taps on its search_item_ly view to the listener with a position adjusted for an
 * optional header view.
 */
package com.mobile.cc.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cc.R;
import com.mobile.cc.model.SortModel;
import com.calvovex.adapter.group.StGpDetails;
import com.calvovex.adapter.roster.IRosterBase;

import app.core.listener.ViewActionListener;

import java.util.ArrayList;
import java.util.List;

public class SearchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
	public ViewActionListener listener;
	public View headerView;
	/**
	 * These lists are replaced by reference in the constructor and the setters. Neither path
	 * notifies the adapter, so callers recompute the offsets and refresh the view themselves.
	 */
	public ArrayList<IRosterBase> rosterList = new ArrayList<IRosterBase>();
	public ArrayList<SortModel> mobileList = new ArrayList<SortModel>();
	public ArrayList<StGpDetails> groupList = new ArrayList<>();

	/**
	 * Start positions of each section in the flat list, filled in by updateHeaderPositions, with
	 * -1 meaning not yet computed. Because these fields are static, they are shared by every
	 * SearchListAdapter instance.
	 */
	public static int rosterTopPos = -1;
	public static int mobileTopPos = -1;
	public static int groupTopPos = -1;

	/**
	 * View type codes: each section has a top type for its first row and a member type for the
	 * rest. A return of -1 from getItemViewType selects the unknown holder.
	 */
	private final int TYPE_ROSTER_SECT_TOP = 0;
	private final int TYPE_ROSTER_MEM = 1;

	private final int TYPE_MOBILE_SECT_TOP = 2;
	private final int TYPE_MOBILE_MEM = 3;
	private final int TYPE_GROUP_SECT_TOP = 4;
	private final int TYPE_GROUP_MEM = 5;

	public SearchListAdapter(Context context, ArrayList<IRosterBase> mDatas, ArrayList<SortModel> mMoblieDatas, ArrayList<StGpDetails> mGroupDatas) {
		getClass().getSimpleName();
		rosterList = mDatas;
		mobileList = mMoblieDatas;
		groupList = mGroupDatas;
	}

	public void setListener(ViewActionListener listener) {
		this.listener = listener;
	}

	public void setRosterList(ArrayList<IRosterBase> datas){
		rosterList = datas;
	}

	public void setMobileList(ArrayList<SortModel> datas){
		mobileList = datas;
	}

	public void setGroupList(ArrayList<StGpDetails> datas){
		groupList = datas;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
		super.onBindViewHolder(holder, position, payloads);
	}

	@Override
	public int getItemViewType(int position){
		// Section tops are checked before the member ranges, so a position equal to the offset of
		// a non-empty section becomes a top row. Example with 3 roster, 2 group and 4 mobile
		// entries (offsets 0, 3, 5): position 0 is the roster top, 1-2 are roster members, 3 is
		// the group top, 4 is a group member, 5 is the mobile top, and 6-8 are mobile members.
		if (rosterList != null && rosterList.size() > 0 && position == rosterTopPos) {
			return TYPE_ROSTER_SECT_TOP;
		} else if (mobileList != null && mobileList.size() > 0 && position == mobileTopPos){
			return TYPE_MOBILE_SECT_TOP;
		} else if (groupList != null && groupList.size() > 0 && position == groupTopPos){
			return TYPE_GROUP_SECT_TOP;
		} else if (position > rosterTopPos && position < groupTopPos){
			return TYPE_ROSTER_MEM;
		} else if (position > groupTopPos && position < mobileTopPos){
			return TYPE_GROUP_MEM;
		} else if (position > mobileTopPos) {
			return TYPE_MOBILE_MEM;
		}
		return -1;
	}

	@Override
	public int getItemCount() {
		// Counts only data rows, since each section's first entry is itself drawn as its top row.
		// Any null list throws here.
		int ret = rosterList.size() + mobileList.size() + groupList.size();
		return ret;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		if (viewType == TYPE_ROSTER_SECT_TOP) {
			View layout = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.org_top_item, parent, false);
			OrgTopViewHolder holder = new OrgTopViewHolder(layout);
			return holder;
		} else if (viewType == TYPE_MOBILE_SECT_TOP) {
			View layout = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.mobile_top_item, parent, false);
			MobileTopViewHolder holder = new MobileTopViewHolder(layout);
			return holder;
		} else if (viewType == TYPE_GROUP_SECT_TOP){
			View layout = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.group_top_item, parent, false);
			GroupTopViewHolder holder = new GroupTopViewHolder(layout);
			return holder;
		} else if (viewType == TYPE_ROSTER_MEM) {
			View layout = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.org_normal_item, parent, false);
			RosterViewHolder holder = new RosterViewHolder(layout);
			return holder;
		} else if (viewType == TYPE_MOBILE_MEM) {
			View layout = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.org_normal_item, parent, false);
			SortModelViewHolder holder = new SortModelViewHolder(layout);
			return holder;
		} else if (viewType == TYPE_GROUP_MEM){
			View layout = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.group_normal_item, parent, false);
			GroupViewHolder holder = new GroupViewHolder(layout);
			return holder;
		} else {
			View layout = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.chat_item_unknow, parent, false);
			UnknownViewHolder holder = new UnknownViewHolder(layout);
			return holder;
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// Dispatch is on the holder class, not the view type. An UnknownViewHolder matches no
		// branch and is left unbound.
		if (viewHolder instanceof OrgTopViewHolder) {
			bindOrgTop((OrgTopViewHolder) viewHolder, position);
		} else if (viewHolder instanceof RosterViewHolder) {
			bindRoster((RosterViewHolder) viewHolder, position);
		} else if (viewHolder instanceof MobileTopViewHolder) {
			bindMobileTop((MobileTopViewHolder) viewHolder, position);
		} else if (viewHolder instanceof SortModelViewHolder) {
			bindSortModel((SortModelViewHolder) viewHolder, position);
		} else if (viewHolder instanceof GroupTopViewHolder) {
			bindGroupTop((GroupTopViewHolder) viewHolder, position);
		}else if (viewHolder instanceof GroupViewHolder) {
			bindGroup((GroupViewHolder) viewHolder, position);
		}
	}

	public final void bindOrgTop(OrgTopViewHolder holder, int pos) {
		// Roster rows index rosterList with the raw position because the roster section starts at
		// 0.
		IRosterBase rosterBase = rosterList.get(pos);
		holder.nameView.setText(rosterBase.GetName());
	}

	public final void bindRoster(RosterViewHolder holder, int pos) {
		IRosterBase rosterBase = rosterList.get(pos);
		holder.nameView.setText(rosterBase.GetName());
	};

	public final void bindMobileTop(MobileTopViewHolder holder, int pos){
		// Converts the flat position into a mobileList index; for example, position 6 with
		// mobileTopPos 5 gives index 1.
		int postion = pos - mobileTopPos;
		SortModel model = mobileList.get(postion);
		holder.nameView.setText(model.name);
	}

	public final void bindSortModel(SortModelViewHolder holder, int pos){
		int postion = pos - mobileTopPos;
		SortModel model = mobileList.get(postion);
		holder.nameView.setText(model.name);
	};

	public final void bindGroupTop(GroupTopViewHolder holder, int pos){
		// The same offset conversion applies to groups: position 4 with groupTopPos 3 gives
		// groupList index 1.
		int postion = pos - groupTopPos;
		StGpDetails group = groupList.get(postion);
		holder.nameView.setText(group.dgi_.name);
	};

	public final void bindGroup(GroupViewHolder holder, int pos){
		int postion = pos - groupTopPos;
		StGpDetails group = groupList.get(postion);
		holder.nameView.setText(group.dgi_.name);
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.search_item_ly:
				break;
			default:
				break;
		}
	}

	public class OrgTopViewHolder extends RecyclerView.ViewHolder {
		public TextView nameView;

		public OrgTopViewHolder(View itemView) {
			super(itemView);
			nameView = itemView.findViewById(R.id.org_name);
			// The listener is read when the holder is built, so holders created before setListener
			// never receive a click handler.
			if (listener != null) {
				itemView.findViewById(R.id.search_item_ly).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onViewPressed(v, getOuter().getDataPosition(OrgTopViewHolder.this));
					}
				});
			}
		}


		/**
		 * Returns the enclosing adapter so the anonymous click handler can reach getDataPosition.
		 */
		final SearchListAdapter getOuter() {
			return SearchListAdapter.this;
		}
	}

	public class RosterViewHolder extends RecyclerView.ViewHolder {
		public TextView nameView;

		public RosterViewHolder(View itemView) {
			super(itemView);
			nameView = itemView.findViewById(R.id.org_name);
			if (listener != null) {
				itemView.findViewById(R.id.search_item_ly).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onViewPressed(v, getOuter().getDataPosition(RosterViewHolder.this));
					}
				});
			}
		}


		final SearchListAdapter getOuter() {
			return SearchListAdapter.this;
		}
	}

	public class MobileTopViewHolder extends RecyclerView.ViewHolder {
		public TextView nameView;

		public MobileTopViewHolder(View itemView) {
			super(itemView);
			nameView = itemView.findViewById(R.id.org_name);
			TextView title = itemView.findViewById(R.id.org_title_name);
			title.setText("手机");
			if (listener != null) {
				itemView.findViewById(R.id.search_item_ly).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onViewPressed(v, getOuter().getDataPosition(MobileTopViewHolder.this));
					}
				});
			}
		}


		final SearchListAdapter getOuter() {
			return SearchListAdapter.this;
		}
	}

	public class SortModelViewHolder extends RecyclerView.ViewHolder {
		public TextView nameView;

		public SortModelViewHolder(View itemView) {
			super(itemView);
			nameView = itemView.findViewById(R.id.org_name);
			if (listener != null) {
				itemView.findViewById(R.id.search_item_ly).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onViewPressed(v, getOuter().getDataPosition(SortModelViewHolder.this));
					}
				});
			}
		}


		final SearchListAdapter getOuter() {
			return SearchListAdapter.this;
		}
	}

	public class GroupTopViewHolder extends RecyclerView.ViewHolder {
		public TextView nameView;

		public GroupTopViewHolder(View itemView) {
			super(itemView);
			nameView = itemView.findViewById(R.id.org_name);
			if (listener != null) {
				itemView.findViewById(R.id.search_item_ly).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onViewPressed(v, getOuter().getDataPosition(GroupTopViewHolder.this));
					}
				});
			}
		}


		final SearchListAdapter getOuter() {
			return SearchListAdapter.this;
		}
	}

	public class GroupViewHolder extends RecyclerView.ViewHolder {
		public TextView nameView;

		public GroupViewHolder(View itemView) {
			super(itemView);
			nameView = itemView.findViewById(R.id.org_name);
			if (listener != null) {
				itemView.findViewById(R.id.search_item_ly).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onViewPressed(v, getOuter().getDataPosition(GroupViewHolder.this));
					}
				});
			}
		}


		final SearchListAdapter getOuter() {
			return SearchListAdapter.this;
		}
	}

	public class UnknownViewHolder extends RecyclerView.ViewHolder {
		public UnknownViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Uses the layout position, which matches what is currently on screen. When a headerView is
	 * set it subtracts one, so the result indexes the data rather than the header row; with no
	 * header the position is returned unchanged.
	 */
	public int getDataPosition(RecyclerView.ViewHolder holder) {
		int position = holder.getLayoutPosition();
		return headerView == null ? position : position - 1;
	}

	/**
	 * Must run after the lists change and before the RecyclerView refreshes, because
	 * getItemViewType and the bind methods read these offsets.
	 */
	public void updateHeaderPositions(){
		// All offsets are reset to 0 first, so an empty section collapses onto the next section's
		// start. The group section begins right after the roster, and the mobile section after
		// roster plus groups. For example, 3 roster and 2 group entries give rosterTopPos 0,
		// groupTopPos 3 and mobileTopPos 5.
		rosterTopPos = 0;
		mobileTopPos = 0;
		groupTopPos = 0;

		if (rosterList.size() > 0){
			rosterTopPos = 0;
		}
		if (rosterList != null && rosterList.size() > 0){
			groupTopPos = rosterList.size() ;
		} else {
			groupTopPos = 0;
		}

		if (rosterList != null && rosterList.size() > 0){
			mobileTopPos = rosterList.size() ;
		}

		if (groupList != null && groupList.size() > 0 ){
			mobileTopPos = mobileTopPos + groupList.size();
		}
	}
}
