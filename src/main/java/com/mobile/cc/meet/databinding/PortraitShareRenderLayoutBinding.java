/*
 * Abstract base that keeps final, non-null references to the views of the portrait share-render
 * layout, plus the binding of one included layout. A subclass passes every view to the constructor
 * in the fixed parameter order, and the constructor stores them once before the object is used.
 */
package com.mobile.cc.meet.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.mobile.cc.meet.conf.MySurfaceViewRenderer;

public abstract class PortraitShareRenderLayoutBinding extends ViewDataBinding {

  @NonNull public final Button btnStopIntercutShare;

  @NonNull public final ConstraintLayout clSharerInfo;

  /**
   * This is a child binding for the included intercut control layout, not a view. The
   * implementation registers it so that its rebinds and lifecycle owner follow this binding.
   */
  @NonNull public final IntercutControlPortraitLayoutBinding intercutControl;

  @NonNull public final ImageView ivExpandShareRenderer;

  @NonNull public final ImageView ivSharer;

  @NonNull public final LinearLayoutCompat llPointPortrait;

  @NonNull public final ImageButton shareLayoutMic;

  /**
   * A custom renderer view. The subclass casts the looked-up view to this type before passing it
   * in.
   */
  @NonNull public final MySurfaceViewRenderer shareRenderer;

  @NonNull public final ConstraintLayout shareRendererContainer;

  @NonNull public final View shareRendererLoading;

  @NonNull public final ConstraintLayout shareTitleCl;

  @NonNull public final TextView sharerName;

  @NonNull public final TextView tvSharerInfo;

  @NonNull public final FrameLayout viewInsertAudioBG;

  @NonNull public final View viewThirdPoint;

  /**
   * Arguments are positional, so the subclass must supply them in exactly this order.
   * localFieldCount is passed on to ViewDataBinding, which uses it to size the slots for observed
   * objects.
   */
  public PortraitShareRenderLayoutBinding(
      Object component,
      View root,
      int localFieldCount,
      View bottomBG,
      Button btnStopIntercutShare,
      ConstraintLayout clSharerInfo,
      IntercutControlPortraitLayoutBinding intercutControl,
      ImageView ivExpandShareRenderer,
      ImageView ivInsertAudio,
      ImageView ivSharer,
      LinearLayoutCompat llPointPortrait,
      ImageButton shareLayoutMic,
      MySurfaceViewRenderer shareRenderer,
      View shareRendererBg,
      ConstraintLayout shareRendererContainer,
      View shareRendererLoading,
      ConstraintLayout shareTitleCl,
      TextView sharerName,
      TextView tvSharerInfo,
      View viewFirstPoint,
      FrameLayout viewInsertAudioBG,
      View viewThirdPoint) {
    // Java requires the super call first, so the root and component are recorded before any view
    // field is assigned.
    super(component, root, localFieldCount);
    this.btnStopIntercutShare = btnStopIntercutShare;
    this.clSharerInfo = clSharerInfo;
    this.intercutControl = intercutControl;
    this.ivExpandShareRenderer = ivExpandShareRenderer;
    this.ivSharer = ivSharer;
    this.llPointPortrait = llPointPortrait;
    this.shareLayoutMic = shareLayoutMic;
    this.shareRenderer = shareRenderer;
    this.shareRendererContainer = shareRendererContainer;
    this.shareRendererLoading = shareRendererLoading;
    this.shareTitleCl = shareTitleCl;
    this.sharerName = sharerName;
    this.tvSharerInfo = tvSharerInfo;
    this.viewInsertAudioBG = viewInsertAudioBG;
    this.viewThirdPoint = viewThirdPoint;
  }

}
