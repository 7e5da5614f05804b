/*
 * Pairs a position id with its volume and an optional speaker name.
 */
package com.mobile.cc.meet.bean

data class AudioData (val potionId:String,val volume:Int,val speakerName:String?)
