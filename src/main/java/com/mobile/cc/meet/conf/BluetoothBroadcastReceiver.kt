/*
 * Turns system broadcasts about Bluetooth, volume and wired headsets into events posted on the
 * shared RxBus. Bluetooth switching off and ACL links connecting or disconnecting each post a
 * MeetEvents. A wired headset plug posts a NetworkChangeEvent carrying whether a headset is
 * present. A volume change posts an AudibleState only while the app is visible.
 */
package com.mobile.cc.meet.conf

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.util.Log
import app.core.util.RxBus
import app.meet.event.MeetEvents
import app.meet.event.NetworkChangeEvent
import app.state.AudibleState
import com.cc.baselibrary.BaseApplication
import com.cc.baselibrary.util.LogUtil

//蓝牙控制类
class BluetoothBroadcastReceiver : BroadcastReceiver() {
    // 音频管理器
    lateinit var audioManager: AudioManager
    // 语音通话音量
    private var voiceCallVolume: Int = 0


    override fun onReceive(context: Context, intent: Intent) {
        // Reassigned on every broadcast, so the lateinit field is always initialised before the
        // volume branch reads it.
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        when(intent.action) {
            BluetoothAdapter.ACTION_STATE_CHANGED ->{
                // 获取蓝牙的新状态
                val newState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)
                // A missing extra reads as 0, which matches neither STATE_OFF nor STATE_ON, so
                // nothing is posted; the turning-on and turning-off states are ignored too.
                if (newState == BluetoothAdapter.STATE_OFF) {
                    RxBus.getInstance().post( MeetEvents())
                    LogUtil.d("BluetoothReceiver", "蓝牙已关闭：")
                } else if (newState == BluetoothAdapter.STATE_ON) {
                    LogUtil.d("BluetoothReceiver", "蓝牙已打开：")
                }
            }
            // 音量变化时收到广播
            "android.media.VOLUME_CHANGED_ACTION" -> {
                // Volume changes that arrive while the app is not visible are dropped without
                // posting anything.
                if (!BaseApplication.application.isAppVisible()){
                    return
                }
                val currentVoiceCallVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL)
                // The threshold is strictly above 1: a voice call volume of 0 or 1 posts not
                // audible, and 2 posts audible.
                if(currentVoiceCallVolume > 1){
                    RxBus.getInstance().post(AudibleState(true))
                }else{
                    RxBus.getInstance().post(AudibleState(false))
                }
                Log.d("BluetoothReceiver", "voiceCallVolume："+ currentVoiceCallVolume)
            }

            BluetoothDevice.ACTION_ACL_CONNECTED -> {
                RxBus.getInstance().post(MeetEvents())
                LogUtil.d("BluetoothReceiver", "蓝牙已连接：")
            }

            BluetoothDevice.ACTION_ACL_DISCONNECTED ->{
                LogUtil.d("BluetoothReceiver", "蓝牙已断开：")
                RxBus.getInstance().post( MeetEvents())
            }

            Intent.ACTION_HEADSET_PLUG -> {
                //插入有线耳机时发送广播
                if(intent.getIntExtra("state",0)==0){
                    LogUtil.d("BluetoothReceiver","无耳机")
                    RxBus.getInstance().post(NetworkChangeEvent(false))
                }
                else if(intent.getIntExtra("state",0)==1){
                    LogUtil.d("BluetoothReceiver","有耳机")
                    RxBus.getInstance().post(NetworkChangeEvent(true))
                }
            }
        }
    }
}
