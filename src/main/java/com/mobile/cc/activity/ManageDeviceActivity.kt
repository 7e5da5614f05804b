package com.mobile.cc.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import app.core.util.DeviceUtil
import app.core.util.setGone
import app.core.util.setInvisible
import app.core.util.setVisible
import app.message.SdkHolder
import app.webview.LoadingDialog
import com.cc.baselibrary.BaseApplication
import com.cc.baselibrary.activity.BaseActivity
import com.mobile.cc.R
import com.mobile.cc.model.Device
import com.mobile.cc.util.OnlineDeviceManager
import com.mobile.cc.widget.DropOutDeviceDialog
import com.mobile.widget.SystemTitle
import com.calvovex.adapter.jnipack.JniAccount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * Shows the devices from [OnlineDeviceManager]: the "Windows" drop-out button
 * when a windows device is online, and the device entry when hardware
 * android devices are online.
 */
class ManageDeviceActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_device)

        findViewById<SystemTitle>(R.id.system_title).apply {
            setTitle(getString(R.string.devices_manage))
            setLeftIcon(R.drawable.ic_close_x)
        }

        findViewById<TextView>(R.id.tvDevice).setOnClickListener {
            openLoginDeviceForResult(it)
        }

        // Runs again on every change to the online list, including the reassignment after a
        // successful kickout, so visibility always follows the current list.
        OnlineDeviceManager.observe(this) { devices ->
            refreshDeviceList(devices)
        }
    }

    private fun openLoginDeviceForResult(view: View) {
        // 0x6f must match the request code checked in onActivityResult.
        startActivityForResult(Intent(this, LoginDeviceActivity::class.java), 0x6f)
    }

    private fun refreshDeviceList(deviceList: List<Device>) {
        // Drop our own device entry from the online list.
        val filteredDeviceList = deviceList.filter {
            // Our own device is never counted, so it can't show the Windows button or add to the
            // device count.
            it.devId != DeviceUtil.getDeviceId(BaseApplication.application)
        }.toMutableList()

        // The device entry goes invisible rather than gone, keeping its layout space.
        if (filteredDeviceList.isEmpty()) {
            // Hide windows logout button
            setGone(findViewById<TextView>(R.id.tvDropOutWindows))

            // Hide device entry
            setInvisible(findViewById<TextView>(R.id.tvDevice))
        } else {
            var isShowWindowsLogout = false
            // If several windows devices are online, the last one in the list wins. The empty
            // start value makes the kickout check skip the call when no id was set.
            var windowsDeviceID: String? = ""
            var isShowAddDevice = false
            var deviceNum = 0

            filteredDeviceList.forEach { device ->
                if (device.devType == "windows") {
                    isShowWindowsLogout = true
                    windowsDeviceID = device.devId
                }

                // A device with a null devType throws here.
                val deviceType = device.devType!!.lowercase(Locale.getDefault())
                if (deviceType == "android_touch" || deviceType == "android_hardware" ||
                    deviceType == "android_9z" || deviceType == "android_x6"
                ) {
                    isShowAddDevice = true
                    deviceNum++
                }
            }

            // If the list holds neither windows nor the listed android types, both views are
            // hidden as in the empty case.
            if (isShowAddDevice && isShowWindowsLogout) {
                // Show windows logout button
                setVisible(findViewById<TextView>(R.id.tvDropOutWindows))

                // Show device entry
                setVisible(findViewById<TextView>(R.id.tvDevice))

                // The listener is rebound on each refresh so a click uses the id from the latest
                // list.
                resetOnClickListener(windowsDeviceID)

                // Set device count
                findViewById<TextView>(R.id.tvDevice).text =
                    getString(R.string.query_devices, deviceNum)
            } else if (isShowAddDevice && deviceNum > 0) {
                // Show device entry
                setVisible(findViewById<TextView>(R.id.tvDevice))

                // Hide windows logout button
                setGone(findViewById<TextView>(R.id.tvDropOutWindows))

                // Set device count
                findViewById<TextView>(R.id.tvDevice).text =
                    getString(R.string.query_devices, deviceNum)
            } else if (isShowWindowsLogout) {
                // Show windows logout button
                setVisible(findViewById<TextView>(R.id.tvDropOutWindows))

                // Hide device entry
                setInvisible(findViewById<TextView>(R.id.tvDevice))

                resetOnClickListener(windowsDeviceID)
            } else {
                // Hide windows logout button
                setGone(findViewById<TextView>(R.id.tvDropOutWindows))

                // Hide device entry
                setInvisible(findViewById<TextView>(R.id.tvDevice))
            }
        }
    }

    fun resetOnClickListener(windowsDeviceID: String?) {
        findViewById<TextView>(R.id.tvDropOutWindows).apply {
            setOnClickListener { showDropOutDialog(windowsDeviceID, it) }
        }
    }

    private fun showDropOutDialog(windowsDeviceID: String?, view: View) {
        // windows device logout dialog
        val builder = DropOutDeviceDialog.DropOutDeviceBuilder(this@ManageDeviceActivity).apply {
            setDescription(getString(R.string.drop_out_windows))
            setDropOutListener {
                // Dismiss dialog
                it.dismiss()

                // A null or empty id only dismisses the dialog; no kickout is sent.
                if (!TextUtils.isEmpty(windowsDeviceID)) {
                    // Show progress
                    this@ManageDeviceActivity.launch {
                        val progressDialog = LoadingDialog(this@ManageDeviceActivity)
                        progressDialog.show()
                        progressDialog.setMessage("")
                        // Not cancelable, so the user can't leave the progress dialog while the
                        // kickout call is still pending.
                        progressDialog.setNotCancelable()

                        // The JNI call blocks, so it runs on IO; the UI work after it resumes on
                        // the activity's scope.
                        val result = withContext(Dispatchers.IO) {
                            JniAccount.JniDevKickout(
                                SdkHolder.sdkManager.GetSdkObJect(),
                                windowsDeviceID
                            )
                        }

                        // Dismiss progress
                        progressDialog.dismiss()

                        if (result) {
                            // The list is edited in place and then reassigned to itself so
                            // observers fire. Only the entry with the kicked-out id is removed.
                            val onlineList = OnlineDeviceManager.value!!
                            // Remove the windows device
                            val windowsDevice = onlineList.firstOrNull { it.devId == windowsDeviceID }
                            (OnlineDeviceManager.value as ArrayList<Device>).remove(windowsDevice)

                            // Refresh page
                            OnlineDeviceManager.value = OnlineDeviceManager.value

                            // Close activity if the device entry is not shown
                            if (findViewById<TextView>(R.id.tvDevice).visibility != View.VISIBLE) {
                                // The device entry is visible only when android devices remain;
                                // with none left, the page has nothing to show.
                                finish()
                            } else {
                                // hide windows logout button
                                setGone(findViewById<TextView>(R.id.tvDropOutWindows))
                            }
                        } else {
                            // Show failure toast
                            showToast(getString(R.string.operation_failure))
                            Log.d(
                                tag,
                                "JniDevKickout" + windowsDeviceID + "失败: " + SdkHolder.sdkManager.GetLastErrorCode()
                            )
                        }
                    }
                }
            }
        }

        val dialog = builder.build()
        dialog.show()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful result from LoginDeviceActivity closes this page as well.
        if (requestCode == 0x6f && resultCode == RESULT_OK) {
            // Close page on a successful result
            finish()
        }
    }
}
