package com.cc.baselibrary.bean

/**
 * 当单个group的信息下载完成发出此event
 */
class SingleGroupInfoDownloadedEvent(var gid:String)
