/*
 * Holds the online devices as app-wide LiveData. A full list arrives as JSON through
 * postDeviceList, and DevNotify events from RxBus, delivered on the main thread, add or remove
 * single entries in place. A device is matched by the pair of id and type.
 */
package com.mobile.cc.util

import androidx.lifecycle.MutableLiveData
import app.core.util.JsonUtils
import app.core.util.RxBus
import com.mobile.cc.model.Device
import com.calvovex.adapter.jnipack.jniclass.DevNotify
import io.reactivex.android.schedulers.AndroidSchedulers
import org.json.JSONArray
import org.json.JSONObject

object OnlineDeviceManager : MutableLiveData<List<Device>>(ArrayList()) {

    init {
        RxBus.getInstance().toObservable(DevNotify::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {

                    handleDeviceNotify(it)
                }
    }


    fun handleDeviceNotify(devNotify: DevNotify){
        var best : Device? = null
        val online = devNotify.bOnline
        if (online) {
            // A device already present is not added again, so repeated online notices keep one
            // entry.
            best = value!!.find {
                it.devId.equals(devNotify.sDevId) && it.devType == devNotify.sDevType
            }
            best?: let {
                (value as ArrayList<Device>).add(Device(devNotify.sDevId, devNotify.sDevType, (System.currentTimeMillis()/1000).toInt()))
                value = value
            }
        } else {
            best = value!!.find {
                it.devId.equals(devNotify.sDevId) && it.devType == devNotify.sDevType
            }
            best?.let {
                (value as ArrayList<Device>).remove(it)
                value = value
            }
        }
    }

    fun postDeviceList(devListJson: String) {

        var devList : JSONArray = JSONObject(devListJson).get("devlist") as JSONArray
        // postValue may be called off the main thread and replaces the whole list once applied;
        // null entries from parseList are dropped.
        postValue(JsonUtils.parseList(devList, Device::class.java).filterNotNull())
    }

}
