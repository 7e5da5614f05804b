package com.cc.baselibrary.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize supplies the Parcelable code; every field defaults to null.
 */
@Parcelize
data class InputAppData(val roomID: String? = null, val passcode: String? = null, var name: String? = null, var label: String? = null, var origin: String? = null):Parcelable
