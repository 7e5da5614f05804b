/*
 * Toggles between one line with an expand icon and up to 100 lines with a collapse icon. A touch
 * release flips expanded and reapplies the icon and line limit straight away. Every layout pass
 * also calls refreshExpandDrawable, so the state set by the flag is reapplied after any relayout.
 */
package com.mobile.cc.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mobile.cc.R;

public class ExpTextView extends TextView {


    public boolean expanded = false;

    public ExpTextView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                expanded = !expanded;
            }
        });
    }

    public ExpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                expanded = !expanded;
            }
        });
    }

    public ExpTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                expanded = !expanded;
            }
        });
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        refreshExpandDrawable();
    }

    /**
     * Collapsed text of a single line is left alone, so short text never gets an icon; expanded
     * text always gets the up icon, whatever its length.
     */
    public final void refreshExpandDrawable() {
        int lineCount = getLineCount();
        if (expanded) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_exp_up), null);
            // 100 is the expanded cap; longer text stays truncated even when expanded.
            setMaxLines(100);
        } else if (lineCount > 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On M and later the collapse is applied 50 ms later through the view's message
                // queue, not inside the current layout pass.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_exp), null);
                        setMaxLines(1);
                    }
                }, 50);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_exp), null);
                setMaxLines(1);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes ACTION_UP without passing it to super, so TextView's own handling of the
        // release is skipped; other actions go to super.
        if(event.getAction() == MotionEvent.ACTION_UP) {
            expanded = !expanded;
            refreshExpandDrawable();
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }
}
