/*
 * Keeps the participant screen's header (two tab texts, tab underlines, info icons and a subtitle)
 * in step with a ParViewModel. It observes six LiveData values from the view model and turns each
 * change into a bit in a dirty-flag mask. On a rebind, executeBindings recomputes only the text,
 * colors and visibilities those bits affect. setViewModel and the LiveData callbacks only mark
 * bits and ask for a rebind; executeBindings later takes and clears the mask under the object lock
 * and writes to the views. The two header texts carry click callbacks that come back through
 * onViewClicked and set the view model's tab status.
 */
package com.mobile.cc.meet.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.cc.baselibrary.bean.WillParticipant;
import com.mobile.cc.meet.R;
import com.mobile.cc.meet.conf.participant.host.ParTabStatus;
import com.mobile.cc.meet.conf.participant.host.ParViewModel;

import app.constants.StateCodes;
import app.ui.binding.NotifyBindings;
import app.ui.click.ClickListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
* Binding implementation for the participant fragment layout.
*/
public class ParticipantFragmentBindingImpl extends ParticipantFragmentBinding implements ClickListener.ItemClickCallback {

    /**
     * No layouts are pulled in through include tags, so null is handed to mapBindings.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views that have ids but no binding expressions, mapped to slots 8 to 14 of the array
     * mapBindings fills; the constructor only passes them on to the superclass.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    /**
     * Root of the layout, taken from slot 0 of the mapped array.
     */
    @NonNull
    public final ConstraintLayout mboundView0;
    @Nullable
    public final View.OnClickListener mCallback1;
    @Nullable
    public final View.OnClickListener mCallback2;
    /**
     * Pending-work mask. Bits 0x1 to 0x20 stand for the observed LiveData slots 0 to 5, 0x40 for a
     * newly set view model and 0x80 for a full refresh. Starting at -1 marks everything dirty
     * until the constructor's invalidateAll narrows it to 0x80, which every mask tested in
     * executeBindings contains.
     */
    public long mDirtyFlags = -1L;

    static {
        sIncludes = null;

        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivBack, 8);
        sViewsWithIds.put(R.id.ivCall, 9);
        sViewsWithIds.put(R.id.ivAddParticipant, 10);
        sViewsWithIds.put(R.id.tvParticipantTitle, 11);
        sViewsWithIds.put(R.id.tabBackground, 12);
        sViewsWithIds.put(R.id.firstLine, 13);
        sViewsWithIds.put(R.id.contentFrame, 14);
    }

    public ParticipantFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills a 15-slot array: tagged views land in
        // slots 0 to 7, and id-only views land in the slots given by sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    public ParticipantFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the number of local observable slots, matching the six LiveData registrations
        // (slots 0 to 5) made in executeBindings and dispatched by onFieldChange.
        super(bindingComponent, root, 6
            , (FrameLayout) bindings[14]
            , (TextView) bindings[13]
            , (ImageView) bindings[10]
            , (ImageView) bindings[8]
            , (ImageView) bindings[9]
            , (ImageView) bindings[4]
            , (ImageView) bindings[5]
            , (ImageView) bindings[2]
            , (ImageView) bindings[3]
            , (View) bindings[12]
            , (TextView) bindings[6]
            , (TextView) bindings[7]
            , (TextView) bindings[1]
            , (TextView) bindings[11]
            );
        // Slots 1 to 7 hold the views that binding expressions write to; their layout tags were
        // only needed to find them during mapping, so they are cleared here.
        this.joinedHasInfoIcon.setTag(null);
        this.notJoinedHasInfoIcon.setTag(null);
        this.tabLine.setTag(null);
        this.tabLine2.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.notJoinedText.setTag(null);
        this.participantSubtitle.setTag(null);
        this.joinedText.setTag(null);
        // Links the root view back to this binding object.
        setRootTag(root);
        // listeners
        mCallback1 = new ClickListener(this, 1);
        // The id given here comes back as sourceId in onViewClicked: 1 for joinedText, 2 for
        // notJoinedText.
        mCallback2 = new ClickListener(this, 2);
        // Queues the first full pass; until it runs, no text, color or click listener has been set
        // on the views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwriting instead of OR-ing loses nothing, because 0x80 on its own selects
                // every branch of executeBindings.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including a lone 0x80 left by invalidateAll.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the variable id StateCodes.CODE_FOURTH is accepted; any other id leaves the binding
        // untouched and returns false.
        if (StateCodes.CODE_FOURTH == variableId) {
            setViewModel((ParViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ParViewModel ViewModel) {
        // A null view model is allowed: executeBindings then reads no LiveData, so counts show 0,
        // the boolean flags read false and the subtitle is hidden.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x40 is in every mask of executeBindings except the listener-only 0x80 check, so a
            // new view model recomputes all values.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(StateCodes.CODE_FOURTH);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number used with updateLiveDataRegistration: 0
        // callPowerEnabled, 1 tabStatus, 2 joinedNotify, 3 notJoinedParticipants, 4
        // joinedParticipants, 5 notJoinedNotify. A true result reports that the binding became
        // dirty.
        switch (localFieldId) {
            case 0 :
                return onRoomLockChanged((MutableLiveData<Boolean>) object, fieldId);
            case 1 :
                return onTabStatusChanged((MutableLiveData<ParTabStatus>) object, fieldId);
            case 2 :
                return onShowJoinedTipsChanged((MutableLiveData<Boolean>) object, fieldId);
            case 3 :
                return onNotJoinedParticipantsChanged((MutableLiveData<CopyOnWriteArrayList<WillParticipant>>) object, fieldId);
            case 4 :
                return onJoinedParticipantsChanged((MutableLiveData<CopyOnWriteArrayList<WillParticipant>>) object, fieldId);
            case 5 :
                return onShowNotJoinedTipsChanged((MutableLiveData<Boolean>) object, fieldId);
        }
        // Unknown slots report no change.
        return false;
    }
    /**
     * Slot 0, the LiveData from getCallPowerEnabled. It marks bit 0x1 only when fieldId is
     * StateCodes.CODE_FIRST and otherwise reports no change; the next five handlers follow the
     * same pattern.
     */
    public final boolean onRoomLockChanged(MutableLiveData<Boolean> ViewModelCallPowerEnabled, int fieldId) {
        if (fieldId == StateCodes.CODE_FIRST) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1 (tabStatus) marks bit 0x2.
     */
    public final boolean onTabStatusChanged(MutableLiveData<ParTabStatus> ViewModelTabStatus, int fieldId) {
        if (fieldId == StateCodes.CODE_FIRST) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2 (joinedNotify) marks bit 0x4.
     */
    public final boolean onShowJoinedTipsChanged(MutableLiveData<Boolean> ViewModelJoinedNotify, int fieldId) {
        if (fieldId == StateCodes.CODE_FIRST) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3 (notJoinedParticipants) marks bit 0x8.
     */
    public final boolean onNotJoinedParticipantsChanged(MutableLiveData<CopyOnWriteArrayList<WillParticipant>> ViewModelNotJoinedParticipants, int fieldId) {
        if (fieldId == StateCodes.CODE_FIRST) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4 (joinedParticipants) marks bit 0x10.
     */
    public final boolean onJoinedParticipantsChanged(MutableLiveData<CopyOnWriteArrayList<WillParticipant>> ViewModelJoinedParticipants, int fieldId) {
        if (fieldId == StateCodes.CODE_FIRST) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 5 (notJoinedNotify) marks bit 0x20.
     */
    public final boolean onShowNotJoinedTipsChanged(MutableLiveData<Boolean> ViewModelNotJoinedNotify, int fieldId) {
        if (fieldId == StateCodes.CODE_FIRST) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The mask is copied and cleared under the lock. A change that arrives while views are
        // being written then sets fresh bits for another pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean ViewModelCallPowerEnabledGet = null;
        MutableLiveData<ParTabStatus> ViewModelTabStatus = null;
        ParViewModel ViewModel = mViewModel;
        MutableLiveData<Boolean> ViewModelJoinedNotify = null;
        int ViewModelNotJoinedTextColor = 0;
        int ViewModelCallPowerEnabledViewVISIBLEViewGONE = 0;
        CopyOnWriteArrayList<WillParticipant> ViewModelNotJoinedParticipantsGet = null;
        String TabStatusViewModelIN_NOT_JOINIntegernotJoinedTextResourcesGetStringRNotJoinMeetingFormatToString = null;
        int TabStatusViewModelIN_JOINEDViewVISIBLEInvisible4Visible0 = 0;
        int TabStatusViewModelIN_NOT_JOINViewVISIBLEInvisible4Visible0 = 0;
        boolean ViewModelCallPowerEnabledGetSafeUnbox = false;
        int ViewModelNotJoinedParticipantsGetSize = 0;
        int ViewModelJoinedParticipantsGetSize = 0;
        Boolean ViewModelJoinedNotifyGet = null;
        MutableLiveData<Boolean> ViewModelCallPowerEnabled = null;
        ParTabStatus ViewModelTabStatusGet = null;
        CopyOnWriteArrayList<WillParticipant> ViewModelJoinedParticipantsGet = null;
        MutableLiveData<CopyOnWriteArrayList<WillParticipant>> ViewModelJoinedParticipants = null;
        int ViewModelJoinedTextColor = 0;
        boolean ViewModelShowNotJoinedNotifyGetBoxingBooleanFALSE = false;
        String TabStatusViewModelIN_JOINEDIntegerViewModelJoinedParticipantsGetSizeResourcesGetStringRTvJoinedFormatToString = null;
        MutableLiveData<CopyOnWriteArrayList<WillParticipant>> ViewModelNotJoinedParticipants = null;
        boolean ViewModelShowJoinedNotifyGetBoxingBooleanFALSE = false;
        Boolean ViewModelShowNotJoinedNotifyGet = null;
        boolean TabStatusViewModelIN_NOT_JOIN = false;
        MutableLiveData<Boolean> ViewModelShowNotJoinedNotify = null;
        boolean TabStatusViewModelIN_JOINED = false;

        // 0xff covers all six slots plus the view-model and full-refresh bits; all values below
        // are only read inside it.
        if ((dirtyFlags & 0xffL) != 0) {



                // 0xc1 means a full refresh, a new view model, or a change to callPowerEnabled.
                if ((dirtyFlags & 0xc1L) != 0) {

                        if (ViewModel != null) {
                            // read ViewModel.callPowerEnabled
                            ViewModelCallPowerEnabled = ViewModel.getCallPowerEnabled();
                        }
                        // Registering on each pass moves the slot-0 observer to whatever LiveData
                        // the current view model returns, or to none when it is null.
                        updateLiveDataRegistration(0, ViewModelCallPowerEnabled);


                        if (ViewModelCallPowerEnabled != null) {
                            // read ViewModel.callPowerEnabled.getValue()
                            ViewModelCallPowerEnabledGet = ViewModelCallPowerEnabled.getValue();
                        }
                        // read androidx.databinding.ViewDataBinding.safeUnbox(ViewModel.callPowerEnabled.getValue())
                        ViewModelCallPowerEnabledGetSafeUnbox = ViewDataBinding.safeUnbox(ViewModelCallPowerEnabledGet);
                    if((dirtyFlags & 0xc1L) != 0) {
                        // safeUnbox maps a null Boolean to false, so a missing view model or an
                        // unset value leaves participantSubtitle GONE.
                        if(ViewModelCallPowerEnabledGetSafeUnbox) {
                                dirtyFlags |= 0x800L;
                        }
                        else {
                                dirtyFlags |= 0x400L;
                        }
                    }


                        // read safeUnbox(ViewModel.callPowerEnabled.getValue()) ? View.VISIBLE : View.GONE
                        ViewModelCallPowerEnabledViewVISIBLEViewGONE = ((ViewModelCallPowerEnabledGetSafeUnbox) ? (View.VISIBLE) : (View.GONE));
                }


                // tabStatus is read not only when it changes (0x2) but also when either notify
                // flag changes (0x4, 0x20), because both info-icon calls at the end need the
                // current tab comparison.
                if ((dirtyFlags & 0xe6L) != 0) {


                        if (ViewModel != null) {
                            // read ViewModel.tabStatus
                            ViewModelTabStatus = ViewModel.getTabStatus();
                        }
                        updateLiveDataRegistration(1, ViewModelTabStatus);


                        if (ViewModelTabStatus != null) {
                            // read ViewModel.tabStatus.getValue()
                            ViewModelTabStatusGet = ViewModelTabStatus.getValue();
                        }

                        // Example: with status IN_NOT_JOIN, notJoinedText gets address_book_blue
                        // and tabLine2 is VISIBLE. Any other status, null included, gives
                        // text_color_gray_999 and INVISIBLE.
                        if ((dirtyFlags & 0xc6L) != 0) {

                                // read ViewModel.tabStatus.getValue() == TabStatus.IN_NOT_JOIN
                                TabStatusViewModelIN_NOT_JOIN = (ViewModelTabStatusGet) == (ParTabStatus.IN_NOT_JOIN);
                            if((dirtyFlags & 0xc2L) != 0) {
                                if(TabStatusViewModelIN_NOT_JOIN) {
                                        dirtyFlags |= 0x2000L;
                                        dirtyFlags |= 0x200L;
                                }
                                else {
                                        dirtyFlags |= 0x1000L;
                                        dirtyFlags |= 0x100L;
                                }
                            }


                            if((dirtyFlags & 0xc2L) != 0) {
                                // read ViewModel.tabStatus.getValue() == TabStatus.IN_NOT_JOIN ? R.color.address_book_blue : R.color.text_color_gray_999
                                ViewModelNotJoinedTextColor = ((TabStatusViewModelIN_NOT_JOIN) ? (getColorFromResource(notJoinedText, R.color.address_book_blue)) : (getColorFromResource(notJoinedText, R.color.text_color_gray_999)));
                                // read ViewModel.tabStatus.getValue() == TabStatus.IN_NOT_JOIN ? View.VISIBLE : View.INVISIBLE
                                TabStatusViewModelIN_NOT_JOINViewVISIBLEInvisible4Visible0 = ((TabStatusViewModelIN_NOT_JOIN) ? (View.VISIBLE) : (View.INVISIBLE));
                            }


                        }

                        if ((dirtyFlags & 0xe2L) != 0) {


                                // read ViewModel.tabStatus.getValue() == TabStatus.IN_JOINED
                                TabStatusViewModelIN_JOINED = (ViewModelTabStatusGet) == (ParTabStatus.IN_JOINED);
                            if((dirtyFlags & 0xc2L) != 0) {
                                if(TabStatusViewModelIN_JOINED) {
                                        dirtyFlags |= 0x8000L;
                                        dirtyFlags |= 0x20000L;
                                }
                                else {
                                        dirtyFlags |= 0x4000L;
                                        dirtyFlags |= 0x10000L;
                                }
                            }


                            // With a null status both comparisons are false, so both tab lines are
                            // INVISIBLE and both texts are gray.
                            if((dirtyFlags & 0xc2L) != 0) {
                                // read ViewModel.tabStatus.getValue() == TabStatus.IN_JOINED ? View.VISIBLE : View.INVISIBLE
                                TabStatusViewModelIN_JOINEDViewVISIBLEInvisible4Visible0 = ((TabStatusViewModelIN_JOINED) ? (View.VISIBLE) : (View.INVISIBLE));
                                // read ViewModel.tabStatus.getValue() == TabStatus.IN_JOINED ? R.color.address_book_blue : R.color.text_color_gray_999
                                ViewModelJoinedTextColor = ((TabStatusViewModelIN_JOINED) ? (getColorFromResource(joinedText, R.color.address_book_blue)) : (getColorFromResource(joinedText, R.color.text_color_gray_999)));
                            }


                        }
                }

                // 0xc6 also covers a tabStatus change (0x2), so joinedNotify is read whenever the
                // joinedHasInfoIcon call below will run.
                if ((dirtyFlags & 0xc6L) != 0) {



                        if (ViewModel != null) {
                            // read ViewModel.joinedNotify
                            ViewModelJoinedNotify = ViewModel.getJoinedNotify();
                        }
                        updateLiveDataRegistration(2, ViewModelJoinedNotify);


                        if (ViewModelJoinedNotify != null) {
                            // read ViewModel.joinedNotify.getValue()
                            ViewModelJoinedNotifyGet = ViewModelJoinedNotify.getValue();
                        }
                        // read androidx.databinding.ViewDataBinding.safeUnbox(ViewModel.joinedNotify.getValue())
                        ViewModelShowJoinedNotifyGetBoxingBooleanFALSE = ViewDataBinding.safeUnbox(ViewModelJoinedNotifyGet);
                }

                // 0xc8 recomputes the not-joined label. A null LiveData or null list leaves the
                // size at 0, so the string is formatted with 0 instead of failing.
                if ((dirtyFlags & 0xc8L) != 0) {



                        if (ViewModel != null) {
                            // read ViewModel.notJoinedParticipants
                            ViewModelNotJoinedParticipants = ViewModel.getNotJoinedParticipants();
                        }
                        updateLiveDataRegistration(3, ViewModelNotJoinedParticipants);


                        if (ViewModelNotJoinedParticipants != null) {
                            // read ViewModel.notJoinedParticipants.getValue()
                            ViewModelNotJoinedParticipantsGet = ViewModelNotJoinedParticipants.getValue();
                        }


                        if (ViewModelNotJoinedParticipantsGet != null) {
                            // read ViewModel.notJoinedParticipants.getValue().size()
                            ViewModelNotJoinedParticipantsGetSize = ViewModelNotJoinedParticipantsGet.size();
                        }


                        // read notJoinedText.getResources().getString(R.string.notJoinMeeting, Integer.valueOf(ViewModel.notJoinedParticipants.getValue().size()))
                        TabStatusViewModelIN_NOT_JOINIntegernotJoinedTextResourcesGetStringRNotJoinMeetingFormatToString = notJoinedText.getResources().getString(R.string.notJoinMeeting, Integer.valueOf(ViewModelNotJoinedParticipantsGetSize));
                }

                // Example: three joined participants format R.string.joined with 3. A null list
                // formats it with 0.
                if ((dirtyFlags & 0xd0L) != 0) {



                        if (ViewModel != null) {
                            // read ViewModel.joinedParticipants
                            ViewModelJoinedParticipants = ViewModel.getJoinedParticipants();
                        }
                        updateLiveDataRegistration(4, ViewModelJoinedParticipants);


                        if (ViewModelJoinedParticipants != null) {
                            // read ViewModel.joinedParticipants.getValue()
                            ViewModelJoinedParticipantsGet = ViewModelJoinedParticipants.getValue();
                        }


                        if (ViewModelJoinedParticipantsGet != null) {
                            // read ViewModel.joinedParticipants.getValue().size()
                            ViewModelJoinedParticipantsGetSize = ViewModelJoinedParticipantsGet.size();
                        }


                        // read joinedText.getResources().getString(R.string.joined, Integer.valueOf(ViewModel.joinedParticipants.getValue().size()))
                        TabStatusViewModelIN_JOINEDIntegerViewModelJoinedParticipantsGetSizeResourcesGetStringRTvJoinedFormatToString = joinedText.getResources().getString(R.string.joined, Integer.valueOf(ViewModelJoinedParticipantsGetSize));
                }

                // 0xe2 also covers a tabStatus change (0x2), so notJoinedNotify is read whenever
                // the notJoinedHasInfoIcon call below will run.
                if ((dirtyFlags & 0xe2L) != 0) {


                        if (ViewModel != null) {
                            // read ViewModel.notJoinedNotify
                            ViewModelShowNotJoinedNotify = ViewModel.getNotJoinedNotify();
                        }
                        updateLiveDataRegistration(5, ViewModelShowNotJoinedNotify);


                        if (ViewModelShowNotJoinedNotify != null) {
                            // read ViewModel.notJoinedNotify.getValue()
                            ViewModelShowNotJoinedNotifyGet = ViewModelShowNotJoinedNotify.getValue();
                        }
                        // read androidx.databinding.ViewDataBinding.safeUnbox(ViewModel.notJoinedNotify.getValue())
                        ViewModelShowNotJoinedNotifyGetBoxingBooleanFALSE = ViewDataBinding.safeUnbox(ViewModelShowNotJoinedNotifyGet);
                }
        }
        // joinedHasInfoIcon takes joinedNotify together with the IN_NOT_JOIN comparison; both were
        // computed above under masks containing these same bits.
        if ((dirtyFlags & 0xc6L) != 0) {

            NotifyBindings.setNotifyVisibility(this.joinedHasInfoIcon, ViewModelShowJoinedNotifyGetBoxingBooleanFALSE, TabStatusViewModelIN_NOT_JOIN);
        }
        // notJoinedHasInfoIcon takes notJoinedNotify together with the IN_JOINED comparison, both
        // computed under 0xe2.
        if ((dirtyFlags & 0xe2L) != 0) {

            NotifyBindings.setNotifyVisibility(this.notJoinedHasInfoIcon, ViewModelShowNotJoinedNotifyGetBoxingBooleanFALSE, TabStatusViewModelIN_JOINED);
        }
        // Tab underlines and text colors change only on a tabStatus change, a new view model or a
        // full refresh.
        if ((dirtyFlags & 0xc2L) != 0) {

                this.tabLine.setVisibility(TabStatusViewModelIN_JOINEDViewVISIBLEInvisible4Visible0);
                this.tabLine2.setVisibility(TabStatusViewModelIN_NOT_JOINViewVISIBLEInvisible4Visible0);
                this.joinedText.setTextColor(ViewModelJoinedTextColor);
                this.notJoinedText.setTextColor(ViewModelNotJoinedTextColor);
        }
        // Listeners are attached only on a full refresh: the callback objects are fixed at
        // construction and do not depend on the view model.
        if ((dirtyFlags & 0x80L) != 0) {

            this.notJoinedText.setOnClickListener(mCallback2);
            this.joinedText.setOnClickListener(mCallback1);
        }
        // Written only when the joined label was recomputed (0xd0).
        if ((dirtyFlags & 0xd0L) != 0) {

            TextViewBindingAdapter.setText(this.joinedText, TabStatusViewModelIN_JOINEDIntegerViewModelJoinedParticipantsGetSizeResourcesGetStringRTvJoinedFormatToString);
        }
        // Written only when the not-joined label was recomputed (0xc8).
        if ((dirtyFlags & 0xc8L) != 0) {

            TextViewBindingAdapter.setText(this.notJoinedText, TabStatusViewModelIN_NOT_JOINIntegernotJoinedTextResourcesGetStringRNotJoinMeetingFormatToString);
        }
        // Subtitle visibility follows callPowerEnabled alone.
        if ((dirtyFlags & 0xc1L) != 0) {

            this.participantSubtitle.setVisibility(ViewModelCallPowerEnabledViewVISIBLEViewGONE);
        }
    }

    @Override
    public final void onViewClicked(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        // ViewModel
        ParViewModel ViewModel = mViewModel;
        // ViewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // ViewModel != null
        boolean viewModelJavaLangObjectNull1 = false;



        // sourceId is the id given to ClickListener in the constructor. Ids other than 1 and 2 are
        // ignored, and with no view model a click does nothing.
        switch(sourceId) {
            case 1: {

                viewModelJavaLangObjectNull1 = (ViewModel) != (null);
                if (viewModelJavaLangObjectNull1) {




                    // A joinedText click selects the joined tab.
                    ViewModel.setTabStatus(ParTabStatus.IN_JOINED);
                }
                break;
            }
            case 2: {

                viewModelJavaLangObjectNull = (ViewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    // A notJoinedText click selects the not-joined tab.
                    ViewModel.setTabStatus(ParTabStatus.IN_NOT_JOIN);
                }
                break;
            }
        }
    }

}
