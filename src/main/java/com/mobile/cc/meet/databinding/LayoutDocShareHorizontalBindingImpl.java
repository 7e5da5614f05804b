/*
 * Creates the landscape document-share binding. mapBindings fills an 8-slot array: slot 0 is the
 * root and slots 1 to 7 are the views with ids. The array constructor casts each slot into the
 * base fields. invalidateAll then schedules a first pass. Because the layout has no variables or
 * expressions, executeBindings only clears the dirty flags.
 */
package com.mobile.cc.meet.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mobile.cc.meet.R;

/**
 * Binding for layout_doc_share_horizontal.xml. It declares no variables and observes nothing; the root is slot 0
 * (found by its layout tag), every other view is found by its id.
 */
public class LayoutDocShareHorizontalBindingImpl extends LayoutDocShareHorizontalBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers must match the argument positions in the base constructor call, and slot 0
        // stays reserved for the root.
        sViewsWithIds.put(R.id.docShareBottomLands, 1);
        sViewsWithIds.put(R.id.docSharerNameLands, 2);
        sViewsWithIds.put(R.id.flDocShare, 3);
        sViewsWithIds.put(R.id.micView, 4);
        sViewsWithIds.put(R.id.switchView, 5);
        sViewsWithIds.put(R.id.thirdPointDocLands, 6);
        sViewsWithIds.put(R.id.webViewWrapper, 7);
    }
    // -1 marks everything dirty until the first binding pass
    public long mDirtyFlags = -1L;

    public LayoutDocShareHorizontalBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the seven id slots plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    public LayoutDocShareHorizontalBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observable fields are tracked. Slots 3 and 7 are both cast to FrameLayout, so only the
        // slot order tells flDocShare from webViewWrapper.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[1]
            , (TextView) bindings[2]
            , (FrameLayout) bindings[3]
            , (ImageView) bindings[4]
            , (ImageView) bindings[5]
            , (View) bindings[6]
            , (FrameLayout) bindings[7]
            );
        ((View) bindings[0]).setTag(null);
        // Stores this binding on the root view.
        setRootTag(root);
        // Replaces the initial -1 with 0x1 and requests the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the initial all-ones value, reports pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Zeroing under the lock means a later invalidateAll sets a fresh bit for its own pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
