/*
 * Mutable event holding an optional Type and a string payload that defaults to empty.
 */
package com.cc.baselibrary.bean

class CallParticipantEvent {

    var type: Type? = null
    var data: String = ""

    enum class Type {
        MUTE,//静音
        HANGUP,//挂断
        CANCEL_CALL,//停止呼叫
        MODIFY_NAME,//修改昵称
    }
}
