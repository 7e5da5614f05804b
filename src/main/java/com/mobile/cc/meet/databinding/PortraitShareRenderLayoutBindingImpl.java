/*
 * Binds the portrait share-render layout, which contains one included layout with its own binding.
 * The static tables say where the include sits and which slot each id-bearing view fills. The
 * constructor casts the slots and registers the child binding. invalidateAll, hasPendingBindings,
 * setLifecycleOwner and executeBindings each also act on the child, so parent and child rebind
 * together. A change in the child arrives through onFieldChange as local field 0 and sets dirty
 * bit 0.
 */
package com.mobile.cc.meet.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.mobile.cc.meet.R;
import com.mobile.cc.meet.conf.MySurfaceViewRenderer;

import generated.app.data.binding.BR;

public class PortraitShareRenderLayoutBindingImpl extends PortraitShareRenderLayoutBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Sized to the 19 binding slots. setIncludes(0, ...) records that the view in slot 0, the
        // root, contains an include of the named layout, and that the child binding goes into slot
        // 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(19);
        sIncludes.setIncludes(0, 
            new String[] {"intercut_control_portrait_layout"},
            new int[] {2},
            new int[] {R.layout.intercut_control_portrait_layout});
        // Covers slot 1 and slots 3 to 18; slot 0 is the root and slot 2 is the included binding,
        // so neither needs an id entry.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.share_renderer_loading, 1);
        sViewsWithIds.put(R.id.share_renderer_bg, 3);
        sViewsWithIds.put(R.id.share_renderer, 4);
        sViewsWithIds.put(R.id.viewInsertAudioBG, 5);
        sViewsWithIds.put(R.id.ivInsertAudio, 6);
        sViewsWithIds.put(R.id.ivExpandShareRenderer, 7);
        sViewsWithIds.put(R.id.share_title_cl, 8);
        sViewsWithIds.put(R.id.sharerName, 9);
        sViewsWithIds.put(R.id.btn_stop_intercut_share, 10);
        sViewsWithIds.put(R.id.share_layout_mic, 11);
        sViewsWithIds.put(R.id.bottomBG, 12);
        sViewsWithIds.put(R.id.clSharerInfo, 13);
        sViewsWithIds.put(R.id.ivSharer, 14);
        sViewsWithIds.put(R.id.tvSharerInfo, 15);
        sViewsWithIds.put(R.id.llPointPortrait, 16);
        sViewsWithIds.put(R.id.view_first_point, 17);
        sViewsWithIds.put(R.id.view_third_point, 18);
    }
    // bit 0: included intercutControl changed, bit 1: full rebind
    public long mDirtyFlags = -1L;

    public PortraitShareRenderLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 must match the IncludedLayouts size and exceed the highest index, 18.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    public PortraitShareRenderLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A localFieldCount of 1 reserves exactly one observed field, id 0, which onFieldChange
        // treats as the included intercutControl binding.
        super(bindingComponent, root, 1
            , (View) bindings[12]
            , (Button) bindings[10]
            , (ConstraintLayout) bindings[13]
            , (IntercutControlPortraitLayoutBinding) bindings[2]
            , (ImageView) bindings[7]
            , (ImageView) bindings[6]
            , (ImageView) bindings[14]
            , (LinearLayoutCompat) bindings[16]
            , (ImageButton) bindings[11]
            , (MySurfaceViewRenderer) bindings[4]
            , (View) bindings[3]
            , (ConstraintLayout) bindings[0]
            , (View) bindings[1]
            , (ConstraintLayout) bindings[8]
            , (TextView) bindings[9]
            , (TextView) bindings[15]
            , (View) bindings[17]
            , (FrameLayout) bindings[5]
            , (View) bindings[18]
            );
        // Registers the child as contained, so it is driven by this binding's rebinds rather than
        // on its own.
        setContainedBinding(this.intercutControl);
        this.shareRendererContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the full-rebind bit. The child is invalidated as well so that both are
                // redone in the same scheduled pass.
                mDirtyFlags = 0x2L;
        }
        intercutControl.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work is pending if either this binding or the child still has it.
        if (intercutControl.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any id and stores nothing; this layout declares no variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // The child gets the same owner as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        intercutControl.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 exists, given the count of 1, so every other id returns false.
        switch (localFieldId) {
            case 0 :
                return onIntercutControlChange((IntercutControlPortraitLayoutBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only BR._all, meaning the whole child changed, sets bit 0 and returns true so a rebind
     * follows; other field ids return false and leave the flags alone.
     */
    public final boolean onIntercutControlChange(IntercutControlPortraitLayoutBinding IntercutControl, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, as in invalidateAll, so a concurrent
        // invalidation sets bits for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the child's pending bindings within this pass whatever the flags hold.
        executeBindingsOn(intercutControl);
    }
}
