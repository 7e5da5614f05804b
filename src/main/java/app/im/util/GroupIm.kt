/*
 * Top-level helpers that pass conference group actions to the IMServiceTools singleton: setting
 * group-wide or per-user properties, removing users, answering invites and reading group details.
 * Each one defaults its group id and cid to the values held in ConferenceState at the moment of
 * the call, so callers that omit them act on the current conference group.
 */
package app.im.util

import conference.ui.ConferenceState
import app.solveto.SolveToDetails
import com.cc.baselibrary.arouter.IMService
import com.cc.baselibrary.bean.WillParticipant
import com.mobile.cc.meet.util.IMServiceTools

/**
 * 设置群属性
 * */
fun setUserGroupProperty(type: IMService.UserGroupPropertiesType, value: Int, gid: String = ConferenceState.groupId, cid: String = ConferenceState.groupCid) {
    IMServiceTools.getInstance().setUserGroupProperty(gid, cid, type, value)
}

/**
 * 设置 共享
 * */
fun setShareEnabled(agree: Boolean) {
    // The on/off flag is sent as the integer 1 or 0, the same encoding used for AUTH and CNAME
    // below.
    setUserGroupProperty(IMService.UserGroupPropertiesType.SHARE, if (agree) 1 else 0)
}

/**
 * 设置 权威
 * */
fun setAuthEnabled(agree: Boolean) {
    setUserGroupProperty(IMService.UserGroupPropertiesType.AUTH, if (agree) 1 else 0)
}

/**
 * 设置 cname
 * */
fun setCnameEnabled(agree: Boolean) {
    setUserGroupProperty(IMService.UserGroupPropertiesType.CNAME, if (agree) 1 else 0)


}

/**
 * 设置和人的属性
 * @param type 属性类型
 * @param value 属性值
 * @param users 用户
 * @param gid 群Uid
 * @param gcid 群cid
 *
 * */
fun setParticipantsProperty(
    type: IMService.UserGroupPropertiesType,
    value: Int, users: List<WillParticipant>,
    gid: String = ConferenceState.groupId,
    gcid: String = ConferenceState.groupCid): Boolean {
    // The Boolean comes straight from the service call, so callers learn whether the batch update
    // for these users went through.
    return IMServiceTools.getInstance().setUserGroupPropertyWithUsers(gid, gcid, type, value, users)
}

/**
 * 踢出
 * */
fun kickParticipant(par: WillParticipant, gid: String = ConferenceState.groupId, groupCid: String = ConferenceState.groupCid) {
    // The user is identified by both userId and cId; passing only one would not match the
    // service's removeUser signature.
    IMServiceTools.getInstance().removeUser(gid, groupCid, par.userId, par.cId)
}

/**
 *  设置参与者同意
 * */
fun setParticipantAgreement(par: WillParticipant, isAgree: Boolean, groupId: String = ConferenceState.groupId, groupCid: String = ConferenceState.groupCid) {
    IMServiceTools.getInstance().respondToInvite(isAgree, groupId, groupCid, par.userId, par.cId)
}

/**
 * 获取群信息
 * */
fun getGroupInfo(groupId: String = ConferenceState.groupId, groupCid: String = ConferenceState.groupCid): SolveToDetails {
    // getGroupDetails takes the cid first and the group id second, the reverse of this function's
    // parameter order.
    return IMServiceTools.getInstance().getGroupDetails(groupCid, groupId)
}

/**
 * info 格式为 uid:cid
 * */
fun removeParticipantFromInfo(info: String, groupId: String = ConferenceState.groupId, groupCid: String = ConferenceState.groupCid) {
    // Only the first two parts are used, so "u1:c1:x" removes u1/c1, while a string without a
    // colon throws IndexOutOfBoundsException at list[1].
    val list = info.split(":")
    val targetUid = list[0]
    val targetCid = list[1]
    IMServiceTools.getInstance().removeUser(groupId, groupCid, targetUid, targetCid)
}
