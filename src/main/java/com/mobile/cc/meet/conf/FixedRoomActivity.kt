/*
 * Shows the user's fixed meeting room and lets them turn it on or off, reset it and copy its
 * dial-in details. Every request goes through FixedRoomViewModel, and the UI redraws only from its
 * fixedRoomState LiveData. The switch and the confirmation dialogs call performAction, which
 * forwards to handleFixedRoomAction. Idle shows a loading dialog, Failure rolls the switch back,
 * and Success redraws the room sections. If the caller passed a "data" extra, each Success also
 * sets that data as the activity result. The observer is registered before any fetch or seed, so
 * the first state reaches the UI.
 */
package com.mobile.cc.meet.conf

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.cc.baselibrary.BaseApplication
import com.cc.baselibrary.activity.BaseActivity
import com.cc.baselibrary.view.CustomizeAlertDialog
import com.mobile.cc.meet.R
import com.mobile.cc.meet.bean.FixedRoomData
import com.mobile.cc.meet.databinding.ActivityFixedRoomBinding
import app.constants.copyTextToClipboard
import app.core.util.formatRoomId
import app.core.util.setGone
import app.core.util.setVisible
import app.webview.LoadingDialog
import conference.ui.Result2

@Route(path = "/meet/FixedRoomActivity")
class FixedRoomActivity : BaseActivity() {

    private val viewModel: FixedRoomViewModel by viewModels()

    lateinit var root: ActivityFixedRoomBinding

    lateinit var progressDialog: LoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before setupSwitch and the click listeners below touch its views.
        root = ActivityFixedRoomBinding.inflate(layoutInflater)
        root.viewModel = viewModel
        setContentView(root.root)
        root.systemTitle.setTitleText(getString(R.string.set_fixed_room))
        progressDialog = LoadingDialog(this)
        progressDialog.setCancelable(true)
        setupSwitch()
        root.tvReset.setOnClickListener { onResetClick(it) }
        root.tvOtherPhone.setOnClickListener { onHelpClick(it) }

        // This optional extra decides two things: whether data is fetched or seeded, and whether a
        // result is sent back to the caller.
        val param = intent.getParcelableExtra<FixedRoomData>("data")

        viewModel.fixedRoomState.observe(this) {
            onRoomStateChanged(param, it)
        }

        // With no extra, the room info is requested. With an extra, the view model is seeded as a
        // Success only while it holds no data, so retained data is not overwritten after
        // recreation.
        if (param == null) {
            fetchRoomData()
        } else if (viewModel.fixedRoomData.value == null) {
            viewModel.publishSuccess(Result2.Success(param))
        }

        root.tvCopy.setOnClickListener {
            onCopyClick(it)
        }
    }

    private fun onCopyClick(view: View) {
        copyTextToClipboard(
            this,
            buildMeetInfo()
        )
        showToast(R.string.copy_clipboard)
    }

    /**
     * Builds three labelled lines: host passcode, passcode and access number. If fixedRoomData is
     * null, each value appears as the text "null".
     */
    private fun buildMeetInfo(): String {
        val hostPwdPrefix = BaseApplication.application.getString(R.string.hostPassword)
        val pwdPrefix = BaseApplication.application.getString(R.string.passcode)
        val phonePrefix = BaseApplication.application.getString(R.string.tel_access_number)

        val fixedRoomData = viewModel.fixedRoomData.value

        return "$hostPwdPrefix${fixedRoomData?.hostPasscode}\n" +
                "$pwdPrefix${fixedRoomData?.passcode}\n" +
                "$phonePrefix${fixedRoomData?.accessNumber}"
    }

    private fun fetchRoomData() {
        viewModel.fetchFixedRoomInfo()
    }

    /**
     * The switch starts unchecked and the room sections start hidden until the first Success shows
     * them.
     */
    private fun setupSwitch() {
        root.swFixedRoom.isChecked = false
        root.clRoomID.setGone()
        root.tvResetLimit.setGone()
        root.clPhoneContent.setGone()
        root.swFixedRoom.setOnCheckedChangeListener { buttonView, isChecked ->
            onSwitchChanged(buttonView, isChecked)
        }
    }

    private fun onSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (!buttonView.isPressed) return
        if (isChecked) {
            performAction(ACTION.OPEN)
        } else {
            performAction(ACTION.CLOSE)
        }
    }

    private fun performAction(action: ACTION) {
        // DEFAULT never reaches the view model.
        if (action == ACTION.DEFAULT) return
        viewModel.handleFixedRoomAction(action)
    }

    private fun onRoomStateChanged(param: FixedRoomData?, it: Result2<*>?) {
        when (it) {
            is Result2.Idle -> {
                progressDialog.show()
                progressDialog.setup()
            }

            is Result2.Failure -> {
                // The switch goes back to the last known open state, undoing the user's toggle
                // after a failed request.
                progressDialog.dismiss()
                val fixedRoom = viewModel.fixedRoomData.value

                if (fixedRoom != null) {
                    root.swFixedRoom.isChecked = fixedRoom.open
                }
                // Only failed RESET requests get extra handling. Code 2004 shows the reset-limit
                // toast, and 2003 offers a forced reset; other codes and actions show nothing.
                when (it.type) {
                    ACTION.RESET -> {
                        if (it.code == "2004") {
                            showToast(getString(R.string.reset_limit_))
                        } else if (it.code == "2003") {
                            showForceResetDialog()
                        }
                    }

                    else -> {
                    }
                }
            }

            is Result2.Success -> {
                progressDialog.dismiss()
                // The success payload is cast to FixedRoomData; any other payload type throws
                // here.
                val data = it.data as FixedRoomData
                //开关
                root.swFixedRoom.isChecked = data.open

                if (data.open) {
                    root.clRoomID.setVisible()
                    root.tvCurrentRoomID.text = data.roomID.formatRoomId()
                    root.tvResetLimit.setVisible()
                    // The phone section appears only when accessNumber is non-empty;
                    // TextUtils.isEmpty also treats null as empty.
                    if (!TextUtils.isEmpty(data.accessNumber)) {
                        root.clPhoneContent.setVisible()
                        root.tvHostPwd.text = data.hostPasscode
                        root.tvPwd.text = data.passcode
                        root.tvPhone.text = data.accessNumber
                    } else {
                        root.clPhoneContent.setGone()
                    }
                } else {
                    root.clRoomID.setGone()
                    root.tvResetLimit.setGone()
                    root.clPhoneContent.setGone()
                }
                // A result is set only when the activity was launched with data. Each later
                // Success replaces it, so the caller gets the latest state.
                if (param != null) {
                    val intent = Intent()
                    intent.putExtra("data", data)
                    setResult(Activity.RESULT_OK, intent)
                }
            }

            else -> {//不用处理
            }
        }
    }

    /**
     * The dialog cannot be cancelled; only Confirm sends FORCE_RESET, and Cancel just dismisses
     * it.
     */
    private fun showForceResetDialog() {
        CustomizeAlertDialog.Builder(this).apply {
            setTitle(getString(R.string.force_reset_fixed_room))
            setNegativeButton(
                getString(R.string.cancel),
                DismissDialogListener()
            )
            setPositiveButton(
                getString(R.string.confirm),
                object : CustomizeAlertDialog.ClickListener {
                    override fun onClick(dialog: CustomizeAlertDialog) {
                        dialog.dismiss()
                        performAction(ACTION.FORCE_RESET)
                    }
                }
            )
            setCancelable(false)
            show()
        }
    }

    /**
     * Reusable listener whose only job is to close the dialog.
     */
    class DismissDialogListener : CustomizeAlertDialog.ClickListener {
        override fun onClick(dialog: CustomizeAlertDialog) {
            dialog.dismiss()
        }
    }

    /**
     * Asks for confirmation before sending RESET; its failure may lead to the force-reset dialog.
     */
    private fun onResetClick(view: View) {
        CustomizeAlertDialog.Builder(this).apply {
            setTitle(getString(R.string.Are_you_sure_reset_fixed_room))
            setNegativeButton(
                getString(R.string.cancel),
                object : CustomizeAlertDialog.ClickListener {
                    override fun onClick(dialog: CustomizeAlertDialog) {
                        dialog.dismiss()
                    }
                }
            )
            setPositiveButton(
                getString(R.string.confirm),
                object : CustomizeAlertDialog.ClickListener {
                    override fun onClick(dialog: CustomizeAlertDialog) {
                        dialog.dismiss()
                        performAction(ACTION.RESET)
                    }
                }
            )
            setCancelable(false)
            show()
        }
    }

    /**
     * Opens the help page through an implicit intent with a custom action string, passing the page
     * address in the "URL" extra.
     */
    private fun onHelpClick(view: View) {
        val intent = Intent().apply {
            action = "com.mobile.cc.webview"
            putExtra("URL", "https://download.meeting.example/access/")
        }
        startActivity(intent)
    }


}
