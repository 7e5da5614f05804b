/*
 * Lists the account's online Android devices and lets the user log them out one at a time or all
 * at once. OnlineDeviceManager is the source: the observer filters each emitted list down to four
 * Android device types and refills the shared `devices` list, which the adapter draws as icon,
 * name, relative last-seen time and serial id. Both drop-out entry points go through
 * dropOutDevices, which confirms in a dialog and kicks each device through JniAccount off the main
 * thread. refreshDeviceList then removes the kicked ids from OnlineDeviceManager, which triggers
 * the observer again, and closes the screen once no Android device remains.
 */
package com.mobile.cc.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.avatar.DateUtil
import app.core.util.NetworkUtil
import app.core.util.ToastUtil
import app.message.SdkHolder
import app.webview.LoadingDialog
import com.cc.baselibrary.activity.BaseActivity
import com.mobile.cc.R
import com.mobile.cc.model.Device
import com.mobile.cc.util.OnlineDeviceManager
import com.mobile.cc.widget.DropOutDeviceDialog
import com.mobile.widget.SystemTitle
import com.calvovex.adapter.jnipack.JniAccount
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginDeviceActivity: BaseActivity() {
    /**
     * The adapter holds this same list object, so it must be cleared and refilled in place, never
     * reassigned, for notifyDataSetChanged to show new data.
     */
    val devices = arrayListOf<Device>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_device)
        // The title shows a count of 0 until the first observer callback supplies the real number.
        findViewById<SystemTitle>(R.id.system_title).setTitle(getString(R.string.manage_devices,0))
        findViewById<RecyclerView>(R.id.recycler_view).adapter = MyAdapter(devices)
        findViewById<TextView>(R.id.tvDropOutAll).setOnClickListener {
            // A copy is passed so that an observer refresh during the kick-out loop cannot change
            // the list being iterated.
            dropOutDevices(ArrayList(devices), true)
        }
        observeOnlineDevices()
    }

    inner class MyAdapter(val data: List<Device>) : RecyclerView.Adapter<MyAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_device_online, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Rows index `devices`, which is the same list as `data` here. Only android_touch gets
            // its own icon; every other type, including android_9z and android_x6 that the
            // observer lets through, shows the hardware icon and name.
            when(devices[position].devType.lowercase(Locale.getDefault())) {
                "android_touch" -> {
                    holder.deviceIconView.setImageResource(R.drawable.ic_device_touch)
                    holder.deviceNameView.text = getString(R.string.vision_touch)
                }

                "android_hardware" -> {
                    holder.deviceIconView.setImageResource(R.drawable.ic_device_hardware)
                    holder.deviceNameView.text = getString(R.string.vision_hardware)
                }

                else -> {
                    holder.deviceIconView.setImageResource(R.drawable.ic_device_hardware)
                    holder.deviceNameView.text = getString(R.string.vision_hardware)
                }
            }
            // The timestamp is in seconds, so it is scaled to milliseconds. For example, a device
            // seen 90 s ago gives diff 90000, which is 1 minute. One seen 3 h 20 min ago shows 3
            // hours, and after 24 h the absolute date is shown. A future timestamp gives a
            // negative diff and shows the "last moment" text.
            val targetTime = devices[position].timestamp.toLong() * 1000
            val currentTime = System.currentTimeMillis()
            val diff = currentTime - targetTime

            when {
                diff <= 60 * 1000 -> holder.timeView.text = "${getString(R.string.last_moment)}"
                diff <= 60 * 60 * 1000 -> {
                    val minutes = (diff / (60 * 1000)).toInt()
                    holder.timeView.text = "${minutes}${getString(R.string.mins)}"
                }

                diff <= 24 * 60 * 60 * 1000 -> {
                    val hours = (diff / (60 * 60 * 1000)).toInt()
                    holder.timeView.text = "${hours}${getString(R.string.hours)}"
                }

                else -> {
                    val sdf = DateUtil.defaultFormat
                    holder.timeView.text = sdf.format(Date(targetTime))
                }
            }

            holder.deviceIdView.text = "SN:${devices[position].devId}"
        }


        override fun getItemCount() = data.size


        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val deviceNameView: TextView = view.findViewById(R.id.tvDeviceName)
            val deviceIdView: TextView = view.findViewById(R.id.tvDeviceId)
            val timeView: TextView = view.findViewById(R.id.tvTime)
            private val dropOutView: TextView = view.findViewById(R.id.tvDropOut)
            val deviceIconView: ImageView = view.findViewById(R.id.ivDevice)
            init {
                // adapterPosition is read at click time, so the device kicked is the row's current
                // one even after the list has been refilled.
                dropOutView.setOnClickListener {
                    dropOutDevices(arrayListOf(devices[adapterPosition]))
                }
            }
        }
    }

    fun observeOnlineDevices() {
        // On each emitted list the title count and rows are rebuilt from only the four allowed
        // Android types. Other types, such as windows, are hidden here.
        OnlineDeviceManager.observe(this) {
            val list =
                it.filter { device ->
                    when (device.devType.lowercase(Locale.getDefault())) {
                        "android_touch" -> true
                        "android_hardware" -> true
                        "android_9z" -> true
                        "android_x6" -> true
                        else -> false
                    }
                }.toMutableList()

            findViewById<SystemTitle>(R.id.system_title).setTitle(getString(R.string.manage_devices,list.size))
            devices.clear()
            devices.addAll(list)
            findViewById<RecyclerView>(R.id.recycler_view).adapter?.notifyDataSetChanged()
        }
    }

    /**
     * 踢出设备
     */
    fun dropOutDevices(devices: ArrayList<Device> ,dropoutAll :Boolean = false ) {
        // This happens when drop-out-all is tapped with nothing listed. Passing null prunes
        // nothing, but it still writes the list back and may close the screen.
        if (devices.isEmpty()) {
             refreshDeviceList(null)

            return
        }

        val description = if (!dropoutAll) {
            this@LoginDeviceActivity.getString(R.string.drop_out_hardware)
        } else {
            this@LoginDeviceActivity.getString(R.string.drop_out_all_device)
        }

        val dropOutDeviceBuilder = DropOutDeviceDialog.DropOutDeviceBuilder(this@LoginDeviceActivity)
        dropOutDeviceBuilder.setDescription(description)
        // The listener receives the confirmation dialog as `it`. Without a network it only shows a
        // toast and leaves that dialog open.
        dropOutDeviceBuilder.setDropOutListener {
            if (!NetworkUtil.isNetworkAvailable(this@LoginDeviceActivity)) {
                ToastUtil.getInstance(this@LoginDeviceActivity)
                    .showText(this@LoginDeviceActivity.getString(R.string.toastLoginFailure))
                return@setDropOutListener
            }
            // `result` becomes true if at least one kick-out succeeds, and only the ids that
            // succeeded are collected. Both are written on the IO thread and read after
            // withContext returns.
            var result = false
            val tempDeviceIdList =  arrayListOf<String>()
            val loadingDialog = LoadingDialog(this@LoginDeviceActivity)
            loadingDialog.show()
            loadingDialog.setMessage("")
            loadingDialog.setupViews()
            launch {
                withContext(Dispatchers.IO){
                    for (device in devices) {
                        val res = JniAccount.JniDevKickout(SdkHolder.sdkManager.GetSdkObJect(), device.devId)
                        if (res) {
                            result = true
                            tempDeviceIdList.add(device.devId)
                        }
                    }
                }
                loadingDialog.dismiss()
                // If every kick-out fails, nothing is refreshed and no message is shown, but both
                // dialogs still close.
                if (result) {
                    refreshDeviceList(tempDeviceIdList)
                }
                it.dismiss()
            }
        }
        dropOutDeviceBuilder.build().show()
    }

    private fun refreshDeviceList( tempDeviceIdList: ArrayList<String>?){
         val onlineDevices = OnlineDeviceManager.value!!
        // A mutable copy is made so that removals do not alter the stored list before setValue
        // publishes the new one.
        var onlineAllList = onlineDevices.toMutableList()


        if (tempDeviceIdList != null) {
            onlineAllList.removeAll { device -> device.devId in tempDeviceIdList }
        }

        // Publishing the pruned list triggers the observer, which redraws the rows and title.
        OnlineDeviceManager.setValue(onlineAllList)


        // This uses the same four types as the observer, so `touch` is exactly what the screen
        // would still list.
        val touch = onlineAllList.filter { device ->
            when (device.devType.lowercase(Locale.getDefault())) {
                "android_touch" -> true
                "android_hardware" -> true
                "android_9z" -> true
                "android_x6" -> true
                else -> false
            }
        }.toMutableList()

        val onlineWindows = onlineAllList.filter { device ->
            when (device.devType) {
                "windows" -> true
                else -> false
            }
        }.toMutableList()
        // The screen stays open while any Android device remains. Otherwise it finishes, and
        // RESULT_OK is set only when no windows device is online either. For example, if one
        // windows session is left, the screen closes without a result.
        if (touch.isEmpty()) {
            if (onlineWindows.isEmpty()) {
                setResult(RESULT_OK)
            }
            finish()
            return
        }
    }
}
