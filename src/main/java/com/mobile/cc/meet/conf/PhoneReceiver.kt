/*
 * Turns the speakerphone on two seconds after the phone call state becomes idle, unless a wired
 * headset is plugged in or a Bluetooth headset is connected. onReceive accepts only the phone
 * state action, checks both headset kinds, and posts enableSpeakerphone to a Handler with the
 * delay.
 */
package com.mobile.cc.meet.conf

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothHeadset
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.telephony.TelephonyManager
import android.util.Log

import androidx.annotation.RequiresApi

import com.cc.baselibrary.util.LogUtil

class PhoneReceiver : BroadcastReceiver() {

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onReceive(context: Context?, intent: Intent?) {
        Log.w("PhoneReceiver", "onReceive: " + intent?.action)
        // The nullable equals returns false for a null action, so such intents are only logged.
        if (intent?.action.equals("android.intent.action.PHONE_STATE", false)) {
            val tm = context?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            if (tm.callState == TelephonyManager.CALL_STATE_IDLE){
                //开启扬声器
                val am = context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                //检查是否连接了耳机
                val headsetOn = am.isWiredHeadsetOn
                val btHeadsetConnected = isBluetoothHeadsetConnected()
                if (headsetOn || btHeadsetConnected) {
                    LogUtil.d("PhoneReceiver", "有耳机")
                } else {
                    // The 2000 ms delay runs after onReceive has returned.
                    val handler = Handler()
                    handler.postDelayed({
                                            enableSpeakerphone(am)
                    }, 2000)
                }
            }
        }
    }

    private fun enableSpeakerphone(am: AudioManager){
        am.isSpeakerphoneOn = true //将声音设置为外放，实现扬声器功能。
    }


    /**
     * False when there is no adapter or it is disabled; otherwise true only when the headset
     * profile reports STATE_CONNECTED.
     */
    fun isBluetoothHeadsetConnected() : Boolean{
        val mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled && mBluetoothAdapter.getProfileConnectionState(
            BluetoothHeadset.HEADSET
        ) == BluetoothHeadset.STATE_CONNECTED
    }
}
