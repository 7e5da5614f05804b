/*
 * Shows roster users in a RecyclerView, one row per user with the user's name and an avatar from
 * the shared avatar loader. The context and the list come in through the constructor. The listener
 * must be set before rows are created, because onCreateViewHolder attaches click handlers only
 * when a listener is already present. Clicks and long clicks pass the row's current adapter
 * position to the listener, which can map it back to a user with getItem.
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
import app.avatar.AvatarImageLoader;

import com.makeramen.roundedimageview.RoundedImageView;
import com.mobile.cc.R;
import com.calvovex.adapter.roster.RosterUser;

import java.util.List;

public class CommonContactAdapter extends RecyclerView.Adapter<CommonContactAdapter.ViewHolder> {
    public Context context;
    /**
     * The caller's list is kept by reference, and nothing here calls notify, so changes the caller
     * makes to it show only after the caller notifies the adapter.
     */
    public List<RosterUser> data;
    public ViewActionListener listener;

    @Override
    public CommonContactAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null parent drops the layout root's own layout attributes. The params
        // set just below restore full width and the fixed contact_item_h height.
        final View view = LayoutInflater.from(context).inflate(R.layout.common_contact_item, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.contact_item_h));
        view.setLayoutParams(params);
        final ViewHolder viewHolder = new ViewHolder(view);
        // Holders created before setListener is called get no handlers and never gain them, since
        // existing holders are reused rather than created again.
        if (listener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens, not when the row was created,
                    // so it follows inserts and removals made since then.
                    listener.onViewPressed(view, viewHolder.getAdapterPosition());
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onViewLongPressed(view, viewHolder.getAdapterPosition());
                    // Returning true consumes the long press, so releasing it does not also fire
                    // the click handler.
                    return true;
                }
            });
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CommonContactAdapter.ViewHolder viewHolder, int i) {
        // Unlike getItemCount, this assumes data is non-null; with a null list the count is 0 and
        // no row is bound.
        RosterUser user = data.get(i);
        viewHolder.nameView.setText(user.GetName());
        AvatarImageLoader.getInstance().displayAvatar(user.sPortraiturl, viewHolder.avatarView, null);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public CommonContactAdapter(Context context, List<RosterUser> data) {
        this.context = context;
        this.data = data;
    }

    public RosterUser getItem(int position) {
        // A null list, or a position at or past the end, gives null instead of an exception.
        if (data != null && data.size() > position) return data.get(position);
        return null;
    }

    public void setListener(ViewActionListener listener) {
        this.listener = listener;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public RoundedImageView avatarView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.common_contact_name);
            avatarView = itemView.findViewById(R.id.avatar);
        }

    }
}
