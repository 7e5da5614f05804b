/*
 * Puts one shared IMService behind a single object, so meeting code can log in, manage groups and
 * members, and read server URLs without finding the service itself. The companion builds the one
 * instance, and its init block asks ARouter to fill service. Every other member forwards to
 * service through !!, so each one throws NullPointerException if no IMService was found. Group
 * details are kept from the first fetch until clearGroupDetailsCache, and userInfo records each
 * value it reads in lastUserInfo.
 */
package com.mobile.cc.meet.util

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.cc.baselibrary.arouter.IMService
import com.cc.baselibrary.bean.WillParticipant
import com.cc.baselibrary.bean.WillUserInfo
import app.solveto.SolveToDetails
import conference.ui.ConferenceState

/**
 * IM的代理工具类
 */
class IMServiceTools private constructor() {
    companion object {
        @JvmField
        val instance = IMServiceTools()
        /**
         * Returns the same object as the instance field, made when the companion is first used.
         */
        fun getInstance(): IMServiceTools {
            return instance
        }
    }

    /**
     * Keeps the first group details fetched; later getGroupDetails calls return them whatever ids
     * they pass, until clearGroupDetailsCache.
     */
    private var cachedGroupDetails: SolveToDetails? = null
    /**
     * Stays null until userInfo is read once, then holds the value from the latest read.
     */
    var lastUserInfo: WillUserInfo? = null
    val userInfo: WillUserInfo
        get() {
            // Each read asks the service again and overwrites lastUserInfo; the !! on the next
            // line throws if the service gives null.
            lastUserInfo = service!!.userInfo
            return lastUserInfo!!
        }

    /**
     * Null until the init block's inject fills it; every forwarding member below depends on it
     * being set.
     */
    @JvmField
    @Autowired
    var service: IMService? = null

    init {
        // Runs while instance is being built, so service is already filled or still null before
        // any caller can reach the object.
        ARouter.getInstance().inject(this)
    }

    val userName: String
        get() = service!!.userName

    val isOnline: Boolean
        get() = service!!.isLogin()

    fun inviteParticipants(participants: List<WillParticipant>?) {
        service!!.inviteParticipants(participants)
    }

    fun cancelParticipants(participants: List<WillParticipant>?) {
        service!!.cancelParticipants(participants)
    }

    fun joinGroup(gid: String?, cid: String?, passcode: String? = "") {
        service!!.applyJoinGroup(gid, cid, passcode)
    }

    /**
     * cId and gId only matter on the first call, or on the first call after clearGroupDetailsCache.
     */
    fun getGroupDetails(cId: String?, gId: String?): SolveToDetails {
        // Only a null cache starts a fetch; if the fetch yields null, the cache stays null, the !!
        // below throws, and the next call fetches again.
        if (cachedGroupDetails == null) {
            cachedGroupDetails = service!!.getGroupDetails(cId, gId)
        }
        return cachedGroupDetails!!
    }

    /**
     * Makes the next getGroupDetails fetch the details again.
     */
    fun clearGroupDetailsCache() {
        cachedGroupDetails = null
    }

    fun setUserGroupProperty(gid: String?, cid: String?, type: IMService.UserGroupPropertiesType?, value: Int) {
        service!!.updateGroupProperties(gid, cid, type, value)
    }

    fun setUserGroupPropertyWithUsers(
            gid: String?, gcid: String?, type: IMService.UserGroupPropertiesType?,
            value: Int, users: List<WillParticipant>?
    ): Boolean {
        // Returns the service's Boolean result unchanged.
        return service!!.setGroupPropertyForUsers(gid, gcid, type, value, users)
    }

    fun respondToInvite(isAgree: Boolean, groupId: String?, groupCid: String?, userId: String?, userCid: String?) {
        service!!.respondToJoinApplication(isAgree, groupId, groupCid, userId, userCid)
    }

    fun requestGroupHistory(cid: String?, gid: String?) {
        service!!.requestGroupHistory(cid, gid)
    }

    fun downloadGroupInfo(cid: String?, gid: String?) {
        service!!.downloadGroupInfo(cid, gid)
    }

    fun setGroupOwner(gid: String?, cid: String?, targetUid: String?, targetCid: String?, passcode: String? = "") {
        service!!.setGroupOwner(gid, cid, targetUid, targetCid, passcode)
    }

    fun removeUser(gid: String?, cid: String?, targetUid: String?, targetCid: String?) {
        service!!.removeGroupMember(gid, cid, targetUid, targetCid)
    }

    fun applyPower(gid: String?, cid: String?, type: String?) {
        service!!.applyPower(gid, cid, type)
    }

    fun registerVisitor(registName: String?): String {
        // Returns the service's string result as it is.
        return service!!.registerVisitor(registName)
    }

    fun login(name: String?, pwd: String?) {
        service!!.login(name, pwd)
    }

    fun logout() {
        service!!.logout()
    }

    /**
     * Reads ConferenceState.groupId and groupCid at call time, so they must already be set.
     */
    fun setAlias(userId: String, cId: String, alias: String) {
        service!!.setMemberAlias(ConferenceState.groupId, ConferenceState.groupCid, userId, cId, alias)
    }

    // 获取服务url
    val docApiServerUrl: String
        get() = service!!.docApiServerUrl
    /**
     * This getter and the ones after it ask the service on every read, with no caching, unlike
     * getGroupDetails.
     */
    val uploadFileUrl: String
        get() = service!!.uploadFileUrl

    val insertApiServerUrl: String
        get() = service!!.insertApiServerUrl

    val meetServerUrl: String
        get() = service!!.meetServerURL

    val policyUrl: String
        get() = service!!.policyURL

    val termUrl: String
        get() = service!!.termURL

    /**
     * Passes serverNumber straight through, so the service decides which URL each number maps to.
     */
    fun getConfigUrl(serverNumber: Long): String {
        return service!!.getConfigURL(serverNumber)
    }
}
