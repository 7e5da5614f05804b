/*
 * Posts a visibility flag on the default EventBus as the dependency view, such as the app bar,
 * moves up. anchorBottom is captured once, the first time layoutDependsOn runs.
 * onDependentViewChanged then measures how far the dependency's bottom has moved from that
 * baseline, in units of one item height, and posts a flag on every change, not only when the
 * answer flips.
 */
package com.mobile.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.mobile.cc.R;

import app.model.VisibilityFlag;

public class ContactCustomBehavior extends AppBarLayout.ScrollingViewBehavior {
    public int anchorBottom = 0;
    public int itemHeight;
    public ContactCustomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = context.getResources().getDimensionPixelSize(R.dimen.org_item_h);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Zero means not yet captured; the first dependency offered fixes the baseline, whatever
        // super later decides about it.
        if(anchorBottom == 0)
            anchorBottom = dependency.getBottom();

        return super.layoutDependsOn(parent, child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        float progress = (anchorBottom - dependency.getBottom());
        // Example: with itemHeight 90 px, a bottom moved up 63 px gives 0.7, which meets the 2/3
        // threshold and posts false; 45 px gives 0.5 and posts true.
        float progressRate = progress / itemHeight;

        if(progressRate >= 2f/3) {
            // when scrolled up and collapsed by at least two thirds of an item's height.
            org.greenrobot.eventbus.EventBus.getDefault().post(new VisibilityFlag(false));
        } else {
            org.greenrobot.eventbus.EventBus.getDefault().post(new VisibilityFlag(true));
        }

        return super.onDependentViewChanged(parent, child, dependency);
    }
}
