package com.cc.baselibrary.bean

data class OwtParticipantUserInfoBean(var uid: String? = null, var name: String? = null)
