/*
 * Gives callers six final, typed view fields for the document-share layout. Each is set once in
 * the constructor and never reassigned. The generated subclass supplies the views from its slot
 * array.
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
 * Holds the views of the portrait document-share layout (layout_doc_share) that callers use; its root is a ConstraintLayout.
 */
public abstract class LayoutDocShareBinding extends ViewDataBinding {

  @NonNull public final ConstraintLayout docShareBottom;

  @NonNull public final TextView docSharerName;

  @NonNull public final ImageView micView;

  @NonNull public final ImageView switchView;

  @NonNull public final View thirdPointDoc;

  @NonNull public final FrameLayout webViewWrapper;

  /**
   * localFieldCount goes to ViewDataBinding as the number of observable fields to track. The view
   * arguments must come in the order of the subclass's slots 1 to 6.
   */
  public LayoutDocShareBinding(Object component, View root, int localFieldCount,
      ConstraintLayout docShareBottom,
      TextView docSharerName,
      ImageView micView,
      ImageView switchView,
      View thirdPointDoc,
      FrameLayout webViewWrapper) {
    super(component, root, localFieldCount);
    this.docShareBottom = docShareBottom;
    this.docSharerName = docSharerName;
    this.micView = micView;
    this.switchView = switchView;
    this.thirdPointDoc = thirdPointDoc;
    this.webViewWrapper = webViewWrapper;
  }
}
