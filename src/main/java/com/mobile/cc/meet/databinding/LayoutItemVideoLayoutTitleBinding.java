/*
 * Abstract base for the title item binding. It holds the title TextView and the bound
 * VideoLayoutDetailBean, and leaves setViewModel to the subclass, which also schedules the rebind.
 */
package com.mobile.cc.meet.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.mobile.cc.meet.bean.VideoLayoutDetailBean;

public abstract class LayoutItemVideoLayoutTitleBinding extends ViewDataBinding {
    @NonNull
    public final TextView title;

    /**
     * Null until setViewModel runs; getViewModel returns this field as it is.
     */
    @Bindable
    public VideoLayoutDetailBean mViewModel;

    public LayoutItemVideoLayoutTitleBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView tvVideoLayoutTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.title = tvVideoLayoutTitle;
    }
    @Nullable
    public VideoLayoutDetailBean getViewModel() {
        return mViewModel;
    }

    public abstract void setViewModel(@Nullable VideoLayoutDetailBean ViewModel);
}
