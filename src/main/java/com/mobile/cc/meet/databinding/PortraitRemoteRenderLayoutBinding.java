/*
 * Abstract binding base for the portrait remote-render screen. It holds public final references to
 * the layout's views: call-control buttons, toolbar, screen-share panel, renderer and its
 * container, tip and speaker lists, and status texts. Callers can reach these views directly. A
 * subclass supplies the views in constructor order together with the binding component, root view
 * and count of observable slots. Nothing here binds data: references are stored once at
 * construction and never reassigned.
 */
package com.mobile.cc.meet.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cc.meet.conf.MySurfaceViewRenderer;

public abstract class PortraitRemoteRenderLayoutBinding extends ViewDataBinding {

    @NonNull
    public final ImageButton btnConfCamera;
    @NonNull
    public final ImageButton btnConfChat;
    @NonNull
    public final ImageButton btnConfMicrophone;
    @NonNull
    public final ImageButton btnConfParticipant;
    @NonNull
    public final ImageButton btnMeetGroup;
    @NonNull
    public final ImageButton btnMoreControl;
    @NonNull
    public final LinearLayoutCompat clRemoteRendererPoint;
    @NonNull
    public final ConstraintLayout clScreenShare;
    @NonNull
    public final ConstraintLayout clToolbar;
    @NonNull
    public final FrameLayout flVideoLayout;
    @NonNull
    public final ImageView icShareAudioSwitch;
    @NonNull
    public final ImageView icStopScreenShare;
    @NonNull
    public final ImageView ivExpandRemoteRenderer;
    @NonNull
    public final ImageView ivLeaveRoom;
    @NonNull
    public final ImageView ivSignal;
    @NonNull
    public final ImageView ivSpeaker;
    @NonNull
    public final ConstraintLayout layoutControl;
    @NonNull
    public final RecyclerView listMeettingTips;
    @NonNull
    public final RecyclerView listMsgTips;
    @NonNull
    public final LinearLayout llRecording;
    @NonNull
    public final ImageView newInviteTip;
    @NonNull
    public final RecyclerView recyclerViewSpeaker;
    @NonNull
    public final MySurfaceViewRenderer remoteRenderer;
    @NonNull
    public final ConstraintLayout remoteRendererContainer;
    @NonNull
    public final View remoteRendererLoading;
    @NonNull
    public final ConstraintLayout remoteVideoView;
    @NonNull
    public final TextView tvNetBad;
    @NonNull
    public final TextView tvRoomInfo;
    @NonNull
    public final TextView tvRoomTitle;
    @NonNull
    public final TextView tvShareAudioSwitch;
    @NonNull
    public final TextView tvShareScreenTip;
    @NonNull
    public final TextView tvStopShare;
    @NonNull
    public final View viewThirdPoint;

    /**
     * Parameters run in alphabetical order of view name. Callers must keep that order, because
     * many neighbours share a type (ImageButton, ImageView, TextView, ConstraintLayout,
     * RecyclerView) and a swapped pair would compile and silently land in the wrong field.
     */
    public PortraitRemoteRenderLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageButton btnConfCamera
        , ImageButton btnConfChat
        , ImageButton btnConfMicrophone
        , ImageButton btnConfParticipant
        , ImageButton btnMeetGroup
        , ImageButton btnMoreControl
        , LinearLayoutCompat clRemoteRendererPoint
        , ConstraintLayout clScreenShare
        , ConstraintLayout clToolbar
        , FrameLayout flVideoLayout
        , Guideline guideline
        , ImageView icShareAudioSwitch
        , ImageView icStopScreenShare
        , ImageView ivExpandRemoteRenderer
        , ImageView ivLeaveRoom
        , ImageView ivSignal
        , ImageView ivSpeaker
        , ConstraintLayout layoutControl
        , RecyclerView listMeettingTips
        , RecyclerView listMsgTips
        , LinearLayout llRecording
        , ImageView newInviteTip
        , ImageView newMeetMsgTip
        , RecyclerView recyclerViewSpeaker
        , MySurfaceViewRenderer remoteRenderer
        , ConstraintLayout remoteRendererContainer
        , View remoteRendererLoading
        , ConstraintLayout remoteVideoView
        , Guideline titleGuidline
        , TextView tvNetBad
        , TextView tvRoomInfo
        , TextView tvRoomTitle
        , TextView tvShareAudioSwitch
        , TextView tvShareScreen
        , TextView tvShareScreenTip
        , TextView tvStopShare
        , TextView txtContent
        , View viewThirdPoint
    ) {
        // _localFieldCount is passed to ViewDataBinding, which sizes its table of observed values
        // from it.
        super(_bindingComponent, _root, _localFieldCount);
        // Each reference is stored as given with no check, so the @NonNull markers hold only if
        // the caller passes views that actually exist in the layout.
        this.btnConfCamera = btnConfCamera;
        this.btnConfChat = btnConfChat;
        this.btnConfMicrophone = btnConfMicrophone;
        this.btnConfParticipant = btnConfParticipant;
        this.btnMeetGroup = btnMeetGroup;
        this.btnMoreControl = btnMoreControl;
        this.clRemoteRendererPoint = clRemoteRendererPoint;
        this.clScreenShare = clScreenShare;
        this.clToolbar = clToolbar;
        this.flVideoLayout = flVideoLayout;
        this.icShareAudioSwitch = icShareAudioSwitch;
        this.icStopScreenShare = icStopScreenShare;
        this.ivExpandRemoteRenderer = ivExpandRemoteRenderer;
        this.ivLeaveRoom = ivLeaveRoom;
        this.ivSignal = ivSignal;
        this.ivSpeaker = ivSpeaker;
        this.layoutControl = layoutControl;
        this.listMeettingTips = listMeettingTips;
        this.listMsgTips = listMsgTips;
        this.llRecording = llRecording;
        this.newInviteTip = newInviteTip;
        this.recyclerViewSpeaker = recyclerViewSpeaker;
        this.remoteRenderer = remoteRenderer;
        this.remoteRendererContainer = remoteRendererContainer;
        this.remoteRendererLoading = remoteRendererLoading;
        this.remoteVideoView = remoteVideoView;
        this.tvNetBad = tvNetBad;
        this.tvRoomInfo = tvRoomInfo;
        this.tvRoomTitle = tvRoomTitle;
        this.tvShareAudioSwitch = tvShareAudioSwitch;
        this.tvShareScreenTip = tvShareScreenTip;
        this.tvStopShare = tvStopShare;
        this.viewThirdPoint = viewThirdPoint;
    }
}
