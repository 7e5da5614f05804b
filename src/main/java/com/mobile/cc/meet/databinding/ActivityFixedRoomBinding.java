/*
 * Binds the fixed-room screen's layout. It holds typed references to that layout's switch, title
 * bar, containers and text views, plus the FixedRoomViewModel variable that the concrete subclass
 * applies. Callers build it through inflate, which loads the activity_fixed_room layout with no
 * parent and without attaching it, then pass a view model to setViewModel. getViewModel returns
 * whatever was last set, or null before that.
 */
package com.mobile.cc.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mobile.cc.meet.R;
import com.mobile.cc.meet.conf.FixedRoomViewModel;
import com.mobile.widget.SystemTitle;

public abstract class ActivityFixedRoomBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clPhoneContent;

  @NonNull
  public final ConstraintLayout clRoomID;

  @NonNull
  public final Switch swFixedRoom;

  @NonNull
  public final SystemTitle systemTitle;

  @NonNull
  public final TextView tvCopy;

  @NonNull
  public final TextView tvCurrentRoomID;

  @NonNull
  public final TextView tvHostPwd;

  @NonNull
  public final TextView tvOtherPhone;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvPwd;

  @NonNull
  public final TextView tvReset;

  @NonNull
  public final TextView tvResetLimit;

  @Bindable
  public FixedRoomViewModel mViewModel;

  /**
   * Receives views already located by the subclass and stores the exposed ones as fields;
   * _localFieldCount tells the base class how many observable fields it tracks.
   */
  public ActivityFixedRoomBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clPhoneContent, ConstraintLayout clRoomID, ConstraintLayout clTitle,
      Switch swFixedRoom, SystemTitle systemTitle, TextView tvCopy, TextView tvCurrentRoomID,
      TextView tvCurrentRoomIDTitle, TextView tvHostPwd, TextView tvHostPwdTitle,
      TextView tvOtherPhone, TextView tvPhone, TextView tvPhoneTitle, TextView tvPwd,
      TextView tvPwdTitle, TextView tvReset, TextView tvResetLimit, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clPhoneContent = clPhoneContent;
    this.clRoomID = clRoomID;
    this.swFixedRoom = swFixedRoom;
    this.systemTitle = systemTitle;
    this.tvCopy = tvCopy;
    this.tvCurrentRoomID = tvCurrentRoomID;
    this.tvHostPwd = tvHostPwd;
    this.tvOtherPhone = tvOtherPhone;
    this.tvPhone = tvPhone;
    this.tvPwd = tvPwd;
    this.tvReset = tvReset;
    this.tvResetLimit = tvResetLimit;
  }

  @NonNull
  public static ActivityFixedRoomBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the app-wide default binding component, so the result matches the two-argument form
    // called with DataBindingUtil.getDefaultComponent().
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFixedRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null as the parent with attach false returns an unattached binding whose root the
    // caller must place itself.
    return ViewDataBinding.<ActivityFixedRoomBinding>inflateInternal(inflater, R.layout.activity_fixed_room, null, false, component);
  }

  @Nullable
  public FixedRoomViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setViewModel(@Nullable FixedRoomViewModel viewModel);
}
