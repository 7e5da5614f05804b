/*
 * Sends group meeting invitations, cancellations and answers through ServiceManager.
 * inviteParticipants and cancelParticipants update the WillParticipant objects passed in and keep
 * only those with both a user id and a cid. They feed the kept users to sendCancelNotice, which
 * adds the group, room ids and room name read from meetService.meetingParams.
 */
package app.meet.group

import com.cc.baselibrary.arouter.IMeetService
import com.cc.baselibrary.bean.WillParticipant
import com.mobile.cc.util.MeetServiceTools
import com.calvovex.adapter.group.KeyValue
import com.calvovex.adapter.group.StAnswer
import com.calvovex.adapter.group.StGpAction
import com.calvovex.adapter.group.StGpObject
import com.calvovex.adapter.group.StUser
import app.service.ServiceManager
import java.util.ArrayList

object GroupMeetNotifier {

    /**
     * Looked up once when the object is first used; JvmField exposes it to Java as a plain field.
     */
    @JvmField
    var meetService: IMeetService = MeetServiceTools.getInstance().getService()


    /**
     * 向群成员发送会议邀请或取消通知
     */
    fun sendCancelNotice(
        stUser: List<StUser>,
        cancel: Boolean? = false,
    ) {
        val roomInfo = meetService.meetingParams
        val stGpObject = StGpObject()
        stGpObject.gid = roomInfo["gid"].toString()
        stGpObject.cid = roomInfo["cid"].toString()
        stGpObject.lMember = stUser
        // false sends an invitation, true a cancellation.
        stGpObject.cancel = cancel!!
        stGpObject.setExinfo(
            "roomid",
            roomInfo["roomId"].toString()
        )
        stGpObject.setExinfo("roomName", roomInfo["roomName"].toString())
        ServiceManager.getInstance().inviteGroupUser(stGpObject)
    }


    //参会者 邀请
    fun inviteParticipants(participants: List<WillParticipant>) {
        val users: MutableList<StUser> = ArrayList()
        participants.forEach {
            // Changes the caller's objects: status becomes 1001 and callTime becomes now, even for
            // entries then skipped for missing ids.
            it.status = 1001
            it.callTime = System.currentTimeMillis()
            val stUser = StUser()
            stUser.uid = it.userId
            stUser.cid = it.cId
            if (it.userId.isNotEmpty() && it.cId.isNotEmpty()) {
                users.add(stUser)
            }
        }
        // The notice is still sent when no participant qualified, with an empty member list.
        sendCancelNotice(users)
    }

    //参会者 取消
    fun cancelParticipants(participants: List<WillParticipant>) {
        val users: MutableList<StUser> = ArrayList()
        participants.forEach {
            // callTime is reset to 0 for every entry, while status is left as it was.
            it.callTime = 0L
            val stUser = StUser()
            stUser.uid = it.userId
            stUser.cid = it.cId
            if (it.userId.isNotEmpty() && it.cId.isNotEmpty()) {
                users.add(stUser)
            }
        }
        sendCancelNotice(users, true)
    }

    fun sendAnswer(action: StGpAction, info: KeyValue? = null) {
        val answer = StAnswer()
        answer.obj_owner.cid = action.sCid
        answer.obj_owner.id = action.sGid
        answer.obj_user.id = action.sOuid
        answer.obj_user.cid = action.sOcid
        // A null info means agreement. Any info marks a refusal and is attached as one key/value
        // extra.
        answer.bAgree = info == null
        answer.setExinfo(info?.key, info?.value)
        ServiceManager.getInstance().inviteAnswer(answer)
    }
}
