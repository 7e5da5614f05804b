/*
 * Bottom bar of the member picker that shows how many contacts are selected and confirms the
 * choice. After inflation it wires its two buttons, shows the current count and keeps that count
 * current from SelectionChangedEvent until it is detached. Confirming either hands the chosen
 * roster users back to a caller that asked for a result, or turns them into meeting participants,
 * shares them and the local contacts, and closes the host screen.
 */
package com.mobile.cc.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.contacts.getContactCount
import app.core.executor.ExecutorHolder
import app.core.state.SelectionChangedEvent
import app.core.base.event.FinishInviteEvent
import app.core.util.RxBus
import app.meet.group.GroupMeetNotifier
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.cc.baselibrary.arouter.IParticipantData
import com.cc.baselibrary.bean.CallPhoneNumber
import com.cc.baselibrary.bean.WillParticipant
import com.mobile.cc.R
import com.mobile.cc.activity.SelectMemberActivity
import com.mobile.cc.activity.SelectedParticipantActivity
import com.mobile.cc.managers.RosterManager
import com.mobile.cc.model.SelectedRosterUser
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

public class BottomSelectedView: ConstraintLayout {

    var disposable: Disposable? = null

    /**
     * Filled by ARouter's inject in onFinishInflate and read only from confirmSelection's
     * background task.
     */
    @Autowired
    lateinit var participantData: IParticipantData

    constructor(context: Context) : super(context){

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
    }

    /**
     * Set only in onFinishInflate, so the view must be inflated from a layout with these ids
     * before updateSelectedCount runs.
     */
    lateinit var tvSelected : TextView
    lateinit var tvConfirm : TextView

    override fun onFinishInflate() {
        super.onFinishInflate()
        // inject the @Autowired fields
        com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(this)
        tvSelected = findViewById(R.id.tv_selected_num)
        tvConfirm = findViewById(R.id.confirm)
        // The picker's own CALL_TYPE extra is passed on, defaulting to 0 when absent; any other
        // host gets 1.
        val callType = if (context is SelectMemberActivity) {
            (context as SelectMemberActivity).intent.getIntExtra("CALL_TYPE", 0)
        } else {
            1
        }

        tvSelected.setOnClickListener{
            openParticipantList(callType, it)
        }

        tvConfirm.setOnClickListener{
            onConfirmClicked(it)
        }


        // The count is shown once before subscribing, so the label is right even if no event
        // arrives.
        updateSelectedCount()
        disposable = RxBus.getInstance().toObservable(SelectionChangedEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            onSelectionChanged(it)
        }
    }

    private fun openParticipantList(callType: Int, view: View) {
        context.startActivity(Intent(context, SelectedParticipantActivity::class.java).putExtra("CALL_TYPE", callType))
    }

    private fun onConfirmClicked(view: View) {
        confirmSelection()
    }

    private fun onSelectionChanged(event: SelectionChangedEvent?) {
        updateSelectedCount()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Disposing here stops events from updating a view that is no longer attached.
        disposable?.dispose()
    }

    fun confirmSelection() {
        var participants: ArrayList<WillParticipant> = ArrayList()
        // Only the map at index 0 of selectedUsers is read; its values are SelectedRosterUser
        // objects.
        val selectedUsers = RosterManager.getInstance().selectedUsers[0]
        // The group screens (create group, add members, forward) start the picker for a result and
        // read the picked users back as "roster"; no meeting invitation goes out for them. The
        // meeting's invite (InviteParticipantActivity) also starts it for a result, with CALL_TYPE.
        val host = context as? Activity
        // A host that is not an Activity, or one not started for a result, falls through to the
        // invitation path.
        if (host?.callingActivity != null && !host.intent.hasExtra("CALL_TYPE")) {
            val rosters = ArrayList(selectedUsers?.values?.map { it.rosterUser } ?: emptyList())
            host.setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra("roster", rosters))
            host.finish()
            return
        }
        with(selectedUsers){
            this?.forEach {
                val rosterUser = (it.value as SelectedRosterUser).rosterUser

                // The participant id joins name and uid with a colon, e.g. name "Ann" and uid "42"
                // give "Ann:42"; each participant starts marked as not joined.
                val wp = WillParticipant(rosterUser.sName + ":" + rosterUser.sUid, rosterUser.sName, false, rosterUser.sUid)
                wp.isNotJoined = true
                wp.cId = rosterUser.sCid
                participants.add(wp)
            }
        }
        GroupMeetNotifier.inviteParticipants(participants)
        // setParticipants runs on the executor, so it can complete after this method returns and
        // after the host has finished.
        ExecutorHolder.getInstance().execute{
            notifyParticipantsSelected(participants)
        }

        var callDatas : MutableList<CallPhoneNumber> = mutableListOf()
        RosterManager.getInstance().localContacts.forEach {
            callDatas.add(CallPhoneNumber(it.name, it.number))
        }
        // Local contacts are posted as name and number pairs under code 1000 for subscribers of
        // that code.
        RxBus.getInstance().postWithCode(1000, callDatas)
        // FinishInviteEvent is posted only when the context is an Activity, just before that
        // Activity finishes.
        if (context is Activity) {
            RxBus.getInstance().post(FinishInviteEvent())
            (context as Activity).finish()
        } else if (context is Fragment) {
            (context as Fragment).activity?.finish()
        }
    }



    private fun notifyParticipantsSelected(participants: ArrayList<WillParticipant>) {
        participantData.setParticipants(participants)
    }

    fun updateSelectedCount() {
        // A count of 3 shows the selected label followed by 3 and enables both buttons; a count of
        // 0 shows the label alone and disables them.
        var count= getContactCount()
        if (count == 0){
            tvSelected.text = context.getString(R.string.selected)
        }else{
            tvSelected.text = context.getString(R.string.selected) + count
        }
        tvConfirm.isEnabled = count > 0
        tvSelected.isEnabled = count > 0
    }
}
