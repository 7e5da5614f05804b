/*
 * Exposes seven final, typed view fields of the landscape document-share layout. The constructor
 * sets them once. The views sharing names with the other document-share binding, micView,
 * switchView and webViewWrapper, are separate fields of a separate class.
 */
package com.mobile.cc.meet.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the views of the landscape document-share layout (layout_doc_share_horizontal) that callers use.
 */
public abstract class LayoutDocShareHorizontalBinding extends ViewDataBinding {

  @NonNull public final ConstraintLayout docShareBottomLands;

  @NonNull public final TextView docSharerNameLands;

  @NonNull public final FrameLayout flDocShare;

  @NonNull public final ImageView micView;

  @NonNull public final ImageView switchView;

  @NonNull public final View thirdPointDocLands;

  @NonNull public final FrameLayout webViewWrapper;

  /**
   * localFieldCount is handed to ViewDataBinding unchanged. The seven views must arrive in the
   * subclass's slot order 1 to 7, and a swap would put a view into the wrong field without any
   * error.
   */
  public LayoutDocShareHorizontalBinding(Object component, View root, int localFieldCount,
      ConstraintLayout docShareBottomLands,
      TextView docSharerNameLands,
      FrameLayout flDocShare,
      ImageView micView,
      ImageView switchView,
      View thirdPointDocLands,
      FrameLayout webViewWrapper) {
    super(component, root, localFieldCount);
    this.docShareBottomLands = docShareBottomLands;
    this.docSharerNameLands = docSharerNameLands;
    this.flDocShare = flDocShare;
    this.micView = micView;
    this.switchView = switchView;
    this.thirdPointDocLands = thirdPointDocLands;
    this.webViewWrapper = webViewWrapper;
  }
}
