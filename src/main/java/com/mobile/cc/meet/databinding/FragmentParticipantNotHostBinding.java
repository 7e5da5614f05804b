package com.mobile.cc.meet.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.mobile.cc.meet.conf.participant.host.ParViewModel;

/**
 * Base binding for the participant list a guest (not the host) sees, bound to a ParViewModel.
 */
public abstract class FragmentParticipantNotHostBinding extends ViewDataBinding {
    @Bindable
    public ParViewModel mViewModel;

    public FragmentParticipantNotHostBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @Nullable
    public ParViewModel getViewModel() {
        return mViewModel;
    }

    public abstract void setViewModel(@Nullable ParViewModel ViewModel);
}
