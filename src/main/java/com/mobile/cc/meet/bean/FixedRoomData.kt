package com.mobile.cc.meet.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The codes are fixed once built, while open and roomID stay mutable.
 */
@Parcelize
class FixedRoomData(
        var open:Boolean,
        var roomID:String,//会议号码
        val hostPasscode:String,//主持人密码
        val passcode:String,//参会密码
        val accessNumber: String//会议接入码
):Parcelable
