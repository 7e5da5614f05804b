package com.cc.baselibrary.bean

/**
 * The info of a group action; reason is e.g. "kBusy" for a callee who is busy.
 */
data class BeanGroupInfo(var reason: String? = null)
