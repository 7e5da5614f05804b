/*
 * Abstract binding for the participant screen, holding seven of its views as fields plus the bound
 * ParViewModel. The constructor hands the root and local field count to ViewDataBinding. It then
 * copies the joined and not-joined texts, their info icons, both tab lines and the subtitle into
 * final fields, and the concrete subclass implements setViewModel.
 */
package com.mobile.cc.meet.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.mobile.cc.meet.conf.participant.host.ParViewModel;

public abstract class ParticipantFragmentBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView joinedHasInfoIcon;
    @NonNull
    public final android.widget.ImageView notJoinedHasInfoIcon;
    @NonNull
    public final android.widget.ImageView tabLine;
    @NonNull
    public final android.widget.ImageView tabLine2;
    @NonNull
    public final android.widget.TextView joinedText;
    @NonNull
    public final android.widget.TextView notJoinedText;
    @NonNull
    public final android.widget.TextView participantSubtitle;

    /**
     * Stays null until setViewModel runs; getViewModel reads this field directly.
     */
    @Bindable
    public ParViewModel mViewModel;

    /**
     * Views arrive by position, so a subclass must pass them in exactly this order. Swapping two
     * ImageView arguments still compiles but wires the wrong icons.
     */
    public ParticipantFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FrameLayout contentFrame, TextView firstLine, ImageView ivAddParticipant
        , ImageView ivBack, ImageView ivCall, ImageView ivJoinedHasInfo
        , ImageView ivNotJoinHasInfo, ImageView ivTabLine, ImageView ivTabLine2
        , View tabBackground, TextView tvJoined, TextView tvNotJoined
        , TextView tvParticipantSubtitle, TextView tvParticipantTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.joinedHasInfoIcon = ivJoinedHasInfo;
        this.notJoinedHasInfoIcon = ivNotJoinHasInfo;
        this.tabLine = ivTabLine;
        this.tabLine2 = ivTabLine2;
        this.joinedText = tvJoined;
        this.notJoinedText = tvNotJoined;
        this.participantSubtitle = tvParticipantSubtitle;
    }
    @Nullable
    public ParViewModel getViewModel() {
        return mViewModel;
    }

    public abstract void setViewModel(@Nullable ParViewModel ViewModel);
}
