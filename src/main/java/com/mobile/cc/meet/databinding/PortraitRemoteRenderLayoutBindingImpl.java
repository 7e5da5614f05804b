/*
 * Holds typed references to the views of the portrait remote-render layout, and binds no
 * variables. The static table gives each view id a slot in the array that mapBindings fills by
 * walking the root view. The second constructor casts those slots and passes them to the
 * superclass in its parameter order. The dirty flags are read and written only under the instance
 * lock: invalidateAll sets a bit and schedules a rebind, and executeBindings takes the flags and
 * resets them to zero.
 */
package com.mobile.cc.meet.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cc.meet.R;
import com.mobile.cc.meet.conf.MySurfaceViewRenderer;

public class PortraitRemoteRenderLayoutBindingImpl extends PortraitRemoteRenderLayoutBinding  {

    /**
     * Null because this layout includes no other layouts, so mapBindings has no child bindings to
     * create.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the bindings array. Slots 0 and 1 have no entry here; the
     * constructor later clears the tags of the views cast from those two slots.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Indices run from 2 to 37, so the array size of 38 passed to mapBindings is the smallest
        // that holds them all.
        sViewsWithIds.put(R.id.remote_renderer_loading, 2);
        sViewsWithIds.put(R.id.clToolbar, 3);
        sViewsWithIds.put(R.id.title_guidline, 4);
        sViewsWithIds.put(R.id.tvRoomTitle, 5);
        sViewsWithIds.put(R.id.tvRoomInfo, 6);
        sViewsWithIds.put(R.id.ivLeaveRoom, 7);
        sViewsWithIds.put(R.id.ivSpeaker, 8);
        sViewsWithIds.put(R.id.ivSignal, 9);
        sViewsWithIds.put(R.id.tvNetBad, 10);
        sViewsWithIds.put(R.id.remote_renderer, 11);
        sViewsWithIds.put(R.id.fl_video_layout, 12);
        sViewsWithIds.put(R.id.ivExpandRemoteRenderer, 13);
        sViewsWithIds.put(R.id.list_meetting_tips, 14);
        sViewsWithIds.put(R.id.list_msg_tips, 15);
        sViewsWithIds.put(R.id.guideline, 16);
        sViewsWithIds.put(R.id.recycler_view_speaker, 17);
        sViewsWithIds.put(R.id.llRecording, 18);
        sViewsWithIds.put(R.id.txt_content, 19);
        sViewsWithIds.put(R.id.clScreenShare, 20);
        sViewsWithIds.put(R.id.tv_share_screen_tip, 21);
        sViewsWithIds.put(R.id.tv_share_screen, 22);
        sViewsWithIds.put(R.id.ic_share_audio_switch, 23);
        sViewsWithIds.put(R.id.tv_share_audio_switch, 24);
        sViewsWithIds.put(R.id.ic_stop_screen_share, 25);
        sViewsWithIds.put(R.id.tvStopShare, 26);
        sViewsWithIds.put(R.id.clRemoteRendererPoint, 27);
        sViewsWithIds.put(R.id.view_third_point, 28);
        sViewsWithIds.put(R.id.layoutControl, 29);
        sViewsWithIds.put(R.id.btnConfMicrophone, 30);
        sViewsWithIds.put(R.id.btnConfCamera, 31);
        sViewsWithIds.put(R.id.btnConfChat, 32);
        sViewsWithIds.put(R.id.btnConfParticipant, 33);
        sViewsWithIds.put(R.id.new_meet_msg_tip, 34);
        sViewsWithIds.put(R.id.new_invite_tip, 35);
        sViewsWithIds.put(R.id.btnMeetGroup, 36);
        sViewsWithIds.put(R.id.btnMoreControl, 37);
    }
    // -1 marks everything dirty until the first binding pass
    public long mDirtyFlags = -1L;

    /**
     * mapBindings walks the view tree under root and returns a 38-slot array that the next
     * constructor unpacks.
     */
    public PortraitRemoteRenderLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 38, sIncludes, sViewsWithIds));
    }
    public PortraitRemoteRenderLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A localFieldCount of 0 means no observable objects are tracked, which is why
        // onFieldChange never has a case to handle. The cast order must match the superclass
        // parameters one for one; a slot holding another view type throws ClassCastException here.
        super(bindingComponent, root, 0
            , (ImageButton) bindings[31]
            , (ImageButton) bindings[32]
            , (ImageButton) bindings[30]
            , (ImageButton) bindings[33]
            , (ImageButton) bindings[36]
            , (ImageButton) bindings[37]
            , (LinearLayoutCompat) bindings[27]
            , (ConstraintLayout) bindings[20]
            , (ConstraintLayout) bindings[3]
            , (FrameLayout) bindings[12]
            , (Guideline) bindings[16]
            , (ImageView) bindings[23]
            , (ImageView) bindings[25]
            , (ImageView) bindings[13]
            , (ImageView) bindings[7]
            , (ImageView) bindings[9]
            , (ImageView) bindings[8]
            , (ConstraintLayout) bindings[29]
            , (RecyclerView) bindings[14]
            , (RecyclerView) bindings[15]
            , (LinearLayout) bindings[18]
            , (ImageView) bindings[35]
            , (ImageView) bindings[34]
            , (RecyclerView) bindings[17]
            , (MySurfaceViewRenderer) bindings[11]
            , (ConstraintLayout) bindings[0]
            , (View) bindings[2]
            , (ConstraintLayout) bindings[1]
            , (Guideline) bindings[4]
            , (TextView) bindings[10]
            , (TextView) bindings[6]
            , (TextView) bindings[5]
            , (TextView) bindings[24]
            , (TextView) bindings[22]
            , (TextView) bindings[21]
            , (TextView) bindings[26]
            , (TextView) bindings[19]
            , (View) bindings[28]
            );
        // Both tags are cleared once the views are in hand, so they no longer carry lookup
        // markers.
        this.remoteRendererContainer.setTag(null);
        this.remoteVideoView.setTag(null);
        setRootTag(root);
        // Replaces the initial -1 with bit 0x1 and schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock guards mDirtyFlags against executeBindings, which swaps the flags under the
        // same lock.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, so this is true from construction until the first
            // executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every id and value is reported as set and nothing is stored, since this binding declares
        // no variables.
        boolean variableSet = true;
            return variableSet;
    }


    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero tracked fields no local field id can arrive, so the answer is always false.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared in one locked step, so an invalidation that arrives
        // during the pass sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
