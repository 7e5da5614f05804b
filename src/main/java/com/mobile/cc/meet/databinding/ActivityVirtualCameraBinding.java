/*
 * Holds typed references to the virtual camera screen's views: camera and display images, a list,
 * a texture surface and the title bar. inflate loads the activity_virtual_camera layout with no
 * parent and without attaching it. With no bindable variable, the binding only exposes views for
 * callers to drive directly.
 */
package com.mobile.cc.meet.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cc.meet.R;
import com.mobile.widget.SystemTitle;

public abstract class ActivityVirtualCameraBinding extends ViewDataBinding {
  @NonNull
  public final ImageView cameraImage;

  @NonNull
  public final ImageView displayImage;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextureView surface;

  @NonNull
  public final SystemTitle systemTitle;

  /**
   * Parameters map by position: ivCamera to cameraImage, ivDisplay to displayImage, recyclerView
   * to list and surfaceView to surface.
   */
  public ActivityVirtualCameraBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivCamera, ImageView ivDisplay, RecyclerView recyclerView, TextureView surfaceView,
      SystemTitle systemTitle, TextView tvCamera, TextView tvLimit, View viewBgCamera) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cameraImage = ivCamera;
    this.displayImage = ivDisplay;
    this.list = recyclerView;
    this.surface = surfaceView;
    this.systemTitle = systemTitle;
  }

  @NonNull
  public static ActivityVirtualCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the two-argument form called with the default binding component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityVirtualCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityVirtualCameraBinding>inflateInternal(inflater, R.layout.activity_virtual_camera, null, false, component);
  }
}
