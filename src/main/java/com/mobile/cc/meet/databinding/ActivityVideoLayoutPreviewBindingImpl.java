/*
 * Applies VideoLayoutPreviewViewModel state to the preview screen, where three LiveData Booleans
 * from the model drive a progress bar, the switch and the status text. Each LiveData is registered
 * under a local field id, and its changes return through onFieldChange, which sets a dirty bit and
 * returns true so a rebind runs. executeBindings then reads only the sources whose bits are set
 * and updates the views that depend on them. Bits are 0x1 getGalleryLayout, 0x2 getPreviewVisible,
 * 0x4 getAutoLayoutEnabled, 0x8 new view model and 0x10 full rebind; higher bits only record which
 * branch a value took within one pass.
 */
package com.mobile.cc.meet.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mobile.app.meet.BR;
import com.mobile.cc.meet.R;
import com.mobile.cc.meet.conf.more.data.VideoLayoutPreviewViewModel;

public class ActivityVideoLayoutPreviewBindingImpl extends ActivityVideoLayoutPreviewBinding  {

  @Nullable
  public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  public static final android.util.SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new android.util.SparseIntArray();
    // Only three views have ids; slots 0 to 3 (root, status text, switch, progress bar) are not in
    // this map.
    sViewsWithIds.put(R.id.system_title, 4);
    sViewsWithIds.put(R.id.view2, 5);
    sViewsWithIds.put(R.id.recyclerView, 6);
  }
  // views
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
  @NonNull
  public final android.widget.ProgressBar mboundView3;

  public ActivityVideoLayoutPreviewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Seven slots: root, status text, switch and progress bar at 0 to 3, then the id-mapped views
    // at 4 to 6.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  public ActivityVideoLayoutPreviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Local field count 3 reserves ids 0, 1 and 2 for the three LiveData registrations made in
    // executeBindings.
    super(bindingComponent, root, 3
      , (android.widget.Switch) bindings[2]
      , (androidx.recyclerview.widget.RecyclerView) bindings[6]
      , (com.mobile.widget.SystemTitle) bindings[4]
      , (android.widget.TextView) bindings[1]
      , (android.view.View) bindings[5]
      );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView3 = (android.widget.ProgressBar) bindings[3];
    this.mboundView3.setTag(null);
    this.switchView.setTag(null);
    this.tvStatus.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x10 is in every mask checked in executeBindings, so one full pass reads all three
        // LiveData values and sets every view.
        mDirtyFlags = 0x10L;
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
    if (BR.viewModel == variableId) {
      setViewModel((VideoLayoutPreviewViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable VideoLayoutPreviewViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      // 0x8 is in every view mask too, so a new view model re-reads all three sources and
      // re-registers observers on its LiveData.
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Ids match the updateLiveDataRegistration calls: 0 gallery layout, 1 preview visible, 2 auto
    // layout enabled.
    switch (localFieldId) {
      case 0 :
        return onAutoLayoutSelectedChanged((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
      case 1 :
        return onSendingVoiceActivateChanged((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
      case 2 :
        return onVoiceActivatedOpenChanged((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
    }
    return false;
  }
  public final boolean onAutoLayoutSelectedChanged(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsSelectedAutoLayout, int fieldId) {
    // LiveData changes report BR._all; other field ids are ignored and return false, so no rebind
    // is requested.
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  public final boolean onSendingVoiceActivateChanged(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelSendingVoiceActivate, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  public final boolean onVoiceActivatedOpenChanged(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelVoiceActivatedOpen, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the flags under the lock, so changes arriving mid-pass set fresh
            // bits and trigger another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelIsSelectedAutoLayoutViewVISIBLEViewGONE = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsSelectedAutoLayout = null;
        boolean viewModelVoiceActivatedOpenValue = false;
        java.lang.Boolean viewModelIsSelectedAutoLayoutGetValue = null;
        boolean viewModelSendingVoiceActivate = false;
        int viewModelIsSelectedAutoLayoutViewModelSendingVoiceActivateBooleanFalseViewVISIBLEViewINVISIBLE = 0;
        java.lang.Boolean viewModelSendingVoiceActivateGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelSendingVoiceActivate1 = null;
        com.mobile.cc.meet.conf.more.data.VideoLayoutPreviewViewModel viewModel = mViewModel;
        int viewModelSendingVoiceActivateViewVISIBLEViewGONE = 0;
        boolean viewModelIsSelectedAutoLayoutValue = false;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelVoiceActivatedOpen = null;
        java.lang.Boolean viewModelVoiceActivatedOpenGetValue = null;
        boolean viewModelSendingVoiceActivateValue;

        // Worked pass after invalidateAll (0x10) with gallery layout true and preview visible
        // false: tvStatus becomes VISIBLE and the progress bar GONE, and because 0x100 is set, the
        // negated preview value (true) makes the switch VISIBLE.
        if ((dirtyFlags & 0x1fL) != 0) {
            if ((dirtyFlags & 0x1bL) != 0) {
                if (viewModel != null) {
                    // read viewModel.isSelectedAutoLayout
                    viewModelIsSelectedAutoLayout = viewModel.getGalleryLayout();
                }
                // Registers even when the LiveData is null, which drops any observer left on a
                // previous model's LiveData for this id.
                updateLiveDataRegistration(0, viewModelIsSelectedAutoLayout);
                if (viewModelIsSelectedAutoLayout != null) {
                    viewModelIsSelectedAutoLayoutGetValue = viewModelIsSelectedAutoLayout.getValue();
                }
                // safeUnbox turns a null view model, null LiveData or unset value into false, so
                // with no model every view takes its false state: status GONE, progress bar GONE,
                // switch INVISIBLE and unchecked.
                viewModelIsSelectedAutoLayoutValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsSelectedAutoLayoutGetValue);
                if ((dirtyFlags & 0x19L) != 0) {
                    if (viewModelIsSelectedAutoLayoutValue) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                if ((dirtyFlags & 0x1bL) != 0) {
                    if (viewModelIsSelectedAutoLayoutValue) {
                            // 0x100 marks auto layout as true; it gates the later read of preview
                            // visible, which only the switch condition needs.
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                if ((dirtyFlags & 0x19L) != 0) {
                    viewModelIsSelectedAutoLayoutViewVISIBLEViewGONE = ((viewModelIsSelectedAutoLayoutValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                if (viewModel != null) {
                    // read viewModel.sendingVoiceActivate
                    viewModelSendingVoiceActivate1 = viewModel.getPreviewVisible();
                }
                updateLiveDataRegistration(1, viewModelSendingVoiceActivate1);
                if (viewModelSendingVoiceActivate1 != null) {
                    viewModelSendingVoiceActivateGetValue = viewModelSendingVoiceActivate1.getValue();
                }
                viewModelSendingVoiceActivateValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelSendingVoiceActivateGetValue);
                if ((dirtyFlags & 0x1aL) != 0) {
                    if (viewModelSendingVoiceActivateValue) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                // The progress bar shows while preview visible is true and is GONE otherwise.
                viewModelSendingVoiceActivateViewVISIBLEViewGONE = ((viewModelSendingVoiceActivateValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                if (viewModel != null) {
                    // read viewModel.voiceActivatedOpen
                    viewModelVoiceActivatedOpen = viewModel.getAutoLayoutEnabled();
                }
                updateLiveDataRegistration(2, viewModelVoiceActivatedOpen);
                if (viewModelVoiceActivatedOpen != null) {
                    viewModelVoiceActivatedOpenGetValue = viewModelVoiceActivatedOpen.getValue();
                }
                viewModelVoiceActivatedOpenValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelVoiceActivatedOpenGetValue);
            }
        }
        // Re-reads preview visible because the 0x1a branch may not have run; for example, a change
        // to gallery layout alone (0x1) reaches here without it.
        if ((dirtyFlags & 0x100L) != 0) {
            if (viewModel != null) {
                viewModelSendingVoiceActivate1 = viewModel.getPreviewVisible();
            }
            updateLiveDataRegistration(1, viewModelSendingVoiceActivate1);
            if (viewModelSendingVoiceActivate1 != null) {
                viewModelSendingVoiceActivateGetValue = viewModelSendingVoiceActivate1.getValue();
            }
            viewModelSendingVoiceActivateValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelSendingVoiceActivateGetValue);
            if ((dirtyFlags & 0x1aL) != 0) {
                if (viewModelSendingVoiceActivateValue) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            // !viewModel.sendingVoiceActivate
            viewModelSendingVoiceActivate = !viewModelSendingVoiceActivateValue;
        }
        if ((dirtyFlags & 0x1bL) != 0) {
            // viewModel.isSelectedAutoLayout ? !viewModel.sendingVoiceActivate : false
            boolean viewModelIsSelectedAutoLayoutViewModelSendingVoiceActivateBooleanFalse = ((viewModelIsSelectedAutoLayoutValue) ? (viewModelSendingVoiceActivate) : (false));
            if ((dirtyFlags & 0x1bL) != 0) {
                if (viewModelIsSelectedAutoLayoutViewModelSendingVoiceActivateBooleanFalse) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            viewModelIsSelectedAutoLayoutViewModelSendingVoiceActivateBooleanFalseViewVISIBLEViewINVISIBLE = ((viewModelIsSelectedAutoLayoutViewModelSendingVoiceActivateBooleanFalse) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            this.mboundView3.setVisibility(viewModelSendingVoiceActivateViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // Checked state follows getAutoLayoutEnabled, independently of the switch's
            // visibility.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchView, viewModelVoiceActivatedOpenValue);
        }
        if ((dirtyFlags & 0x1bL) != 0) {
            this.switchView.setVisibility(viewModelIsSelectedAutoLayoutViewModelSendingVoiceActivateBooleanFalseViewVISIBLEViewINVISIBLE);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // Status text shows only while gallery layout is true and is GONE otherwise.
            this.tvStatus.setVisibility(viewModelIsSelectedAutoLayoutViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
