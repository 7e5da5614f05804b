/*
 * Loads and changes the user's fixed meeting room through MtAdapterTools and publishes each
 * outcome as LiveData. Each request first checks connectivity and fails at once with a toast when
 * offline. It then sets Idle, refreshes the access token and runs the call on the IO dispatcher
 * before handling the reply on the main thread. Success results go through dispatchValue, which
 * mirrors the room into fixedRoomData. handleFixedRoomAction and copyFixedRoomId read the room ID
 * from that mirror.
 */
package com.mobile.cc.meet.conf

import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mobile.cc.meet.R
import com.mobile.cc.meet.bean.FixedRoomData
import com.mobile.cc.meet.util.IMServiceTools
import com.mobile.cc.meet.util.MtAdapterTools
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.constants.copyTextToClipboard
import conference.ui.Result2
import app.core.util.NetworkUtil
import com.blankj.utilcode.util.Utils

class FixedRoomViewModel : ViewModel() {

    /**
     * Holds the latest operation's status: Idle while running, then Success or Failure; failures
     * from actions also carry the action and server status.
     */
    val fixedRoomState = MutableLiveData<Result2<FixedRoomData>>()

    /**
     * Last successful room data, written only by dispatchValue.
     */
    val fixedRoomData = MutableLiveData<FixedRoomData>()

    /**
     * 获取固定会议号信息
     */
    fun fetchFixedRoomInfo() {
        // Offline: no coroutine starts; observers get Failure and the user gets a toast.
        if (!NetworkUtil.isNetworkAvailable(Utils.getApp())) {
            fixedRoomState.value = Result2.Failure()
            Toast.makeText(
                Utils.getApp(),
                Utils.getApp().getString(R.string.check_network),
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        viewModelScope.launch {
            // Set on the main thread before the IO work begins.
            fixedRoomState.value = Result2.Idle
            val res = withContext(Dispatchers.IO) {
                // The token is refreshed before the query; only the query's result leaves the
                // block.
                MtAdapterTools.requireInstance().authAccessToken()
                MtAdapterTools.requireInstance().queryFixedRoomInfo()
            }
            // status 0 means success, personalFixedStatus 2 means the fixed room is open
            if (res != null && res.status == 0) {
                // Any other value, such as 0, gives isOpen false.
                val isOpen = res.personalFixedStatus == 2
                val roomID = res.roomId
                val sipHostPasscode = res.sipHostPasscode
                val sipGuestPasscode = res.sipGuestPasscode
                val accessNumber = res.accessNumber
                val fixedRoomData = FixedRoomData(
                    isOpen,
                    roomID,
                    sipHostPasscode,
                    sipGuestPasscode,
                    accessNumber
                )
                // Uses dispatchValue so fixedRoomData is updated before observers of
                // fixedRoomState are notified.
                fixedRoomState.dispatchValue(Result2.Success(fixedRoomData))
            } else {
                // A null reply and a non-zero status both become a Failure with no code.
                fixedRoomState.value = Result2.Failure()
            }
        }
    }

    /**
     * 处理固定会议号相关操作，包括重置固定会议号、关闭固定会议号
     */
    fun handleFixedRoomAction(action: ACTION) {
        // DEFAULT sends nothing and leaves the state untouched.
        if (action == ACTION.DEFAULT) {
            return
        }
        if (!NetworkUtil.isNetworkAvailable(Utils.getApp())) {
            fixedRoomState.value = Result2.Failure()
            Toast.makeText(
                Utils.getApp(),
                Utils.getApp().getString(R.string.check_network),
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        viewModelScope.launch {
            fixedRoomState.value = Result2.Idle
            val res = withContext(Dispatchers.IO) {
                MtAdapterTools.requireInstance().authAccessToken()
                val userInfo = IMServiceTools.getInstance().userInfo
                // The action's ordinal is the operation code sent, so reordering ACTION changes
                // the request; the room ID is null until a success has been stored.
                MtAdapterTools.requireInstance().handleFixedRoomInfo(
                    userInfo.cid,
                    fixedRoomData.value?.roomID,
                    action.ordinal
                )
            }
            if (res != null && res.status == 0) {
                // The open flag comes from the action, not the reply: CLOSE gives false, OPEN and
                // both resets give true.
                when (action) {
                    ACTION.CLOSE -> {
                        val fixedRoomData =
                            FixedRoomData(
                                false,
                                res.roomId,
                                res.sipHostPasscode,
                                res.sipGuestPasscode,
                                res.accessNumber
                            )
                        fixedRoomState.dispatchValue(Result2.Success(fixedRoomData, action))
                    }

                    ACTION.OPEN -> {
                        val fixedRoomData =
                            FixedRoomData(
                                true,
                                res.roomId,
                                res.sipHostPasscode,
                                res.sipGuestPasscode,
                                res.accessNumber
                            )
                        fixedRoomState.dispatchValue(Result2.Success(fixedRoomData, action))
                    }

                    ACTION.RESET, ACTION.FORCE_RESET -> {
                        val fixedRoomData =
                            FixedRoomData(
                                true,
                                res.roomId,
                                res.sipHostPasscode,
                                res.sipGuestPasscode,
                                res.accessNumber
                            )
                        fixedRoomState.dispatchValue(Result2.Success(fixedRoomData, action))
                    }

                    else -> {}
                }

            } else {
                // For a null reply, res?.status.toString() yields the text "null" as the code.
                fixedRoomState.value = Result2.Failure(type = action, code = res?.status.toString())
            }
        }
    }

    fun copyFixedRoomId() {
        // Without loaded room data, nothing is copied and no toast shows.
        val fixedRoom = fixedRoomData.value ?: return
        copyTextToClipboard(Utils.getApp(), fixedRoom.roomID)
        Toast.makeText(
            Utils.getApp(),
            Utils.getApp().getString(R.string.copy_fixed_room_id_success),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Sets the value and, for a success result, also keeps its data in [fixedRoomData].
     */
    fun <T> MutableLiveData<T>.dispatchValue(result: T) {
        // Only Success writes fixedRoomData, and the cast assumes FixedRoomData payloads, as
        // fixedRoomState holds.
        if (result is Result2.Success<*>) {
            fixedRoomData.value = result.data as FixedRoomData
        }
        value = result
    }

    /**
     * Lets a success obtained elsewhere take the same path, keeping fixedRoomData in sync.
     */
    fun publishSuccess(data: Result2.Success<FixedRoomData>) {
        fixedRoomState.dispatchValue(data)
    }
}
