/*
 * Pairs a RosterUser with a linked list of departments so the pair can be passed in a Parcel.
 */
package com.mobile.cc.model

import android.os.Parcel
import android.os.Parcelable
import com.calvovex.adapter.roster.RosterUser
import java.util.LinkedList

data class SelectedRosterUser(var depList:LinkedList<Department>,var rosterUser:RosterUser) :Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The list is written as one serialized object and the user as a parcelable;
        // createFromParcel must read them in this same order.
        dest.writeSerializable(depList)
        dest.writeParcelable(rosterUser,flags)
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up.
     */
    companion object CREATOR : Parcelable.Creator<SelectedRosterUser> {
        override fun createFromParcel(parcel: Parcel): SelectedRosterUser {
            val depList:LinkedList<Department> = parcel.readSerializable() as LinkedList<Department>
            val rosterUser = parcel.readParcelable<RosterUser>(SelectedRosterUser::class.java.classLoader)
            // A null user read from the parcel throws here, because rosterUser is non-null.
            return SelectedRosterUser(depList, rosterUser!!)
        }

        override fun newArray(size: Int): Array<SelectedRosterUser?> {
            return arrayOfNulls(size)
        }
    }
}
