/*
 * A participant's decoded identity: user id, display name and company id, each defaulting to an
 * empty string.
 */
package com.cc.baselibrary.bean

data class OwtParticipantUserInfoBean(var uid: String = "", var name: String = "", var cid: String = "")
