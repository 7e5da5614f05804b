/*
 * Finds the root and eight id views of the playback-control layout through mapBindings, hands them
 * to the base class in slot order, then clears the root's layout tag and tags the root with this
 * binding. A dirty bit set by invalidateAll is all the state it keeps; hasPendingBindings reports
 * it and executeBindings clears it.
 */
package com.mobile.cc.meet.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mobile.cc.meet.R;

/**
 * Binding for intercut_control_portrait_layout.xml. It declares no variables and observes nothing; the root is slot 0
 * (found by its layout tag), every other view is found by its id.
 */
public class IntercutControlPortraitLayoutBindingImpl extends IntercutControlPortraitLayoutBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id's slot number is the bindings[] index the second constructor casts and passes;
        // the casts assume the view at that id has the matching type, else construction throws
        // ClassCastException.
        sViewsWithIds.put(R.id.videoLast, 1);
        sViewsWithIds.put(R.id.videoList, 2);
        sViewsWithIds.put(R.id.videoLoop, 3);
        sViewsWithIds.put(R.id.videoNext, 4);
        sViewsWithIds.put(R.id.videoProgress, 5);
        sViewsWithIds.put(R.id.videoStart, 6);
        sViewsWithIds.put(R.id.videoStartTime, 7);
        sViewsWithIds.put(R.id.videoTotalTime, 8);
    }
    // -1 marks everything dirty until the first binding pass
    public long mDirtyFlags = -1L;

    public IntercutControlPortraitLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 9 covers slot 0 for the root plus the eight mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public IntercutControlPortraitLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (ImageView) bindings[2]
            , (ImageView) bindings[3]
            , (ImageView) bindings[4]
            , (SeekBar) bindings[5]
            , (ImageView) bindings[6]
            , (TextView) bindings[7]
            , (TextView) bindings[8]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Sets the flags from all ones to 0x1 and schedules a pass, so the binding is pending
        // right after creation.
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
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Reading and clearing happen under one lock, so an invalidateAll on another thread
            // lands either before this or after it and is then kept; no view is written since
            // nothing is bound.
            mDirtyFlags = 0;
        }
    }
}
