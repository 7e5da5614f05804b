/*
 * Base activity for meeting screens that turns presenter callbacks into dialogs, toasts and a join
 * timeout. A single main-thread handler carries the shared state. It schedules the 60-second join
 * timeout, the note dialogs and the progress dismissal, and onDestroy clears everything still
 * pending. The already-joined dialog and onError both clear the pending timeout first, then leave
 * the room or join again, so only one timeout is pending at a time. Most view callbacks are empty
 * hooks for subclasses to override.
 */
package com.mobile.cc.meet

import android.os.Handler
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.cc.baselibrary.BaseApplication
import com.cc.baselibrary.activity.BaseActivity
import com.cc.baselibrary.util.LogUtil
import com.cc.baselibrary.view.CustomizeAlertDialog
import com.mobile.cc.meet.conf.ConferencePresenter
import com.mobile.cc.meet.variable.IceType
import app.core.util.ActivityStack
import app.core.util.NetworkUtil
import app.base.core.widget.ProgressDialog
import com.kongzue.dialog.util.TextInfo
import com.kongzue.dialog.v3.MessageDialog
import app.meet.core.module.conference.MeetView

open class MeetBaseActivity : BaseActivity(), MeetView {

    /**
     * Subclasses must assign this before any callback runs: the timeout task, onError and the
     * dialog buttons all call it, and reading it unassigned throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var mPresenter: ConferencePresenter
    /**
     * Assigned only when the user confirms in the already-joined dialog, so dismissProgress checks
     * isInitialized before using it.
     */
    internal lateinit var progressDialog: ProgressDialog
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. Posting
     * through it moves dialog work from callback threads onto that thread.
     */
    internal val handler = Handler()

    // Gives up joining when the room does not answer in time
    internal val joinTimeoutTask = Runnable {
        LogUtil.record(logTag(), "join room timeout")
        // Leaving the room comes before the UI cleanup, and dismissProgress only posts its work,
        // so the dialog closes after this runnable returns.
        mPresenter.leaveRoom()
        dismissProgress()
        showToast(R.string.join_room_error)
        cancelJoinTimeout()
    }

    internal var errorDialog: MessageDialog? = null

    /**
     * Posting defers creating the dialog, so this can be called from any thread. NoteDialogTask
     * skips the dialog if the activity is already finishing.
     */
    open fun showMeetNote(tipId: Int, finishWhenClose: Boolean = false) {
        handler.post(NoteDialogTask(this, tipId, finishWhenClose))
    }

    override fun showErrorTip(errorTextId: Int) {
        showToast(errorTextId)
    }

    override fun showAlreadyJoinedDialog() {
        // The timeout is stopped while the user decides, and it is set again only after they
        // confirm.
        handler.removeCallbacks(joinTimeoutTask)
        handler.post {
            if (!isFinishing) {
                CustomizeAlertDialog.Builder(this).apply {
                    setMessage(this@MeetBaseActivity.getString(R.string.has_joined_room))
                    setPositiveButton(this@MeetBaseActivity.getString(R.string.ok),
                        object : CustomizeAlertDialog.OnButtonClickListener {
                            override fun onConfirm(dialog: CustomizeAlertDialog) {
                                // Asks the presenter to join again, passing true, and then waits
                                // under a fresh progress dialog.
                                mPresenter.joinRoom(true)
                                dialog.dismiss()
                                progressDialog =
                                    ProgressDialog(this@MeetBaseActivity).apply {
                                        create()
                                        show()
                                        initView()
                                        showCancelButton()
                                        // Cancelling here leaves the room and stops the timeout,
                                        // so a late timeout cannot fire a second leave or toast.
                                        setCancelClickListener(View.OnClickListener {
                                            handler.removeCallbacks(joinTimeoutTask)
                                            this@MeetBaseActivity.mPresenter.leaveRoom()
                                            progressDialog.dismiss()
                                            cancelJoinTimeout()
                                        })
                                    }
                                handler.removeCallbacks(joinTimeoutTask)
                                // Removing the task before postDelayed keeps exactly one timeout
                                // pending. 60 * 1000 = 60000 ms, so the join is abandoned after
                                // one minute.
                                handler.postDelayed(joinTimeoutTask, 60 * 1000)
                            }
                        }
                    )
                    this.setNegativeButton(getString(R.string.cancel), object : CustomizeAlertDialog.OnButtonClickListener {
                        override fun onConfirm(dialog: CustomizeAlertDialog) {
                            handler.removeCallbacks(joinTimeoutTask)
                            this@MeetBaseActivity.mPresenter.cancelJoin()
                            this@MeetBaseActivity.mPresenter.leaveRoom()
                            dialog.dismiss()
                            cancelJoinTimeout()
                        }
                    })
                    // Not cancelable, so the user must pick join or cancel; either choice clears
                    // the timeout.
                    this.setCancelable(false)
                    show()
                }
            }
        }
    }

    override fun onIceType(type: IceType) {
        super.onIceType(type)
    }

    override fun showInfoDialog(tipId: Int, downId: Int) {
        val messageStyle = TextInfo().apply {
            setFontSize(16)
            setFontColor(
                ContextCompat.getColor(
                    BaseApplication.application,
                    R.color.text_color_gray_666
                )
            )
        }
        // The dialog is shown on the top activity from ActivityStack, not necessarily this one.
        // The cast throws ClassCastException if that activity is not an AppCompatActivity.
        val curActivity = ActivityStack.currentActivity() as AppCompatActivity
        val builder = MessageDialog.build(curActivity)
        builder.setTitle(getString(tipId))
        builder.setMessage(null)
        builder.setTitleTextInfo(messageStyle)
        builder.setOkButton(getString(R.string.ok), null)
        // Holds the most recently built info dialog; each call replaces the previous reference.
        errorDialog = builder
        builder.show()

    }

    override fun showErrorToast(errorTextId: Int) {
        showToast(errorTextId)
    }

    override fun dismissProgress() {
        // The initialized check runs when the posted block executes, so a dialog assigned in the
        // meantime is still dismissed.
        handler.post {
            if (::progressDialog.isInitialized) {
                LogUtil.d(logTag(), "dismissProgress")
                progressDialog.dismiss()
            } else {
                LogUtil.d(logTag(), "dismissProgress,progressDialog not Initialized")
            }
        }
    }

    override fun cancelJoinTimeout() {
        handler.removeCallbacks(joinTimeoutTask)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null drops every pending runnable and message, including the join timeout and
        // queued note dialogs, so none of them run after destroy.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Cleanup always runs first: the timeout is cancelled, the room is left and the progress
     * dialog is dismissed. Only then is a message chosen for the code.
     */
    override fun onError(errorCode: String) {
        LogUtil.d(logTag(),"onError $errorCode")
        handler.removeCallbacks(joinTimeoutTask)
        mPresenter.leaveRoom()
        dismissProgress()
        // Codes not listed produce no message. For example, "9001" shows the retry note when the
        // network is available and the check-network note otherwise.
        when (errorCode) {
            "9002" -> showMeetNote(R.string.create_room_error)
            "9001" -> {
                if(NetworkUtil.isNetworkAvailable(this)){
                    showMeetNote(R.string.joinFailurePlsRetry)
                }else{
                    showMeetNote(R.string.joinFailurePlsCheckNet)
                }
            }
            "9003", "9004" -> showErrorTip(R.string.retry_later)
            "9005" -> showMeetNote(R.string.join_room_other_platform)
            "9006" -> showMeetNote(R.string.removed_room)
            "9008" -> showMeetNote(R.string.end_meet)
            "9007" -> showMeetNote(R.string.not_in_meet)
            "1301" -> showErrorTip(R.string.confirm_room_id_correct)
            "1303" -> showErrorTip(R.string.confirm_room_id_correct)
            "1410" -> showMeetNote(R.string.online_over_max)
            "1411" -> showMeetNote(R.string.online_over_max)
            "1412" -> showMeetNote(R.string.online_over_max)
        }
    }

    /**
     * Empty hooks; subclasses override the events they care about.
     */
    override fun onMeetStarted() {
    }

    override fun onMeetEnded() {
    }

    override fun onRoomJoined(success: Boolean, cid: String, gid: String) {
    }

    override fun onRoomClosed() {
    }

    override fun onHostChanged() {
    }

    override fun onMemberCountChanged(newCount: Int) {
    }

    override fun onStreamStarted() {
    }

    override fun onStreamStopped() {
    }

    override fun onNetworkLost() {
    }

    override fun onNetworkRecovered() {
    }

    override fun onScreenShareStopped() {
    }

    override fun onCameraStateChanged() {
    }

    override fun onMicStateChanged() {
    }

    override fun onBulletMessage(bulletMessage: String, broadcast: Int, uid: String) {
    }

    override fun onParticipantShared(shareredParticipantName: String) {
    }

    override fun onMessageReceived(msg: String) {
    }

    // Shows a note that can only be confirmed; optionally closes the screen afterwards
    class NoteDialogTask(
        val activity: MeetBaseActivity,
        val tipId: Int,
        val finishWhenClose: Boolean
    ) : Runnable {
        /**
         * The finishing check covers a task posted before the activity began closing.
         */
        override fun run() {
            if (!activity.isFinishing) {
                CustomizeAlertDialog.Builder(activity).apply {
                    setMessage(this@NoteDialogTask.activity.getString(tipId))
                    setPositiveButton(this@NoteDialogTask.activity.getString(R.string.ok), NoteDialogOkListener(this@NoteDialogTask))
                    setCancelable(false)
                    show()
                }
            }
        }

        /**
         * Dismisses the note and finishes the owning activity only when the task was built with
         * finishWhenClose set.
         */
        class NoteDialogOkListener(val task: NoteDialogTask) : CustomizeAlertDialog.OnButtonClickListener {
            override fun onConfirm(dialog: CustomizeAlertDialog) {
                dialog.dismiss()
                if (task.finishWhenClose) {
                    task.activity.finish()
                }
            }
        }

    }


}
