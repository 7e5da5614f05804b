/*
 * Carries a fixed meeting room's open flag, number, passcodes and access number. It flattens them
 * into a Parcel and rebuilds them so the object can pass between Android components.
 */
package com.mobile.cc.meet.bean

import android.os.Parcel
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

class FixedRoomData(
        var open:Boolean,
        var roomID:String,//会议号码
        val hostPasscode:String,//主持人密码
        val passcode:String,//参会密码
        val accessNumber: String//会议接入码
):Parcelable {
    /**
     * The write order here must match the read order in createFromParcel. The boolean open is
     * written as 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (open) 1 else 0)
        parcel.writeString(roomID)
        parcel.writeString(hostPasscode)
        parcel.writeString(passcode)
        parcel.writeString(accessNumber)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FixedRoomData> {
            // Reads fields back in the order they were written. Any null string throws here
            // because of the !! operator.
            override fun createFromParcel(parcel: Parcel) = FixedRoomData(parcel.readInt() != 0,
                parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<FixedRoomData>(size)
        }
    }
}
