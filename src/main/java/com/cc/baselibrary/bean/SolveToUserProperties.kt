package com.cc.baselibrary.bean

/**
 * 小组成员实体
 */
class SolveToUserProperties(var uid: String?, var cid: String?, var name: String?)
