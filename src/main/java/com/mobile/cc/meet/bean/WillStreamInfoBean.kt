package com.mobile.cc.meet.bean

/**
 * A conference stream's source info as the server sends it (RemoteStream.streamSourceInfoJsonFormat):
 * type "forward" is a participant's forwarded stream, info.type "streaming" an inserted stream, and
 * shareInfo names who shares a screen.
 */
class WillStreamInfoBean {
    var id: String = ""
    var type: String? = null
    var info: InfoBean = InfoBean()
    var media: MediaBean? = null
    var shareInfo: ShareInfoBean = ShareInfoBean()

    class InfoBean {
        var owner: String? = null
        var type: String? = null
    }

    class MediaBean {
        var audio: StatusBean? = null
        var video: StatusBean? = null
    }

    class StatusBean {
        var status: String? = null
    }

    class ShareInfoBean {
        var user: UserBeanX? = null
        var platform: String = ""

        class UserBeanX {
            var uid: String? = null
            var cid: String? = null
            var name: String = ""
        }
    }
}
