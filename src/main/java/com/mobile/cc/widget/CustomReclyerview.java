/*
 * Always measures its height with an AT_MOST spec equal to the screen height, whatever height spec
 * the parent passed, and forwards the width spec unchanged.
 */
package com.mobile.cc.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.core.util.DpUtils;

public class CustomReclyerview extends RecyclerView {
    public Context context;
    public CustomReclyerview(Context context) {
        super(context);

        this.context = context;
    }

    public CustomReclyerview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CustomReclyerview(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // Replacing the parent's spec means even an UNSPECIFIED parent gets a list bounded by the
        // screen height, while an EXACTLY height from the parent is ignored.
        int expandSpec = MeasureSpec.makeMeasureSpec(DpUtils.getScreenHeight(this.context), MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, expandSpec);
    }
}
