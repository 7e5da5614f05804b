package com.cc.baselibrary.bean

/**
 * 被挤下线的event; subType is the kick-out type that LoginManager maps from the result code.
 */
class RemoveOutEvent(val subType: Int)
