/*
 * Concrete binding for the fixed-room screen. The constructor maps the inflated layout's views
 * into a 20-slot array, stores them, creates one click callback and marks the binding dirty.
 * executeBindings then sets that callback on the image view, and a tap on it is forwarded to the
 * current view model's copyFixedRoomId. Dirty bits live in mDirtyFlags under the instance lock:
 * 0x1 for a new view model, 0x2 for a full rebind.
 */
package com.mobile.cc.meet.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mobile.app.meet.BR;
import com.mobile.cc.meet.R;

public class ActivityFixedRoomBindingImpl extends ActivityFixedRoomBinding implements app.ui.click.ClickListener.ItemClickCallback {

  @Nullable
  public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  public static final android.util.SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Maps each view id to its slot in the bindings array; slots 0 and 1, the root and the image
    // view, are not in this map.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.system_title, 2);
    sViewsWithIds.put(R.id.clTitle, 3);
    sViewsWithIds.put(R.id.tvCurrentRoomIDTitle, 4);
    sViewsWithIds.put(R.id.swFixedRoom, 5);
    sViewsWithIds.put(R.id.clRoomID, 6);
    sViewsWithIds.put(R.id.tvCurrentRoomID, 7);
    sViewsWithIds.put(R.id.tvReset, 8);
    sViewsWithIds.put(R.id.tvResetLimit, 9);
    sViewsWithIds.put(R.id.clPhoneContent, 10);
    sViewsWithIds.put(R.id.tvTitle, 11);
    sViewsWithIds.put(R.id.tvCopy, 12);
    sViewsWithIds.put(R.id.tvHostPwdTitle, 13);
    sViewsWithIds.put(R.id.tvHostPwd, 14);
    sViewsWithIds.put(R.id.tvPwdTitle, 15);
    sViewsWithIds.put(R.id.tvPwd, 16);
    sViewsWithIds.put(R.id.tvPhoneTitle, 17);
    sViewsWithIds.put(R.id.tvPhone, 18);
    sViewsWithIds.put(R.id.tvOtherPhone, 19);
  }
  // views
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
  @NonNull
  public final android.widget.ImageView mboundView1;
  @Nullable
  public final android.view.View.OnClickListener mCallback1;

  public ActivityFixedRoomBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 20 is the slot count: root at 0, image at 1, and ids at 2 through 19 from sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
  }
  public ActivityFixedRoomBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Local field count is 0 because this layout registers no LiveData or observable fields, and
    // onFieldChange always returns false.
    super(bindingComponent, root, 0
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
      , (android.widget.Switch) bindings[5]
      , (com.mobile.widget.SystemTitle) bindings[2]
      , (android.widget.TextView) bindings[12]
      , (android.widget.TextView) bindings[7]
      , (android.widget.TextView) bindings[4]
      , (android.widget.TextView) bindings[14]
      , (android.widget.TextView) bindings[13]
      , (android.widget.TextView) bindings[19]
      , (android.widget.TextView) bindings[18]
      , (android.widget.TextView) bindings[17]
      , (android.widget.TextView) bindings[16]
      , (android.widget.TextView) bindings[15]
      , (android.widget.TextView) bindings[8]
      , (android.widget.TextView) bindings[9]
      , (android.widget.TextView) bindings[11]
      );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.ImageView) bindings[1];
    this.mboundView1.setTag(null);
    setRootTag(root);
    // listeners
    mCallback1 = new app.ui.click.ClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 is the full-rebind bit; it replaces the initial all-ones value so only this bit
        // drives the first pass.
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
    // Any other variable id returns false, signalling that the layout has no such variable.
    if (BR.viewmodel == variableId) {
      setViewModel((com.mobile.cc.meet.conf.FixedRoomViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable com.mobile.cc.meet.conf.FixedRoomViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      // Only marks 0x1; executeBindings reacts to 0x2 alone, so a new view model changes no view
      // and takes effect through onViewClicked, which reads mViewModel at click time.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.viewmodel);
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
            // Swapping the flags to zero under the lock lets changes made during this pass queue
            // another rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.mobile.cc.meet.conf.FixedRoomViewModel viewModel = mViewModel;
        if ((dirtyFlags & 0x2L) != 0) {
            this.mboundView1.setOnClickListener(mCallback1);
        }
    }

    @Override
  public final void onViewClicked(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.mobile.cc.meet.conf.FixedRoomViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

            // A click while no view model is set does nothing.
            viewModel.copyFixedRoomId();
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
