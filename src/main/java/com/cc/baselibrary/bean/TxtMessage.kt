package com.cc.baselibrary.bean

/**
 * All four fields are required, non-null, and compared by equals.
 */
data class TxtMessage(val sid :String,
                      val sender: String,
                      val senderName: String,
                      val txtMessage: String)
