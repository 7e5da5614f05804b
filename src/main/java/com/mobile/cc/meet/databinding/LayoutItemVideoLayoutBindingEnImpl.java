/*
 * Binds one VideoLayoutDetailBean to a row made of an icon, an auto label, a frame-number text and
 * a label text. setVideoLayoutDetail (or setVariable) stores the bean, sets dirty bit 0x1 and
 * requests a rebind, while invalidateAll sets bit 0x2. When executeBindings later runs, it takes
 * and clears mDirtyFlags under the lock. If either bit is set, it reads the bean's videoLayoutType
 * once and pushes the icon, visibilities and texts to the views. AUTO shows the auto label and
 * hides the frame-number text; any other type, or a null bean, does the reverse.
 */
package com.mobile.cc.meet.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.constants.StateCodes;
import app.meet.layout.binding.VideoLayoutBindings;

public class LayoutItemVideoLayoutBindingEnImpl extends LayoutItemVideoLayoutBinding  {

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
    public final LinearLayout mboundView0;

    public LayoutItemVideoLayoutBindingEnImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the five bound views at indexes 0 to 4. There are no included
        // layouts and no views kept only by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public LayoutItemVideoLayoutBindingEnImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // Each mapped view's tag is set to null. Then setRootTag ties the root to this binding,
        // and invalidateAll queues the first full bind.
        this.videoLayoutIcon.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.autoLabel.setTag(null);
        this.videoLayoutText.setTag(null);
        this.videoLayoutLabel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flags are replaced, not OR-ed, with 0x2, which drops the all-ones start
                // value. executeBindings tests 0x3, so the first pass binds all views even when no
                // bean was ever set; the adapters then get null.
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
        // Only the CODE_SECOND id is applied. For any other id this returns false so the caller
        // knows nothing was set. A variable of the wrong type throws ClassCastException at the
        // cast.
        if (StateCodes.CODE_SECOND == variableId) {
            setVideoLayoutDetail((com.mobile.cc.meet.bean.VideoLayoutDetailBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVideoLayoutDetail(@Nullable com.mobile.cc.meet.bean.VideoLayoutDetailBean ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // OR keeps a pending 0x2 from invalidateAll, so both requests are served by the same
            // pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(StateCodes.CODE_SECOND);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared inside the lock. A bean set while this pass runs marks
            // fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int androidxDatabindingViewDataBindingSafeUnboxViewModelVideoLayoutTypeVideoLayoutTypeAUTOViewVISIBLEViewGONE = 0;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelVideoLayoutTypeVideoLayoutTypeAUTOViewGONEViewVISIBLE = 0;
        com.mobile.cc.meet.bean.VideoLayoutType viewModelVideoLayoutType = null;
        // The field is read once, so the whole pass works on one bean even if another is set
        // meanwhile.
        com.mobile.cc.meet.bean.VideoLayoutDetailBean ViewModel = mViewModel;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelVideoLayoutTypeVideoLayoutTypeAUTO = false;

        if ((dirtyFlags & 0x3L) != 0) {


                // With a null bean the type stays null, so the AUTO test below is false and the
                // non-AUTO visibilities apply.
                if (ViewModel != null) {
                    // read ViewModel.videoLayoutType
                    viewModelVideoLayoutType = ViewModel.getVideoLayoutType();
                }


                // read ViewModel.videoLayoutType == VideoLayoutType.AUTO
                androidxDatabindingViewDataBindingSafeUnboxViewModelVideoLayoutTypeVideoLayoutTypeAUTO = viewModelVideoLayoutType == com.mobile.cc.meet.bean.VideoLayoutType.AUTO;
            if((dirtyFlags & 0x3L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxViewModelVideoLayoutTypeVideoLayoutTypeAUTO) {
                        // The bits 0x4 to 0x20 only record the chosen branch in the local copy.
                        // Nothing later in this method tests them.
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x10L;
                }
            }


                // read ViewModel.videoLayoutType == VideoLayoutType.AUTO ? View.VISIBLE : View.GONE
                androidxDatabindingViewDataBindingSafeUnboxViewModelVideoLayoutTypeVideoLayoutTypeAUTOViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelVideoLayoutTypeVideoLayoutTypeAUTO) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read ViewModel.videoLayoutType == VideoLayoutType.AUTO ? View.GONE : View.VISIBLE
                androidxDatabindingViewDataBindingSafeUnboxViewModelVideoLayoutTypeVideoLayoutTypeAUTOViewGONEViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelVideoLayoutTypeVideoLayoutTypeAUTO) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // The bean itself, possibly null, is handed to each VideoLayoutBindings adapter.
            VideoLayoutBindings.bindLayoutBackground(this.videoLayoutIcon, ViewModel);
            this.autoLabel.setVisibility(androidxDatabindingViewDataBindingSafeUnboxViewModelVideoLayoutTypeVideoLayoutTypeAUTOViewVISIBLEViewGONE);
            this.videoLayoutText.setVisibility(androidxDatabindingViewDataBindingSafeUnboxViewModelVideoLayoutTypeVideoLayoutTypeAUTOViewGONEViewVISIBLE);
            // The frame number is bound even when the text was just set to GONE, so it is current
            // if the type later leaves AUTO.
            VideoLayoutBindings.bindFrameNumber(this.videoLayoutText, ViewModel);
            VideoLayoutBindings.bindLabelText(this.videoLayoutLabel, ViewModel);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
