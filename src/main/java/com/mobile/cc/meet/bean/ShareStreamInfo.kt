/*
 * Describes a stream's user, audio and video states, and its type, which starts as SHARE_STREAM.
 */
package com.mobile.cc.meet.bean

class ShareStreamInfo {
    var userInfo:WillStreamInfoBean.ShareInfoBean.UserBeanX?=null
    var audioState:Boolean = false
    var videoState:Boolean = false
    var type:StreamType = StreamType.SHARE_STREAM
}
