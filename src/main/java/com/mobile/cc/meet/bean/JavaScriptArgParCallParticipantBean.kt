/*
 * Holds a call type and a mutable list of parties. Each party has a name, number, role and a mute
 * status that starts at 0.
 */
package com.mobile.cc.meet.bean

class JavaScriptArgParCallParticipantBean {
    var type:Int = 0
    var parties:MutableList<PartiesBean> = mutableListOf()
    class PartiesBean(var partyName: String, var partyNumber: String, var roleType: Int) {
        var muteStatus: Int = 0
    }
}
