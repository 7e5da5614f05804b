/*
 * Declares the not-joined-list binding's bindable ParViewModel field with a getter; the concrete
 * class implements the setter.
 */
package com.mobile.cc.meet.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.mobile.cc.meet.conf.participant.host.ParViewModel;

/**
 * Base binding for the not-joined participants list, bound to a ParViewModel.
 */
public abstract class FragmentParNotJoinBinding extends ViewDataBinding {
    @Bindable
    public ParViewModel mViewModel;

    public FragmentParNotJoinBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @Nullable
    public ParViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Besides direct calls, setVariable routes BR.viewModel here; the stored value may be null.
     */
    public abstract void setViewModel(@Nullable ParViewModel ViewModel);
}
