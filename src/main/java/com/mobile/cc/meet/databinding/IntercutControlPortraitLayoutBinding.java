/*
 * Base class for the playback-control layout binding: it only stores eight already-found views in
 * final fields for callers to use, and a subclass finds them and passes them in.
 */
package com.mobile.cc.meet.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the views of the inserted-media playback controls (intercut_control_portrait_layout), included in the portrait share layout.
 */
public abstract class IntercutControlPortraitLayoutBinding extends ViewDataBinding {

  @NonNull public final ImageView videoLast;

  @NonNull public final ImageView videoList;

  @NonNull public final ImageView videoLoop;

  @NonNull public final ImageView videoNext;

  @NonNull public final SeekBar videoProgress;

  @NonNull public final ImageView videoStart;

  @NonNull public final TextView videoStartTime;

  @NonNull public final TextView videoTotalTime;

  /**
   * Parameters follow the fields' alphabetical order and are matched by position; five of them are
   * ImageViews, so swapping two of those would compile and store the wrong view.
   */
  public IntercutControlPortraitLayoutBinding(Object component, View root, int localFieldCount,
      ImageView videoLast,
      ImageView videoList,
      ImageView videoLoop,
      ImageView videoNext,
      SeekBar videoProgress,
      ImageView videoStart,
      TextView videoStartTime,
      TextView videoTotalTime) {
    super(component, root, localFieldCount);
    this.videoLast = videoLast;
    this.videoList = videoList;
    this.videoLoop = videoLoop;
    this.videoNext = videoNext;
    this.videoProgress = videoProgress;
    this.videoStart = videoStart;
    this.videoStartTime = videoStartTime;
    this.videoTotalTime = videoTotalTime;
  }
}
