/*
 * Reports no support for predictive item animations, so RecyclerView skips the predictive
 * pre-layout for items that appear or disappear during a change.
 */
package com.mobile.cc.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class NoAnimaLinearLayoutManager extends LinearLayoutManager {
    public NoAnimaLinearLayoutManager(Context ctx, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(ctx, attrs, defStyleAttr, defStyleRes);
    }
    public NoAnimaLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
