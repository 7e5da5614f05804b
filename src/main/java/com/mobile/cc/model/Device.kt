/*
 * Plain data holder for a device's id, type and integer timestamp.
 */
package com.mobile.cc.model

data class Device(

        val devId:String,

        val devType:String,
        val timestamp:Int
)
