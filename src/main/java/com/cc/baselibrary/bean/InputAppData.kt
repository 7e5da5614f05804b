/*
 * Parcelable holder for five optional strings, flattened and rebuilt by hand in one fixed order.
 */
package com.cc.baselibrary.bean

import android.os.Parcel
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Every field defaults to null.
 */
data class InputAppData(val roomID: String? = null, val passcode: String? = null, var name: String? = null, var label: String? = null, var origin: String? = null):Parcelable {
    /**
     * Writes fields in constructor order, and createFromParcel reads them back in the same
     * sequence, so reordering either side shifts values between fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(roomID)
        parcel.writeString(passcode)
        parcel.writeString(name)
        parcel.writeString(label)
        parcel.writeString(origin)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<InputAppData> {
            override fun createFromParcel(parcel: Parcel) = InputAppData(parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())

            override fun newArray(size: Int) = arrayOfNulls<InputAppData>(size)
        }
    }
}
