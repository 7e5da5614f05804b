/*
 * Carries a document event name and whether it should be shown.
 */
package com.mobile.cc.meet.bean

data class DocEvent (var event:String, val show:Boolean)
