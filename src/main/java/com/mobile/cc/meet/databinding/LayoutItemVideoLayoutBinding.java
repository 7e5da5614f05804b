/*
 * Holds four item views and the bound VideoLayoutDetailBean for subclasses that bind them. The
 * bean is stored in mViewModel only through the abstract setter, whose implementations also mark
 * the binding dirty and request a rebind. The getter simply returns the stored bean.
 */
package com.mobile.cc.meet.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.mobile.cc.meet.bean.VideoLayoutDetailBean;

/**
 * Base binding for one video-layout item: the layout icon, the AUTO label, the frame-number text
 * and the label text, with the bound bean.
 */
public abstract class LayoutItemVideoLayoutBinding extends ViewDataBinding {
    public final ImageView videoLayoutIcon;
    public final TextView autoLabel;
    public final TextView videoLayoutText;
    public final TextView videoLayoutLabel;

    /**
     * Written only by the subclass setters, and read when the bindings run. It stays null until a
     * bean is set.
     */
    @Bindable
    public VideoLayoutDetailBean mViewModel;

    public LayoutItemVideoLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView videoLayoutIcon, TextView autoLabel, TextView videoLayoutText, TextView videoLayoutLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.videoLayoutIcon = videoLayoutIcon;
        this.autoLabel = autoLabel;
        this.videoLayoutText = videoLayoutText;
        this.videoLayoutLabel = videoLayoutLabel;
    }

    @Nullable
    public VideoLayoutDetailBean getVideoLayoutDetail() {
        // Returns null until setVideoLayoutDetail has been called.
        return mViewModel;
    }

    /**
     * Implementations store the bean, set a dirty bit, notify the property change and request a
     * rebind. A null bean is accepted.
     */
    public abstract void setVideoLayoutDetail(@Nullable VideoLayoutDetailBean ViewModel);
}
