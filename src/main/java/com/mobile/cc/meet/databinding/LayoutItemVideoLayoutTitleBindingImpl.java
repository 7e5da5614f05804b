/*
 * Shows a VideoLayoutDetailBean's layout type description in one title TextView inside a
 * ConstraintLayout root. The setter or invalidateAll sets a dirty bit and requests a rebind.
 * executeBindings then copies and clears the bits under the lock. When either of the two bits is
 * set, it writes getLayoutTypeDesc() into the title, or null when no bean is bound.
 */
package com.mobile.cc.meet.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.constants.StateCodes;

public class LayoutItemVideoLayoutTitleBindingImpl extends LayoutItemVideoLayoutTitleBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public LayoutItemVideoLayoutTitleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two views are mapped: index 0 is the root ConstraintLayout and index 1 is the title.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    public LayoutItemVideoLayoutTitleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any pending bits are replaced with 0x2, which is enough for the 0x3 check to
                // rebind from the current bean.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any id other than StateCodes.CODE_SECOND returns false and leaves mViewModel unchanged.
        if (StateCodes.CODE_SECOND == variableId) {
            setViewModel((com.mobile.cc.meet.bean.VideoLayoutDetailBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.mobile.cc.meet.bean.VideoLayoutDetailBean ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(StateCodes.CODE_SECOND);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 there are no observed fields, so this never asks for a
        // rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Because the flags are cleared inside the lock, a setViewModel call during this pass sets
        // a new bit and schedules a further rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String ViewModelLayoutTypeDesc = null;
        com.mobile.cc.meet.bean.VideoLayoutDetailBean ViewModel = mViewModel;

        if ((dirtyFlags & 0x3L) != 0) {



                if (ViewModel != null) {
                    // read ViewModel.layoutTypeDesc
                    ViewModelLayoutTypeDesc = ViewModel.getLayoutTypeDesc();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // With a null bean the description stays null, so the title text is cleared rather
            // than left at its old value.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, ViewModelLayoutTypeDesc);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
