/*
 * Binding base for the video layout preview screen: it keeps the switch and status text views plus
 * the VideoLayoutPreviewViewModel variable, whose values a subclass applies through setViewModel.
 */
package com.mobile.cc.meet.databinding;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cc.meet.conf.more.data.VideoLayoutPreviewViewModel;
import com.mobile.widget.SystemTitle;

public abstract class ActivityVideoLayoutPreviewBinding extends ViewDataBinding {
  @NonNull
  public final Switch switchView;

  @NonNull
  public final TextView tvStatus;

  @Bindable
  public VideoLayoutPreviewViewModel mViewModel;

  /**
   * Of the views passed in, mySwitch becomes switchView and text becomes tvStatus; getViewModel
   * returns the last model set, or null before one is set.
   */
  public ActivityVideoLayoutPreviewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Switch mySwitch, RecyclerView recyclerView, SystemTitle systemTitle,
      TextView text, View view2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.switchView = mySwitch;
    this.tvStatus = text;
  }

  public VideoLayoutPreviewViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setViewModel(VideoLayoutPreviewViewModel ViewModel);
}
