/*
 * Keeps references to thirty-seven views of the remote-render layout in public final fields:
 * sixteen ImageViews, five TextViews, four ConstraintLayouts, nine plain Views, one FrameLayout,
 * one LinearLayout and one MySurfaceViewRenderer. The class is abstract, so a subclass must find
 * these views and pass them to the only constructor, which stores each once and does nothing else.
 * It declares no variables, so data binding writes nothing here and callers work with the views
 * directly.
 */
package com.mobile.cc.meet.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.mobile.cc.meet.conf.MySurfaceViewRenderer;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the views of the landscape remote-render layout (layout_custom_renderer) that callers use.
 */
public abstract class LayoutCustomRendererBinding extends ViewDataBinding {

  @NonNull public final ImageView btnConfCamera;

  @NonNull public final ImageView btnConfChat;

  @NonNull public final ImageView btnConfLayout;

  @NonNull public final ImageView btnConfMicrophone;

  @NonNull public final ImageView btnConfParticipant;

  @NonNull public final ImageView btnMeetGroup;

  /**
   * Typed as plain View rather than ImageView like the other btn fields, so only View methods are
   * available without a cast.
   */
  @NonNull public final View btnParticipant;

  @NonNull public final ImageView btnRecord;

  @NonNull public final ImageView btnScreenShare;

  @NonNull public final ImageView btnSetting;

  @NonNull public final ImageView btnShare;

  /**
   * First of four ConstraintLayout fields; layoutControl is the fourth, typed the same though not
   * prefixed cl.
   */
  @NonNull public final ConstraintLayout clRemoteRendererPoint;

  @NonNull public final ConstraintLayout clScreenShare;

  @NonNull public final ConstraintLayout clToolbar;

  @NonNull public final FrameLayout flVideoLayout;

  @NonNull public final ImageView icShareAudioSwitch;

  @NonNull public final ImageView icStopScreenShare;

  @NonNull public final ImageView ivLeaveRoom;

  @NonNull public final ImageView ivSignal;

  @NonNull public final ImageView ivSpeaker;

  @NonNull public final ImageView ivTurnVertical;

  @NonNull public final ConstraintLayout layoutControl;

  /**
   * This and the other View-typed fields give access only to View methods, such as visibility and
   * click handling, without a cast.
   */
  @NonNull public final View layoutWaiting;

  @NonNull public final View mixStreamLoading;

  @NonNull public final LinearLayout netStatusBarRemote;

  @NonNull public final View newInviteTip;

  @NonNull public final View newMeetMsgTip;

  @NonNull public final View newMessageTip;

  @NonNull public final View newTipsBadge;

  /**
   * The one field of the app's own view type, MySurfaceViewRenderer; it is stored like the others
   * and not configured here.
   */
  @NonNull public final MySurfaceViewRenderer remoteRenderer;

  @NonNull public final View remoteRendererLoading;

  @NonNull public final TextView tvMeetTitle;

  @NonNull public final TextView tvRoomInfo;

  @NonNull public final TextView tvShareAudioSwitch;

  @NonNull public final TextView tvShareScreenTip;

  @NonNull public final TextView tvStopShare;

  @NonNull public final View viewThirdPointDocLands;

  /**
   * Parameters run in the fields' alphabetical order and are matched by position only; sixteen are
   * ImageViews, so two swapped ImageView arguments still compile and silently store the wrong view
   * in each field.
   */
  public LayoutCustomRendererBinding(Object component, View root, int localFieldCount,
      ImageView btnConfCamera,
      ImageView btnConfChat,
      ImageView btnConfLayout,
      ImageView btnConfMicrophone,
      ImageView btnConfParticipant,
      ImageView btnMeetGroup,
      View btnParticipant,
      ImageView btnRecord,
      ImageView btnScreenShare,
      ImageView btnSetting,
      ImageView btnShare,
      ConstraintLayout clRemoteRendererPoint,
      ConstraintLayout clScreenShare,
      ConstraintLayout clToolbar,
      FrameLayout flVideoLayout,
      ImageView icShareAudioSwitch,
      ImageView icStopScreenShare,
      ImageView ivLeaveRoom,
      ImageView ivSignal,
      ImageView ivSpeaker,
      ImageView ivTurnVertical,
      ConstraintLayout layoutControl,
      View layoutWaiting,
      View mixStreamLoading,
      LinearLayout netStatusBarRemote,
      View newInviteTip,
      View newMeetMsgTip,
      View newMessageTip,
      View newTipsBadge,
      MySurfaceViewRenderer remoteRenderer,
      View remoteRendererLoading,
      TextView tvMeetTitle,
      TextView tvRoomInfo,
      TextView tvShareAudioSwitch,
      TextView tvShareScreenTip,
      TextView tvStopShare,
      View viewThirdPointDocLands) {
    // localFieldCount goes to ViewDataBinding, which sizes its observable-field slots by it; the
    // value comes from the subclass.
    super(component, root, localFieldCount);
    // Each assignment happens exactly once here; the fields are final, so a view can't be swapped
    // later and must be right when passed in.
    this.btnConfCamera = btnConfCamera;
    this.btnConfChat = btnConfChat;
    this.btnConfLayout = btnConfLayout;
    this.btnConfMicrophone = btnConfMicrophone;
    this.btnConfParticipant = btnConfParticipant;
    this.btnMeetGroup = btnMeetGroup;
    this.btnParticipant = btnParticipant;
    this.btnRecord = btnRecord;
    this.btnScreenShare = btnScreenShare;
    this.btnSetting = btnSetting;
    this.btnShare = btnShare;
    this.clRemoteRendererPoint = clRemoteRendererPoint;
    this.clScreenShare = clScreenShare;
    this.clToolbar = clToolbar;
    this.flVideoLayout = flVideoLayout;
    this.icShareAudioSwitch = icShareAudioSwitch;
    this.icStopScreenShare = icStopScreenShare;
    this.ivLeaveRoom = ivLeaveRoom;
    this.ivSignal = ivSignal;
    this.ivSpeaker = ivSpeaker;
    this.ivTurnVertical = ivTurnVertical;
    this.layoutControl = layoutControl;
    this.layoutWaiting = layoutWaiting;
    this.mixStreamLoading = mixStreamLoading;
    this.netStatusBarRemote = netStatusBarRemote;
    this.newInviteTip = newInviteTip;
    this.newMeetMsgTip = newMeetMsgTip;
    this.newMessageTip = newMessageTip;
    this.newTipsBadge = newTipsBadge;
    this.remoteRenderer = remoteRenderer;
    this.remoteRendererLoading = remoteRendererLoading;
    this.tvMeetTitle = tvMeetTitle;
    this.tvRoomInfo = tvRoomInfo;
    this.tvShareAudioSwitch = tvShareAudioSwitch;
    this.tvShareScreenTip = tvShareScreenTip;
    this.tvStopShare = tvStopShare;
    this.viewThirdPointDocLands = viewThirdPointDocLands;
  }
}
