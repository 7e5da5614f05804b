/*
 * Shows one level of an organisation tree, mixing users and departments in a single list. A user
 * row shows an avatar. A department row shows an arrow and a member count, which is computed by a
 * background executor and posted back to the UI thread. Because the count arrives after binding,
 * the department is stored as the count view's tag, and the result is shown only if the tag still
 * matches, so a recycled row never shows another department's count. setItems replaces the list
 * and redraws every row, and the context must be an Activity for the post back.
 */
package com.mobile.cc.adapt;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.executor.ExecutorHolder;
import app.core.listener.ViewActionListener;
import app.avatar.AvatarImageLoader;

import com.makeramen.roundedimageview.RoundedImageView;
import com.mobile.cc.R;
import com.mobile.cc.managers.RosterManager;
import com.calvovex.adapter.roster.IRosterBase;
import com.calvovex.adapter.roster.RosterDept;
import com.calvovex.adapter.roster.RosterUser;

import java.util.ArrayList;

public class OrgAdapter extends RecyclerView.Adapter<OrgAdapter.OrgViewHolder> {
    public Context context;
    public ArrayList<IRosterBase> items;
    public ViewActionListener listener;


    public OrgAdapter(Context context, ArrayList<IRosterBase> data) {
        this.context = context;
        this.items = data;
    }

    public void setItems(ArrayList<IRosterBase> data) {
        // The list is held by reference. Later changes to it show only after setItems or a notify.
        this.items = data;
        notifyDataSetChanged();
    }

    public IRosterBase getItem(int position) {
        // A null list, or a position at or past the end, gives null.
        if (items != null && items.size() > position) return items.get(position);
        return null;
    }

    @Override
    public OrgViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The null parent drops the root's layout attributes; the params below restore full width
        // and the contact_item_h height.
        final View view = LayoutInflater.from(context).inflate(R.layout.org_item, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.contact_item_h));
        view.setLayoutParams(params);
        final OrgViewHolder viewHolder = new OrgViewHolder(view);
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
                    return true;
                }
            });
        }
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(final OrgViewHolder viewHolder, int i) {
        final IRosterBase base = items.get(i);
        // Any item whose interface is not EM_R_USER is cast to RosterDept, so the list must hold
        // only users and departments.
        if (base.GetInterface().ordinal() == IRosterBase.EM_ROSTER.EM_R_USER.ordinal()) {
            // Each branch sets all three visibilities because a recycled holder may last have
            // shown the other kind of item.
            viewHolder.numberView.setVisibility(View.GONE);
            RosterUser user = (RosterUser) base;
            viewHolder.avatarView.setVisibility(View.VISIBLE);
            viewHolder.arrowView.setVisibility(View.GONE);
            // Avatars are looked up by user id and cid, using the cache first.
            AvatarImageLoader.getInstance().loadAvatarCacheFirst(context, user.GetId(), user.GetCid(), viewHolder.avatarView, null);
        } else {
            final RosterDept depart = (RosterDept) base;
            viewHolder.numberView.setVisibility(View.VISIBLE);
            viewHolder.arrowView.setVisibility(View.VISIBLE);
            viewHolder.avatarView.setVisibility(View.GONE);
            // The tag records which department this row is bound to now; the check on the UI
            // thread compares against it by identity.
            viewHolder.numberView.setTag(depart);
            // Cleared at once so a recycled row shows no old count while the new one is computed.
            viewHolder.numberView.setText("");
            ExecutorHolder.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Runs off the UI thread. Every bind submits a new task, so scrolling back to
                    // a department counts it again.
                    final int num = RosterManager.getInstance().getDeptTotalCount(depart.GetId(), depart.GetCid(), depart.sPath);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // For example, a row is bound to department A, then recycled for B
                            // before A's count returns. The tag is now B, so A's result is dropped
                            // and only B's count appears.
                            if (viewHolder.numberView.getTag() == depart) {
                                // A count of 5 shows as "( 5 )".
                                viewHolder.numberView.setText("( " + num + " )");
                            }
                        }
                    });
                }
            });
        }
        // Set after either branch, so users and departments both show their name.
        viewHolder.nameView.setText(base.GetName());
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setListener(ViewActionListener listener) {
        this.listener = listener;
    }


     public class OrgViewHolder extends RecyclerView.ViewHolder {
        public ImageView arrowView;
        public TextView nameView;
        public TextView numberView;
        public RoundedImageView avatarView;

        public OrgViewHolder(View itemView) {
            super(itemView);
            arrowView = itemView.findViewById(R.id.arrow);
            nameView = itemView.findViewById(R.id.org_name);
            numberView = itemView.findViewById(R.id.org_number);
            avatarView = itemView.findViewById(R.id.org_item_avatar);
        }

    }
}
