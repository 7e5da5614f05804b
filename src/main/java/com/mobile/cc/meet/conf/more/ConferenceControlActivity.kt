/*
 * Hosts two meeting control switches, annotation and room lock, plus an entry to the
 * polling-interval screen. Neither switch simply keeps a user toggle. The annotation switch is
 * flipped back at once and only moves when ConferenceState.annotationEnabledLiveData reports a
 * value. The lock switch keeps the toggle, but it is checked against the group's auth flag ten
 * seconds later. Both paths share one Handler, and their pending timeout runnables are cancelled
 * on a new toggle, on a status report and in onDestroy.
 */
package com.mobile.cc.meet.conf.more

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.CompoundButton.OnCheckedChangeListener
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.core.ui.StatusBarUtil
import app.core.util.NetworkUtil
import app.core.util.RxBus
import app.webview.LoadingDialog
import app.meet.event.LockRoomEvent
import conference.ui.ConferenceState
import app.im.util.getGroupInfo
import app.im.util.setAuthEnabled
import com.cc.baselibrary.activity.BaseActivity
import com.cc.baselibrary.bean.DocShareAnnotation
import com.mobile.cc.meet.R
import com.mobile.widget.SystemTitle

class ConferenceControlActivity : BaseActivity(), OnCheckedChangeListener {

    /**
     * Shown while an annotation change is pending, and dismissed either by the status observer or
     * by the ten-second timeout.
     */
    lateinit var progressDialog: LoadingDialog
    /**
     * Created along with the activity on the main thread, so its runnables run there and may touch
     * views.
     */
    val handler = Handler()
    /**
     * Lock state the user last asked for, 1 for locked and 0 for unlocked, compared with the
     * group's auth value in checkLockState.
     */
    var lockState: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_conference_control)

        progressDialog = LoadingDialog(this)
        setupTitleBar()
        setupListeners()
    }

    private fun setupTitleBar() {
        StatusBarUtil.setStatusBar(this, true, android.R.color.white)
        findViewById<SystemTitle>(R.id.system_title).setTitleText(getString(R.string.note_setting))
        findViewById<SystemTitle>(R.id.system_title)
            .setTitleTextColor(ContextCompat.getColor(this, R.color.title_color))
    }

    private fun setupListeners() {
        // 标注开关
        findViewById<Switch>(R.id.swNote).setOnCheckedChangeListener(this)
        findViewById<Switch>(R.id.sw_lock).setOnCheckedChangeListener(this)
        // 轮询时间
        findViewById<View>(R.id.view_bg3).setOnClickListener { view ->
            val openIntent = Intent(this, SettingPollingActivity::class.java)
            startActivity(openIntent)
        }

        // 观察标注状态
        ConferenceState.annotationEnabledLiveData.observe(this) { enabled ->
            onNoteStatusChanged(enabled)
        }
    }

    // 标注设置超时后恢复开关
    val noteRestoreRunnable = Runnable { restoreNoteSwitch() }

    /**
     * Handles a reported annotation state: it ends the wait and cancels the timeout so
     * restoreNoteSwitch cannot fire after the report.
     */
    private fun onNoteStatusChanged(enabled: Boolean) {
        progressDialog.dismiss()
        handler.removeCallbacks(noteRestoreRunnable)

        // 禁用事件监听避免触发变更
        findViewById<Switch>(R.id.swNote).setOnCheckedChangeListener(null)
        findViewById<Switch>(R.id.swNote).isChecked = enabled
        findViewById<Switch>(R.id.swNote).setOnCheckedChangeListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Only 30, 60 and 90 have labels. Any other pollingInterval shows the 30-second text.
        findViewById<TextView>(R.id.tvPollingTime).text = when (ConferenceState.pollingInterval) {
            30 -> getString(R.string.thirtySecond)
            60 -> getString(R.string.sixtySecond)
            90 -> getString(R.string.ninetySecond)
            else -> getString(R.string.thirtySecond)
        }
    }

    private val lockCheckRunnable = Runnable { checkLockState() }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {
            R.id.sw_lock -> {
                // Stored as 1 or 0 to match the auth value read back in checkLockState.
                lockState = if (isChecked) 1 else 0
                RxBus.getInstance().post(LockRoomEvent(isChecked))
                setAuthEnabled(isChecked)
                // Removing first restarts the ten-second check on each toggle, so only the last
                // requested state is verified; for example, locking then unlocking within 10 s
                // gives one check against 0.
                handler.removeCallbacks(lockCheckRunnable)
                handler.postDelayed(lockCheckRunnable, 10000)
            }

            R.id.swNote -> {
                // 立即恢复状态
                findViewById<Switch>(R.id.swNote).isChecked = !isChecked

                // 检查网络
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    // The switch is already reverted at this point, so returning here leaves it
                    // showing the old state with no dialog and no timeout.
                    showToast(R.string.check_network)
                    return
                }

                // 显示加载对话框
                handler.removeCallbacks(noteRestoreRunnable)
                // Same restart pattern as the lock check: a second toggle before a reply pushes
                // the timeout to ten seconds after that toggle.
                handler.postDelayed(noteRestoreRunnable, 10000)
                progressDialog.show()
                progressDialog.setMessage(getString(R.string.plWait))

                // 发送状态变更命令
                RxBus.getInstance().post(
                    DocShareAnnotation(ConferenceState.annotationEnabledLiveData.value!!)
                )
            }
        }
    }

    /**
     * Runs ten seconds after the last lock toggle. If the group's auth flag differs from
     * lockState, it reports failure for the requested direction and sets the switch to the actual
     * value with the listener removed, so no new lock request is sent.
     */
    private fun checkLockState() {
        val currentLockState = getGroupInfo().solveToBaseInfo.auth
        if (currentLockState != lockState) {

            showToast(
                if (lockState == 1) R.string.lock_error
                else R.string.unlock_error
            )

            // 禁用事件监听避免触发变更
            findViewById<Switch>(R.id.sw_lock).apply {
                setOnCheckedChangeListener(null)
                isChecked = (currentLockState == 1)
                setOnCheckedChangeListener(this@ConferenceControlActivity)
            }
        }
    }

    /**
     * Timeout path: reports failure and puts the switch back to the last value held in
     * annotationEnabledLiveData, which must be non-null here.
     */
    private fun restoreNoteSwitch() {
        val errorText = getString(R.string.set_failure)
        showToast(errorText)
        progressDialog.dismiss()

        // 恢复实际状态
        findViewById<Switch>(R.id.swNote).apply {
            isChecked = ConferenceState.annotationEnabledLiveData.value!!
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops both pending timeouts so neither runs against a destroyed activity.
        handler.removeCallbacksAndMessages(null)
    }

}
