/*
 * Maps the virtual-camera screen's views into the binding's typed fields and tracks whether a
 * binding pass is pending. The constructor finds nine views (the root plus eight ids), clears the
 * root's layout tag, tags the root with this binding and marks it dirty; executeBindings later
 * only clears the flag, since no variable or observable exists to write to the views.
 */
package com.mobile.cc.meet.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.mobile.cc.meet.R;

/**
 * Binding for layout/activity_virtual_camera: views found by id, no variables.
 */
public class ActivityVirtualCameraBindingImpl extends ActivityVirtualCameraBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers here must match the bindings[] indexes and view casts in the second
        // constructor, or a view is stored under the wrong field.
        sViewsWithIds.put(R.id.ivCamera, 1);
        sViewsWithIds.put(R.id.ivDisplay, 2);
        sViewsWithIds.put(R.id.recyclerView, 3);
        sViewsWithIds.put(R.id.surfaceView, 4);
        sViewsWithIds.put(R.id.system_title, 5);
        sViewsWithIds.put(R.id.tvCamera, 6);
        sViewsWithIds.put(R.id.tvLimit, 7);
        sViewsWithIds.put(R.id.viewBgCamera, 8);
    }

    /**
     * Starts with all bits set, but the constructor's invalidateAll replaces it with 0x1, so it
     * stays 0x1 until the first executeBindings sets it to 0.
     */
    public long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityVirtualCameraBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: index 0 for the root, 1 to 8 for the ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    public ActivityVirtualCameraBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.view.TextureView) bindings[4]
            , (com.mobile.widget.SystemTitle) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.view.View) bindings[8]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
