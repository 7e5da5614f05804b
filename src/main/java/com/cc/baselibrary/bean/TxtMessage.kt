package com.cc.baselibrary.bean

/**
 * All four fields are compared by equals. The sender's are null on one's own group messages
 * (ServiceManager fills them for one-to-one chats only).
 */
data class TxtMessage(val sid :String,
                      val sender: String?,
                      val senderName: String?,
                      val txtMessage: String)
