/*
 * Lists chat sessions as forward targets. Each row shows the session name, an avatar and, in
 * multi-select mode, a check mark; group sessions get a fixed group icon instead of a loaded
 * avatar. Selection is kept in a map keyed by session id, so it survives list replacement and row
 * recycling. setSessions, setMultiSelect, select and deselect only change state and never notify
 * the RecyclerView, so the caller must refresh the rows itself. As with the other list adapters,
 * click handlers are attached only if the listener was set before the rows were created.
 */
package com.mobile.cc.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.listener.ViewActionListener;
import app.avatar.AvatarImageLoader;

import com.makeramen.roundedimageview.RoundedImageView;
import com.mobile.cc.R;
import com.calvovex.adapter.jnipack.jniclass.ItemInfo;
import com.calvovex.adapter.msgdefine.SessionDetails;

import java.util.HashMap;
import java.util.List;

public class ForwardSessionListAdapter extends RecyclerView.Adapter<ForwardSessionListAdapter.ViewHolder> {

    private final String TAG = this.getClass().getSimpleName();
    public Context context;
    public List<SessionDetails> sessions;
    public ViewActionListener listener;
    /**
     * Keyed by sSesId. Selecting the same id twice keeps one entry, and the later object replaces
     * the earlier one.
     */
    public HashMap<String, SessionDetails> selectedSessions = new HashMap<>();
    public boolean multiSelect = false;

    public ForwardSessionListAdapter(Context context) {
        this.context = context;
    }

    public void setListener(ViewActionListener listener) {
        this.listener = listener;
    }

    public void setSessions(List<SessionDetails> mDatas) {
        this.sessions = mDatas;
    }

    public void select(SessionDetails s) {
        selectedSessions.put(s.sSesId, s);
    }

    public void deselect(SessionDetails s) {
        selectedSessions.remove(s.sSesId);
    }

    /**
     * Returns null when the id is not selected; onBindViewHolder uses that same test to choose the
     * check-mark image.
     */
    public SessionDetails getSelected(String sesId) {
        return selectedSessions.get(sesId);
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // This row is inflated without a parent and gets no explicit params, so the root
        // attributes of forward_list_item do not apply to it.
        View view = LayoutInflater.from(context).inflate(R.layout.forward_list_item, null);
        final ViewHolder holder = new ViewHolder(view);
        if (listener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time and follows changes the RecyclerView has
                    // been notified of.
                    listener.onViewPressed(view, holder.getAdapterPosition());
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onViewLongPressed(view, holder.getAdapterPosition());
                    return true;
                }
            });
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Skips positions past the end of a list that shrank without a notify. sessions must still
        // be non-null here.
        if (i >= sessions.size()) return;

        SessionDetails session = sessions.get(i);
        viewHolder.nameView.setText(session.sName);
        // type is compared with the enum constant's ordinal, so the field holds ordinal values of
        // EM_ITEMOWNER.
        if (session.type == ItemInfo.EM_ITEMOWNER.EIW_GROUP.ordinal()) {
            // The oval shape is set on every bind because a recycled holder may last have shown
            // the other kind of session.
            viewHolder.avatar.setOval(false);
            viewHolder.avatar.setImageResource(R.drawable.ic_group);
        } else {
            viewHolder.avatar.setOval(true);
            // Non-group avatars are looked up by session id and sCid, using the cache first.
            AvatarImageLoader.getInstance().loadAvatarCacheFirst(context, session.sSesId, session.sCid, viewHolder.avatar, null);
        }
        if (multiSelect) {
            viewHolder.selectView.setVisibility(View.VISIBLE);
            // For example, with multiSelect on and session "a" in the map, its row shows
            // ic_selecte_selected; every other row shows ic_selecte_normal.
            if (selectedSessions.get(session.sSesId) == null)
                viewHolder.selectView.setImageResource(R.drawable.ic_selecte_normal);
            else viewHolder.selectView.setImageResource(R.drawable.ic_selecte_selected);
        } else {
            // GONE rather than INVISIBLE, so outside multi-select mode the check mark takes no
            // space in the row.
            viewHolder.selectView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return sessions == null ? 0 : sessions.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView avatar;
        public TextView nameView;
        public ImageView selectView;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.session_avatar);
            nameView = itemView.findViewById(R.id.session_name);
            selectView = itemView.findViewById(R.id.select);

        }
    }


}
