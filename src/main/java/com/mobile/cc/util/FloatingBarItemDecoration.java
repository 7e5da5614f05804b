/*
 * Draws sticky section headers for a RecyclerView from a map of adapter position to title.
 * getItemOffsets reserves barHeight above each header position, and onDraw paints bars into those
 * gaps beneath the items. onDrawOver paints the current section's bar over the list's top edge.
 * The map is kept by reference, so changes to it show on the next layout and draw.
 */
package com.mobile.cc.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cc.R;

import java.util.Map;

/**
 * Section bars for a sorted list: a bar above each item whose position is a key of headers, and
 * the current section's bar pinned at the top, pushed up by the next section's bar.
 */
public class FloatingBarItemDecoration extends RecyclerView.ItemDecoration {

    private final Map<Integer, String> headers;
    private final int barHeight;
    private final int textStart;
    private final Paint barPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FloatingBarItemDecoration(Context context, Map<Integer, String> headers) {
        this.headers = headers;
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are given in dp and converted to pixels: at density 3 the bar is 90 px high and
        // the text starts 48 px in.
        barHeight = (int) (30 * density);
        textStart = (int) (16 * density);
        barPaint.setColor(ContextCompat.getColor(context, R.color.activity_bg_color));
        textPaint.setColor(ContextCompat.getColor(context, R.color.text_color_gray_666));
        // scaledDensity makes the title size follow the user's font scale.
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Positions that are keys get a gap of barHeight above the item; all other positions get
        // none.
        outRect.set(0, headers.containsKey(parent.getChildAdapterPosition(view)) ? barHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            String title = headers.get(parent.getChildAdapterPosition(child));
            if (title != null) {
                // The bar fills the gap reserved by getItemOffsets and ends at the child's top.
                drawBar(c, parent, child.getTop() - barHeight, title);
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        // The pinned title is that of the nearest header at or above the first visible item.
        int section = -1;
        // Example: with keys 0, 5 and 12 and first position 7, section becomes 5. When no key is
        // at or below the position, nothing is pinned.
        for (int key : headers.keySet()) {
            if (key <= position && key > section) {
                section = key;
            }
        }
        if (section < 0) {
            return;
        }
        int top = 0;
        // When the next item starts a new section and the first item's bottom is above barHeight,
        // the pinned bar moves up. With barHeight 90 and a bottom of 40, top is -50, so the pinned
        // bar ends exactly where the next bar begins.
        if (parent.getChildCount() > 1 && headers.containsKey(position + 1) && first.getBottom() < barHeight) {
            top = first.getBottom() - barHeight;
        }
        drawBar(c, parent, top, headers.get(section));
    }

    private void drawBar(Canvas c, RecyclerView parent, int top, String title) {
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + barHeight, barPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The baseline centres the span from fm.top, which is negative, to fm.bottom within the
        // bar.
        c.drawText(title, parent.getPaddingLeft() + textStart, top + (barHeight - fm.bottom - fm.top) / 2, textPaint);
    }
}
