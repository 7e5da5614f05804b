/*
 * A settings screen that shows persisted meeting preferences, saves switch changes, and runs the
 * sign-out flow. onResume rereads the stored quality, resolution and language values to label
 * their rows, and each switch writes its new state to LocalSettings as soon as it changes. Logging
 * out shows a LoadingDialog, starts a 30 s timeout on `handler`, and launches `logoutJob`, which
 * asks ServiceManager to log out up to three times. Whichever comes first wins: onSignOut (from
 * LoginManager or an EventBus LogoutEvent) clears session state and opens the login screen, or the
 * timeout shows a failure toast. Dismissing the dialog always cancels both the job and the timer.
 */
package com.mobile.cc.kt.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.cc.baselibrary.BaseApplication
import com.cc.baselibrary.activity.SwipBackBaseActivity
import com.cc.baselibrary.bean.LogoutEvent
import com.mobile.cc.util.MeetServiceTools
import com.mobile.cc.R
import com.mobile.cc.activity.ManageDeviceActivity
import com.mobile.cc.activity.SetServerAddrActivity
import com.mobile.cc.activity.WebviewActivity
import com.mobile.cc.main.IMApplication
import com.mobile.cc.managers.RosterManager
import com.mobile.cc.model.Device
import com.mobile.cc.model.UpdateInfo
import com.mobile.cc.receiver.KickoutReceiver
import com.mobile.cc.services.WatchService
import com.mobile.cc.util.OnlineDeviceManager
import com.mobile.widget.SystemTitle
import com.calvovex.adapter.jnipack.JniRoster
import com.calvovex.adapter.jnipack.jniclass.ItemInfo
import com.calvovex.adapter.roster.RosterUser

import app.core.util.DeviceUtil
import app.core.util.JsonUtils
import app.core.util.LocalSettings
import app.core.util.RxBus
import app.core.util.ToastUtil
import app.core.util.UserSettings
import app.core.util.setGone
import app.core.util.setVisible
import app.core.common.event.RosterResultEvent
import app.webview.LoadingDialog
import app.message.LoginManager
import app.message.SdkHolder
import app.service.ServiceManager
import app.avatar.ServerUrlConfig
import app.dialog.DialogHelper

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LanguageUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import java.util.Locale

/**
 * Implementing LoginListener lets LoginManager call onSignOut. The listener is added in onCreate
 * and removed in onDestroy.
 */
class SettingActivity : SwipBackBaseActivity(), View.OnClickListener, LoginManager.LoginListener {
    /**
     * Used as the log tag in onContactUpdateEvent.
     */
    val className: String = javaClass.simpleName

    private var kickoutReceiver: KickoutReceiver? = null
    /**
     * Created on the first logout and reused on later ones. The dismiss listener is attached only
     * at creation, so it is attached once.
     */
    var dialog: LoadingDialog? = null

    /**
     * Holds the retry coroutine from logout(). It is cancelled on dialog dismiss, on timeout and
     * on sign-out.
     */
    private var logoutJob: Job? = null

    /**
     * Only views registered in onCreate reach here. A null view or an unlisted id falls through
     * the when and does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cl_modifyPassword -> {
                val intent = Intent(this@SettingActivity, WebviewActivity::class.java)
                // "resetPwd" is appended directly with no separator, so the final URL depends on
                // how the base URL ends.
                val url = ServerUrlConfig.getBaseUrl() + "resetPwd"
                intent.putExtra("URL", url)
                startActivity(intent)
            }
            R.id.btn_logout -> {
                showLogoutDialog()
            }
            R.id.llAbout -> {
                val intent = Intent(this, SettingAbout::class.java)
                startActivity(intent)
            }
            R.id.llQuality -> {
                // These targets are resolved by ARouter path strings at runtime, not by class
                // references, and are started from the application context.
                ARouter.getInstance()
                    .build("/meet/SettingQualityActivity")
                    .navigation(applicationContext)
            }
            R.id.llShareQuality -> {
                ARouter.getInstance()
                    .build("/meet/SettingShareQualityActivity")
                    .navigation(applicationContext)
            }
            R.id.llResolution -> {
                ARouter.getInstance()
                    .build("/meet/SettingResolutionActivity")
                    .navigation(applicationContext)
            }
            R.id.clDevice -> {
                val intent = Intent(this, ManageDeviceActivity::class.java)
                startActivity(intent)
                // Called right after startActivity so the device screen enters from the bottom
                // while this one stays in place.
                overridePendingTransition(R.anim.bottom_enter, R.anim.activity_stay)
            }
            R.id.llServer -> {
                val intent = Intent(this, SetServerAddrActivity::class.java)
                startActivity(intent)
            }
            R.id.llLanguage -> {
                val intent = Intent(this, SetLanguageActivity::class.java)
                startActivity(intent)
            }

            R.id.cl_virtual_camera -> {
                ARouter.getInstance()
                    .build("/meet/VirtualCameraActivity")
                    .navigation(applicationContext)
            }
            R.id.llFixedRoom -> {
                ARouter.getInstance()
                    .build("/meet/FixedRoomActivity")
                    .navigation(applicationContext)
            }
        }

    }

    /**
     * The confirm callback leads to logout(). The cancel action is null, so dismissing the prompt
     * changes nothing.
     */
    fun showLogoutDialog() {
        DialogHelper.showConfirmDialog(
            this, null,
            getString(com.cc.baselibrary.R.string.logout_hint), getString(R.string.quit), getString(R.string.cancel),
            { onQuitConfirmed() }, null
        )
    }

    override fun onResume() {
        super.onResume()
        // Stored values 0, 1 and 2 map to auto, quality-preferred and fluency-preferred. Any other
        // value leaves the label as it was.
        when (LocalSettings.getInt(applicationContext, "select_video_quality", 0)) {
            0 -> findViewById<TextView>(R.id.tvQuality).text =
                getString(R.string.textAuto)
            1 -> findViewById<TextView>(R.id.tvQuality).text =
                getString(R.string.quality_preferred)
            2 -> findViewById<TextView>(R.id.tvQuality).text =
                getString(R.string.fluency_preferred)
        }

        // The default here is 1, not 0, so an unset share preference shows "quality preferred"
        // while an unset camera preference shows "auto".
        when (LocalSettings.getInt(applicationContext, "share_video_quality", 1)) {
            0 -> findViewById<TextView>(R.id.tvShareQuality).text =
                getString(R.string.textAuto)
            1 -> findViewById<TextView>(R.id.tvShareQuality).text =
                getString(R.string.quality_preferred)
            2 -> findViewById<TextView>(R.id.tvShareQuality).text =
                getString(R.string.fluency_preferred)
        }

        val resolutions = resources.getStringArray(R.array.resolution_config)
        // The stored index is used directly as an array position, so it must lie within
        // resolution_config.
        val resIndex = UserSettings.getInt(this, "USER_RESOLUTION_SELECT", 0)
        findViewById<TextView>(R.id.tvResolution).text = resolutions[resIndex]

        val languageArray = resources.getStringArray(R.array.language_config)
        // A null applied language (following the system) selects entry 0. The check is full Locale
        // equality, so only a locale equal to Locale.CHINESE selects entry 1; every other locale,
        // including zh_CN, selects entry 2.
        val language = LanguageUtils.getAppliedLanguage()
        when {
            language == null -> findViewById<TextView>(R.id.tvLanguage).text = languageArray[0]
            language == Locale.CHINESE -> findViewById<TextView>(R.id.tvLanguage).text =
                languageArray[1]
            else -> findViewById<TextView>(R.id.tvLanguage).text = languageArray[2]
        }

    }


    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. It
     * carries only the logout timeout, which is why the code can clear it with
     * removeCallbacksAndMessages(null).
     */
    val handler = Handler()

    private fun onQuitConfirmed() {
        logout()
    }

    /**
     * Shows the progress dialog, arms the 30 s timeout, then starts the retry loop. The loop ends
     * only by cancellation or after its last delay.
     */
    fun logout() {
        if (dialog == null) {
            dialog = LoadingDialog(this)
            dialog?.setOnDismissListener { dialog -> onLogoutDialogDismissed(dialog) }
        }

        dialog?.show()
        // The message is set after show(), on each call, so a reused dialog shows the logging-out
        // text again.
        dialog?.setMessage(getString(R.string.logouting))
        dialog?.setOnCancelClickListener { v -> onLogoutDialogCancel(v) }

        // The timer starts before the first request so that its window covers all three attempts.
        scheduleLogoutTimeout()

        // Repeat the request up to three times, 10 seconds apart
        logoutJob = launch {
            // Requests go out at 0 s, 10 s and 20 s. The last delay ends at 30 s, the same moment
            // scheduleLogoutTimeout fires.
            for (i in 0..2) {
                ServiceManager.getInstance().logout()
                delay(10000)
            }
        }
    }

    /**
     * Every exit path passes through here: the cancel button, the timeout, onSignOut and
     * onDestroy. Stopping both the job and the timer here keeps a late timeout toast from
     * appearing after the user has backed out.
     */
    private fun onLogoutDialogDismissed(dialog: DialogInterface) {
        logoutJob?.cancel()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * This only dismisses; the dismiss listener does the cleanup.
     */
    private fun onLogoutDialogCancel(v: View?) {
        dialog?.dismiss()
    }

    fun scheduleLogoutTimeout() {
        // Clearing first means a second logout restarts the 30 s window instead of adding a second
        // timeout.
        handler.removeCallbacksAndMessages(null)
        val timeout = Runnable { this.onLogoutTimeout() }
        // 3 * 10000 ms = 30 s, one slot per sign-out attempt in logout(). If no sign-out arrives by
        // then, onLogoutTimeout dismisses the dialog and shows the failure toast.
        handler.postDelayed(timeout, (3 * 10000).toLong())
    }

    /**
     * Runs only if onSignOut has not cleared the handler within 30 s.
     */
    private fun onLogoutTimeout() {
        dialog?.dismiss()
        logoutJob?.cancel()
        ToastUtil.getInstance(this).showText(getString(R.string.logout_failed))
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        // Registered for the LogoutEvent subscriber below and unregistered in onDestroy.
        EventBus.getDefault().register(this)
        updateUserName()
        findViewById<LinearLayout>(R.id.llQuality).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llShareQuality).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.llAbout).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_logout).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_modifyPassword).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llResolution).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.clDevice).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llLanguage).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llServer).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llFixedRoom).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_virtual_camera).setOnClickListener(this)

        LoginManager.getInstance().addListener(this)
        // Stored states are applied before the listeners are attached, so loading them does not
        // trigger a write back. Join and quit default to off; chatting and mike display default to
        // on.
        findViewById<Switch>(R.id.swJoinMsg).isChecked = LocalSettings.getBoolean(applicationContext, "join_meeting_message", false)
        findViewById<Switch>(R.id.swQuitMsg).isChecked = LocalSettings.getBoolean(applicationContext, "quit_meeting_message", false)
        findViewById<Switch>(R.id.swChattingMeg).isChecked =
            LocalSettings.getBoolean(applicationContext, "chatting_meeting_message", true)
        findViewById<Switch>(R.id.swMikeDisplay).isChecked =
            LocalSettings.getBoolean(applicationContext, "mike_volume_display", true)

        // Each toggle is persisted immediately under its own key. The four switches share no
        // state.
        findViewById<Switch>(R.id.swJoinMsg).setOnCheckedChangeListener { buttonView, isChecked ->
            onJoinMsgChanged(buttonView, isChecked)
        }
        findViewById<Switch>(R.id.swQuitMsg).setOnCheckedChangeListener { buttonView, isChecked ->
            onQuitMsgChanged(buttonView, isChecked)
        }
        findViewById<Switch>(R.id.swChattingMeg).setOnCheckedChangeListener { buttonView, isChecked ->
            onChattingMsgChanged(buttonView, isChecked)
        }
        findViewById<Switch>(R.id.swMikeDisplay).setOnCheckedChangeListener { buttonView, isChecked ->
            onMikeDisplayChanged(buttonView, isChecked)
        }
        findViewById<SystemTitle>(R.id.system_title).setTitle(getString(R.string.setting))
        val intent = IntentFilter()
        intent.addAction("android.intent.action.log_out")
        kickoutReceiver = KickoutReceiver()
        // On API 33 and above, dynamic receivers must declare an export flag.
        // RECEIVER_NOT_EXPORTED limits this one to broadcasts from within the app; older versions
        // use the flagless overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(kickoutReceiver, intent, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(kickoutReceiver, intent)
        }

        // Each roster result refreshes the displayed name. The subscription goes into
        // `disposables`.
        disposables.add(RxBus.getInstance().toObservable(RosterResultEvent::class.java)
            .subscribe { onContactUpdateEvent(it) })

        // If the stored JSON does not parse to an UpdateInfo, no tip is shown. Otherwise the tip
        // appears when the server build is higher; for example, build 120 against versionCode 118
        // shows it, and 118 does not.
        val updateJson = LocalSettings.getString(this, "SERVER_APP_VERSION_INFO")
        val info = JsonUtils.fromJson(updateJson, UpdateInfo::class.java)
        info?.let {
            val appInfo = packageManager.getPackageInfo(packageName, 0)
            if (it.version.build > appInfo.versionCode) {
                setVisible(findViewById(R.id.updateTipView))
            }
        }

        // Called with the current list of online devices whenever it changes. This activity is
        // passed as the observer owner.
        OnlineDeviceManager.observe(this, { devices ->
            onOnlineDevicesChanged(devices)
        })
        setGone(findViewById<Button>(R.id.btnDelete))
    }

    private fun onJoinMsgChanged(buttonView: CompoundButton, isChecked: Boolean) {
        LocalSettings.putBoolean(applicationContext, "join_meeting_message", isChecked)
    }

    private fun onQuitMsgChanged(buttonView: CompoundButton, isChecked: Boolean) {
        LocalSettings.putBoolean(applicationContext, "quit_meeting_message", isChecked)
    }

    private fun onChattingMsgChanged(buttonView: CompoundButton, isChecked: Boolean) {
        LocalSettings.putBoolean(applicationContext, "chatting_meeting_message", isChecked)
    }

    private fun onMikeDisplayChanged(buttonView: CompoundButton, isChecked: Boolean) {
        LocalSettings.putBoolean(applicationContext, "mike_volume_display", isChecked)
    }

    private fun onContactUpdateEvent(event: RosterResultEvent) {
        Log.e(className, "联系人更新事件")
        updateUserName()
    }

    /**
     * Drops the entry for this device, then classifies the rest. For example, [this device,
     * "windows", "ANDROID_X6"] sets both flags and shows all_devices_logged. If only unrecognised
     * types remain, the row is hidden, just as for an empty list. devType is asserted non-null.
     * "windows" is matched case-sensitively, but the hardware types are compared after
     * lowercasing.
     */
    private fun onOnlineDevicesChanged(devices: List<Device>) {
        val filteredDevices = devices
            .filter { it.devId != DeviceUtil.getDeviceId(BaseApplication.application) }
            .toMutableList()
        if (filteredDevices.isEmpty()) {
            setGone(findViewById(R.id.clDevice))
        } else {
            setVisible(findViewById(R.id.clDevice))
            var windowDeviceLogged = false
            var hardwareDeviceLogged = false
            filteredDevices.let {
                for (device in it) {
                    if (device.devType == "windows") {
                        windowDeviceLogged = true
                    }
                    when (device.devType!!.toLowerCase()) {
                        "android_touch", "android_hardware", "android_9z", "android_x6" -> hardwareDeviceLogged =
                            true
                    }
                }
            }
            if (hardwareDeviceLogged && windowDeviceLogged) {
                findViewById<TextView>(R.id.tvDevices).text =
                    getString(R.string.all_devices_logged)
            } else if (hardwareDeviceLogged) {
                findViewById<TextView>(R.id.tvDevices).text =
                    getString(R.string.hardware_devices_logged)
            } else if (windowDeviceLogged) {
                findViewById<TextView>(R.id.tvDevices).text =
                    getString(R.string.windows_devices_logged)
            } else {
                setGone(findViewById(R.id.clDevice))
            }
        }

    }


    /**
     * Undoes the registrations from onCreate. Dismissing the dialog also runs its listener, which
     * cancels the retry job.
     */
    override fun onDestroy() {
        super.onDestroy()
        LoginManager.getInstance().removeListener(this)
        unregisterReceiver(kickoutReceiver)
        EventBus.getDefault().unregister(this)
        handler.removeCallbacksAndMessages(null)
        dialog?.dismiss()
    }

    override fun onLoginResult(result: Int, msg: String?) {
    }

    /**
     * Runs on Main. It sets the account name right away, builds an ItemInfo for the current user,
     * and runs the JNI detail lookup on IO. It then shows the name: one longer than 10 characters
     * is cut to its first 10 plus "...", so a 12-character name shows 10 characters and an
     * ellipsis, and a 10-character name shows in full. If the lookup yields null, the name view is
     * left unchanged.
     */
    fun updateUserName() {
        launch(Dispatchers.Main) {
            val loginDetail = SdkHolder.getSdkManager().GetLogDetail("")
            findViewById<TextView>(R.id.tv_account).text = loginDetail?.m_sLogName
            val item = ItemInfo()
            item.emw = ItemInfo.EM_ITEMOWNER.EIW_USER.ordinal
            item.sCid = loginDetail.m_sCid
            item.sId = loginDetail.m_sUid

            var mineInfo: RosterUser? = null
            withContext(Dispatchers.IO) {
                mineInfo = JniRoster.JniGetDetailsByItemInfo(
                    SdkHolder.getSdkManager().GetSdkObJect(),
                    item
                ) as RosterUser?
            }

            mineInfo?.let { ui ->
                findViewById<TextView>(R.id.tvUserName).text = ui.sName.let {
                    if (it.length > 10) {
                        it.substring(0, 10) + "..."
                    } else {
                        it
                    }
                }
            }
        }
    }


    /**
     * The timer and the retry job are stopped first so the failure toast cannot fire after a
     * successful sign-out. Then the connection, user, session, meeting service, roster cache and
     * user settings are cleared. Finally, the login screen opens with NEW_TASK, needed because it
     * starts from the application context, and CLEAR_TASK, which removes this screen from the back
     * stack.
     */
    override fun onSignOut() {
        handler.removeCallbacksAndMessages(null)
        logoutJob?.cancel()
        ServiceManager.getInstance().clearConnecting()
        IMApplication.getInstance().resetUser()
        LoginManager.getInstance().clearSession()
        MeetServiceTools.getInstance().getService().logout()
        RosterManager.getInstance().clearCache()
        UserSettings.clear()
        dialog?.dismiss()
        val intent = Intent(this, WatchService::class.java)
        stopService(intent)

        ARouter.getInstance()
            .build("/im/LoginActivity")
            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .navigation(applicationContext)
    }

    override fun onLoginRemove() {

    }

    /**
     * With no threadMode, EventBus runs this on the thread that posted the event, whatever the
     * method is called.
     */
    @Subscribe
    fun onEventMainThread(event: LogoutEvent) {
        onSignOut()
    }

}
