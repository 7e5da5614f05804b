/*
 * Wraps the inflated renderer layout so callers reach its 37 views that have ids as typed fields,
 * without looking them up again. The static table gives each view id a slot number. The
 * two-argument constructor passes that table to mapBindings, which fills a 38-slot array, and the
 * array constructor casts each slot into the matching base-class field. Construction ends with
 * invalidateAll, so a pass is pending from the start. Since no view is bound, executeBindings only
 * copies and clears the dirty flags under the object lock, and that is what makes
 * hasPendingBindings turn false.
 */
package com.mobile.cc.meet.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.mobile.cc.meet.conf.MySurfaceViewRenderer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mobile.cc.meet.R;

/**
 * Binding for layout_custom_renderer.xml. It declares no variables and observes nothing; the root is slot 0
 * (found by its layout tag), every other view is found by its id.
 */
public class LayoutCustomRendererBindingImpl extends LayoutCustomRendererBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // With no included layouts, mapBindings has no nested bindings to build for this layout.
        sIncludes = null;
        // Slots here run from 1 to 37 and slot 0 is kept for the root. The count passed to
        // mapBindings must therefore stay one more than the number of entries. A new view id needs
        // a new slot, a larger count and a matching argument in the constructor below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btnConfCamera, 1);
        sViewsWithIds.put(R.id.btnConfChat, 2);
        sViewsWithIds.put(R.id.btnConfLayout, 3);
        sViewsWithIds.put(R.id.btnConfMicrophone, 4);
        sViewsWithIds.put(R.id.btnConfParticipant, 5);
        sViewsWithIds.put(R.id.btnMeetGroup, 6);
        sViewsWithIds.put(R.id.btnParticipant, 7);
        sViewsWithIds.put(R.id.btnRecord, 8);
        sViewsWithIds.put(R.id.btnScreenShare, 9);
        sViewsWithIds.put(R.id.btnSetting, 10);
        sViewsWithIds.put(R.id.btnShare, 11);
        sViewsWithIds.put(R.id.clRemoteRendererPoint, 12);
        sViewsWithIds.put(R.id.clScreenShare, 13);
        sViewsWithIds.put(R.id.clToolbar, 14);
        sViewsWithIds.put(R.id.fl_video_layout, 15);
        sViewsWithIds.put(R.id.ic_share_audio_switch, 16);
        sViewsWithIds.put(R.id.ic_stop_screen_share, 17);
        sViewsWithIds.put(R.id.ivLeaveRoom, 18);
        sViewsWithIds.put(R.id.ivSignal, 19);
        sViewsWithIds.put(R.id.ivSpeaker, 20);
        sViewsWithIds.put(R.id.ivTurnVertical, 21);
        sViewsWithIds.put(R.id.layoutControl, 22);
        sViewsWithIds.put(R.id.layoutWaiting, 23);
        sViewsWithIds.put(R.id.mixStreamLoading, 24);
        sViewsWithIds.put(R.id.netStatusBarRemote, 25);
        sViewsWithIds.put(R.id.new_invite_tip, 26);
        sViewsWithIds.put(R.id.new_meet_msg_tip, 27);
        sViewsWithIds.put(R.id.newMessageTip, 28);
        sViewsWithIds.put(R.id.newTipsBadge, 29);
        sViewsWithIds.put(R.id.remote_renderer, 30);
        sViewsWithIds.put(R.id.remote_renderer_loading, 31);
        sViewsWithIds.put(R.id.tvMeetTitle, 32);
        sViewsWithIds.put(R.id.tvRoomInfo, 33);
        sViewsWithIds.put(R.id.tv_share_audio_switch, 34);
        sViewsWithIds.put(R.id.tv_share_screen_tip, 35);
        sViewsWithIds.put(R.id.tvStopShare, 36);
        sViewsWithIds.put(R.id.viewThirdPointDocLands, 37);
    }
    // -1 marks everything dirty until the first binding pass
    public long mDirtyFlags = -1L;

    public LayoutCustomRendererBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 38 is the 37 id slots plus the root at slot 0. A smaller count would leave the highest
        // slots out of the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 38, sIncludes, sViewsWithIds));
    }
    /**
     * Each bindings[i] is cast to the type the base constructor expects at that position. Position
     * decides which field a slot lands in, for example slot 30 becomes the MySurfaceViewRenderer.
     * If the layout holds a view of another class there, the cast throws during construction.
     */
    public LayoutCustomRendererBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (ImageView) bindings[2]
            , (ImageView) bindings[3]
            , (ImageView) bindings[4]
            , (ImageView) bindings[5]
            , (ImageView) bindings[6]
            , (View) bindings[7]
            , (ImageView) bindings[8]
            , (ImageView) bindings[9]
            , (ImageView) bindings[10]
            , (ImageView) bindings[11]
            , (ConstraintLayout) bindings[12]
            , (ConstraintLayout) bindings[13]
            , (ConstraintLayout) bindings[14]
            , (FrameLayout) bindings[15]
            , (ImageView) bindings[16]
            , (ImageView) bindings[17]
            , (ImageView) bindings[18]
            , (ImageView) bindings[19]
            , (ImageView) bindings[20]
            , (ImageView) bindings[21]
            , (ConstraintLayout) bindings[22]
            , (View) bindings[23]
            , (View) bindings[24]
            , (LinearLayout) bindings[25]
            , (View) bindings[26]
            , (View) bindings[27]
            , (View) bindings[28]
            , (View) bindings[29]
            , (MySurfaceViewRenderer) bindings[30]
            , (View) bindings[31]
            , (TextView) bindings[32]
            , (TextView) bindings[33]
            , (TextView) bindings[34]
            , (TextView) bindings[35]
            , (TextView) bindings[36]
            , (View) bindings[37]
            );
        ((View) bindings[0]).setTag(null);
        // Stores this binding on the root view so the binding can be found again from that view.
        setRootTag(root);
        // Replaces the initial -1 with a single bit and requests a rebind, so the first pass is
        // already scheduled when the constructor returns.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock keeps this write from interleaving with executeBindings, which reads and zeroes
        // the same field.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, so both the initial -1 and the 0x1 set by
            // invalidateAll report work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // The flags are read and zeroed in one locked step. An invalidateAll that runs after this
        // point sets a fresh bit instead of being wiped by this pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
