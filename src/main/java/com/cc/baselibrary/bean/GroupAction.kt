/*
 * Mutable group event holding a command code, inviter details, group settings and member list.
 */
package com.cc.baselibrary.bean

/**
 * 群主动作事件
 */
class GroupAction{
    var iCmd= 0
    var msgId=""
    var inviterId=""
    var inviterCid=""
    var inviterName=""
    var gid:String? = null
    var gName:String? = null
    var sSet:GroupSetting? = null
    /**
     * Starts as an empty list rather than null, though null is allowed.
     */
    var lgMember:MutableList<GroupUser>? = mutableListOf()
    var mDetail:String? = null
    var isCancelInvite:Boolean = false
    var reason :Int = 0
    var info: String? = ""
    var needUpdateGroupInfo = true
   /**
    * Omits mDetail, isCancelInvite, reason, info and needUpdateGroupInfo from the text.
    */
   override fun toString(): String {
        return "GroupAction(iCmd=$iCmd, msgId=$msgId, inviterId=$inviterId, inviterCid=$inviterCid, inviterName=$inviterName, gid=$gid, gName=$gName, sSet=$sSet, lgMember=$lgMember)"
    }

    data class GroupSetting(
        val type: String,
        val value: Int
    )

    data class GroupUser(
        val uid: String,
        val cid: String,
        val name: String
    )
}
