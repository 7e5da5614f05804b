/*
 * Shows a horizontal strip of image buttons built from ImageModel items, each with its icon and a
 * background colour that marks whether it is selected. Each button's width is set at bind time to
 * one sixth of the screen width. Click and long-click handlers are attached in onBindViewHolder,
 * so a listener set later takes effect from the next bind. The handlers pass the whole item list
 * along with the position. The list is used by reference and must not be null, because
 * getItemCount reads its size directly.
 */
package com.mobile.cc.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.util.DpUtils;

import com.mobile.cc.R;
import com.mobile.cc.model.ImageModel;

import java.util.List;

public class HorizontalRecyclerviewAdapter extends RecyclerView.Adapter<HorizontalRecyclerviewAdapter.ImageViewHolder> {

    public List<ImageModel> items;
    public Context context;
    public LayoutInflater inflater;
    public OnItemActionListener listener;

    public HorizontalRecyclerviewAdapter(Context context, List<ImageModel> datas) {
        this.items = datas;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating into the parent without attaching keeps the layout root's own params, which
        // the width change below then edits.
        View view = inflater.inflate(R.layout.recyclerview_horizontal_item, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {
        final ImageModel model = items.get(position);
        if (listener != null) {
            // Each bind replaces the handlers from the holder's previous bind, so a holder carries
            // one pair at a time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout position is read when the click happens, not the position
                    // captured at bind time.
                    int position = holder.getLayoutPosition();
                    listener.onItemClick(holder.itemView, position, items);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getLayoutPosition();
                    listener.onItemLongClick(holder.itemView, position, items);
                    // Returning false leaves the long press unconsumed, so releasing the press can
                    // also fire onItemClick.
                    return false;
                }
            });
        }

        int width = DpUtils.getScreenWidth(context);
        // The integer division happens before the conversion to float. A 1080-pixel screen gives
        // 180, and 1085 also gives 180.
        float itemW = width / 6;
        ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
        // The params object is changed in place; the new width applies when the view is laid out
        // after this bind.
        lp.width = (int) itemW;
        holder.imageView.setImageDrawable(model.icon);
        // The selected state lives in the model, so to change the colour a caller sets isSelected
        // and has the row rebound.
        if(model.isSelected){
            holder.imageView.setBackgroundColor(context.getResources().getColor(R.color.bg_horizontal_btn_selected));
        }else holder.imageView.setBackgroundColor(context.getResources().getColor(R.color.bg_horizontal_btn_normal));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_btn);
        }
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public interface OnItemActionListener {
        /**
         * Both callbacks get the adapter's own list, so the receiver can read or change isSelected
         * on any item.
         */
        void onItemClick(View view, int position, List<ImageModel> models);

        void onItemLongClick(View view, int position, List<ImageModel> models);
    }
}
