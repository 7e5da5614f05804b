/*
 * Holds a department's id, name and path, and moves through a Parcel by writing the three strings
 * in a fixed order and reading them back in that same order.
 */
package com.mobile.cc.model

import android.os.Parcel
import android.os.Parcelable

data class Department(
    var depId: String,
    var depName: String,
    var depPath: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(depId)
        dest.writeString(depName)
        dest.writeString(depPath)
    }

    companion object {
        /**
         * Exposes CREATOR as a static field, which is where Android looks up a Parcelable's
         * creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Department> = object : Parcelable.Creator<Department> {
            override fun createFromParcel(parcel: Parcel): Department {
                // Reads in write order (id, name, path); changing the order on either side swaps
                // the values.
                return Department(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Department?> {
                return arrayOfNulls(size)
            }
        }
    }
}
