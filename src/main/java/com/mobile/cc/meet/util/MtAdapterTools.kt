/*
 * Wraps one native MtSdk handle in a lazily built singleton and exposes room operations as calls
 * that fill a request object, pass it with the handle to MtSdk and mostly turn the returned status
 * into an ApiResult through createResult. Room-scoped calls read mRoomId, which createRoom and
 * joinRoom set, while the token refresh and recording calls read ConferenceState.roomId instead.
 * authAccessToken sets the servers and the user on the handle before it fetches a token, and
 * setServer adds two more server addresses read from IMServiceTools. getRoomStatus, getRoomInfo,
 * joinRoom and getRoomVideoLayout also copy results into the shared ConferenceState, and the first
 * two cache their responses for the FromCache getters. The InterCut pause, resume and seek methods
 * first read the current playback through queryRoomFile and use its status to decide whether to
 * call the SDK at all.
 */
package com.mobile.cc.meet.util

import android.text.TextUtils
import android.util.Log
import com.cc.baselibrary.BaseApplication
import com.cc.baselibrary.bean.InputAppData
import com.cc.baselibrary.bean.WillUserInfo
import com.cc.baselibrary.util.LogUtil
import com.jalritec.adapter.Logger
import com.jalritec.adapter.MtSdk
import com.jalritec.adapter.mtsdk.ChangeRoomAudioReq
import com.jalritec.adapter.mtsdk.ChangeRoomAudioRes
import com.jalritec.adapter.mtsdk.ChangeRoomViewIntervalReq
import com.jalritec.adapter.mtsdk.ChangeRoomViewIntervalRes
import com.jalritec.adapter.mtsdk.CreateRoomReq
import com.jalritec.adapter.mtsdk.CreateRoomRes
import com.jalritec.adapter.mtsdk.DeleteRoomReq
import com.jalritec.adapter.mtsdk.DeleteRoomRes
import com.jalritec.adapter.mtsdk.GetRoomInfoReq
import com.jalritec.adapter.mtsdk.GetRoomInfoRes
import com.jalritec.adapter.mtsdk.GetRoomStatusReq
import com.jalritec.adapter.mtsdk.GetRoomStatusRes
import com.jalritec.adapter.mtsdk.GetVoiceActiveLayoutReq
import com.jalritec.adapter.mtsdk.GetVoiceActiveLayoutRes
import com.jalritec.adapter.mtsdk.JoinRoomReq
import com.jalritec.adapter.mtsdk.JoinRoomRes
import com.jalritec.adapter.mtsdk.KickParticipantReq
import com.jalritec.adapter.mtsdk.KickParticipantRes
import com.jalritec.adapter.mtsdk.LayoutForSet
import com.jalritec.adapter.mtsdk.MixInfoForSet
import com.jalritec.adapter.mtsdk.RefreshTokenReq
import com.jalritec.adapter.mtsdk.RefreshTokenRes
import com.jalritec.adapter.mtsdk.RoomViewInterval
import com.jalritec.adapter.mtsdk.SetRoomViewModeReq
import com.jalritec.adapter.mtsdk.SetRoomViewModeRes
import com.jalritec.adapter.mtsdk.SetVoiceActiveStatusReq
import com.jalritec.adapter.mtsdk.SetVoiceActiveStatusRes
import com.jalritec.adapter.mtsdk.StartRecordingReq
import com.jalritec.adapter.mtsdk.StartRecordingRes
import com.jalritec.adapter.mtsdk.StopRecordingReq
import com.jalritec.adapter.mtsdk.StopRecordingRes
import com.jalritec.adapter.mtsdk.UpdateStreamsReq
import com.jalritec.adapter.mtsdk.UpdateStreamsRes
import com.jalritec.adapter.mtsdk.User
import com.jalritec.adapter.mtsdk.UserPermissionReq
import com.jalritec.adapter.mtsdk.UserPermissionRes
import com.jalritec.adapter.mtsdk.VoiceLayout
import com.jalritec.adapter.mtsdk.cvapi.PersonalFixedReq
import com.jalritec.adapter.mtsdk.cvapi.PersonalFixedRes
import com.jalritec.adapter.mtsdk.cvapi.QueryPersonalFixedReq
import com.jalritec.adapter.mtsdk.cvapi.QueryPersonalFixedRes
import com.jalritec.adapter.mtsdk.docshare.DocShareInfoReq
import com.jalritec.adapter.mtsdk.docshare.DocShareInfoRes
import com.jalritec.adapter.mtsdk.docshare.MeetSharingFile
import com.jalritec.adapter.mtsdk.docshare.MeetSharingFileListReq
import com.jalritec.adapter.mtsdk.docshare.MeetSharingFileListRes
import com.jalritec.adapter.mtsdk.intercut.InterCutChangeOwnerReq
import com.jalritec.adapter.mtsdk.intercut.InterCutChangeOwnerRes
import com.jalritec.adapter.mtsdk.intercut.InterCutPauseReq
import com.jalritec.adapter.mtsdk.intercut.InterCutPauseRes
import com.jalritec.adapter.mtsdk.intercut.InterCutPlayReq
import com.jalritec.adapter.mtsdk.intercut.InterCutPlayRes
import com.jalritec.adapter.mtsdk.intercut.InterCutQueryReq
import com.jalritec.adapter.mtsdk.intercut.InterCutQueryRes
import com.jalritec.adapter.mtsdk.intercut.InterCutResumeReq
import com.jalritec.adapter.mtsdk.intercut.InterCutResumeRes
import com.jalritec.adapter.mtsdk.intercut.InterCutSeekReq
import com.jalritec.adapter.mtsdk.intercut.InterCutSeekRes
import com.jalritec.adapter.mtsdk.intercut.InterCutStopReq
import com.jalritec.adapter.mtsdk.intercut.InterCutStopRes
import com.jalritec.adapter.mtsdk.intercut.StopPullInterCutStreamReq
import com.jalritec.adapter.mtsdk.intercut.StopPullInterCutStreamRes
import com.mobile.cc.meet.bean.UserInfo
import app.core.util.JsonUtils
import app.core.util.LocalSettings
import conference.ui.ConferenceState
import com.mobile.cc.meet.conf.participant.data.ParsRep
import app.im.util.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.util.Collections

class MtAdapterTools private constructor() {
    private val mTag = MtAdapterTools::class.java.simpleName
    /**
     * Assigned only inside authAccessToken and read nowhere else here, so reading it before that
     * call would throw for an uninitialized lateinit.
     */
    private lateinit var userInfo: WillUserInfo

    /**
     * Returned by getRoomToken and left as an empty string until joinRoom stores the room token
     * from the join response.
     */
    private var mMCToken: String? = ""//joinroom返回

    /**
     * Target room for most requests here; createRoom overwrites it with the new room id and
     * joinRoom with the id it is given.
     */
    var mRoomId = ""
        get() = field


    /**
     * Native SDK handle from JniSdkCreate in the instance init, passed as the first argument of
     * every MtSdk call.
     */
    var lpSdk: Long = 0
        get() = field

    /**
     * Last successful room status and room info responses; they stay null until the first HTTP 200
     * and are not cleared when a later call fails.
     */
    private var roomStatus: GetRoomStatusRes? = null
    private var roomInfo: GetRoomInfoRes? = null


    /**
     * Builds the ApiResult that most methods return. On any code other than 200 it reads the SDK's
     * last error code and message, so it must run right after the SDK call whose failure it
     * reports, before another MtSdk call can replace that error.
     */
    private fun createResult(httpCode: Int, resultInfo: String = ""): ApiResult {
        val resultBean = ApiResult(httpCode)
        if (httpCode != HttpURLConnection.HTTP_OK) {
            val errorCode = MtSdk.JniGetLastErrcoCode(lpSdk)
            resultBean.lastErrorCode = errorCode
            val errorMsg = MtSdk.JniGetLastErrorMsg(lpSdk)
            resultBean.lastErrorMessage = errorMsg
        }
        resultBean.resultInfo = resultInfo
        // 记录调用方的方法名，跳过默认参数生成的方法
        var methodName = Thread.currentThread().stackTrace[3].methodName
        if (methodName.contains("\$default")) {
            methodName = Thread.currentThread().stackTrace[4].methodName
        }
        LogUtil.writeLog(mTag, "appSerRes:$methodName=$resultBean")
        return resultBean
    }


    /**
     * Order matters: both server addresses and the user (uid, cid, sid from IMServiceTools) are
     * set on the handle before JniGetToken, so the token request uses them.
     */
    fun authAccessToken(): ApiResult {
        MtSdk.JniSetCvapiServer(lpSdk, IMServiceTools.getInstance().getConfigUrl(18L))
        MtSdk.JniSetServer(lpSdk, IMServiceTools.getInstance().meetServerUrl)
        val user = User()
        userInfo = IMServiceTools.getInstance().userInfo
        user.uid = userInfo.uid
        user.cid = userInfo.cid
        user.sid = userInfo.sid
        LogUtil.d(mTag, "MtAdapterTools set user uid  ${userInfo.uid}, sid ${userInfo.sid}")
        MtSdk.JniSetUser(lpSdk, user)
        val httpCode = MtSdk.JniGetToken(lpSdk)
        return createResult(httpCode)
    }

    /**
     * 刷新sessionToken
     */
    fun refreshSessionToken(): ApiResult {
        // Uses ConferenceState.roomId, not mRoomId, so the room refreshed is the one the shared
        // conference state holds.
        val req = RefreshTokenReq()
        req.room_id = ConferenceState.roomId
        val res = RefreshTokenRes()
        val mRefreshSessionToken = MtSdk.JniRefreshTokenRes(lpSdk, req, res)
        return createResult(mRefreshSessionToken)
    }

    fun deleteRoom(): ApiResult {
        // Deletes whichever room mRoomId holds at the moment, whether it came from createRoom or
        // joinRoom.
        val roomId = DeleteRoomReq(mRoomId)
        val bean = DeleteRoomRes()
        val resultCode = MtSdk.JniDeleteRoom(lpSdk, roomId, bean)
        return createResult(resultCode)
    }

    /**
     * 创建会议
     */
    fun createRoom(topic: String): ApiResult {
        // The second and third arguments are fixed values sent with every create request.
        val roomReq = CreateRoomReq(topic, "cc", 0)

        // mRoomId is set from bean.id whatever code JniCreateRoom returns, so later room calls
        // target that id.
        val bean = CreateRoomRes()
        val createRoomResponseCode = MtSdk.JniCreateRoom(lpSdk, roomReq, bean)
//    会议ID
        mRoomId = bean.id

        return createResult(createRoomResponseCode)
    }

    /**
     * 更改房间布局，从而实现个性化定制
     */
    suspend fun changeRoomVideoLayout(
        voiceLayout: VoiceLayout?,
        settleStream: Map<String, UserInfo>?
    ): ApiResult = withContext<ApiResult>(
        Dispatchers.IO
    ) {
        // With no layout or no regions, a single "common" mix set to automatic is sent. Otherwise
        // the "common" mix is set to manual with the layout id, and each region gets the user
        // found under its id in settleStream, which must then be non-null.
        val mixinfoSet = SetRoomViewModeReq(mRoomId)
        val mixInfoParam: MutableList<MixInfoForSet> = ArrayList()
        val region = voiceLayout?.region
        if (region == null) {
            val mixinfo = MixInfoForSet()
            mixinfo.name = "common"
            mixinfo.manual = false
            mixInfoParam.add(mixinfo)
        } else {
            val mixinfo = MixInfoForSet()
            mixinfo.name = "common"
            mixinfo.manual = true
            mixinfo.layoutid = voiceLayout!!.id
            for (regionForGet in region) {
                // A region id missing from settleStream gives a null user, so that region's name,
                // cid, uid and stream id are sent as null.
                val userInfo: UserInfo? = settleStream!![regionForGet.id]
                val contact = ParsRep.findJoinedByUser(userInfo)
                // Each value is a "num/den" fraction string, e.g. left_num 1 and left_den 4 give
                // "1/4". They are passed in the order left, top, width, height.
                val height = "${regionForGet.height_num}/${regionForGet.height_den}"
                val width = "${regionForGet.width_num}/${regionForGet.width_den}"
                val left = "${regionForGet.left_num}/${regionForGet.left_den}"
                val top = "${regionForGet.top_num}/${regionForGet.top_den}"
                val participant = LayoutForSet(
                    regionForGet.id,
                    userInfo?.name,
                    userInfo?.cid,
                    userInfo?.uid,
                    contact?.streamId,
                    regionForGet.shape,
                    left,
                    top,
                    width,
                    height
                )
                mixinfo.customLayout.add(participant)
            }
            mixInfoParam.add(mixinfo)
        }
        mixinfoSet.mixInfos = mixInfoParam
        return@withContext createResult(
            MtSdk.JniSetRoomViewMode(
                lpSdk,
                mixinfoSet,
                SetRoomViewModeRes()
            )
        )
    }

    /**
     * 修改会议的轮询间隔
     */
    fun postRoomsStatusPollingInterval(intervals: Int): ApiResult {
        // Sends one interval entry for the "common" mix only; how the SDK reads intervals is
        // decided on its side.
        val viewIntervalReq = ChangeRoomViewIntervalReq(mRoomId)

        val mMixImts =
            RoomViewInterval(intervals, "common")
        viewIntervalReq.getMixInfos().add(mMixImts)
        val viewIntervalRes = ChangeRoomViewIntervalRes()
        val resultCode = MtSdk.JniChangeRoomViewInterval(lpSdk, viewIntervalReq, viewIntervalRes)
        return createResult(resultCode)

    }


    /**
     * Keeps the part before the first dash and appends "-recording": "abc-1-2" gives
     * "abc-recording", and an id with no dash such as "abc" also gives "abc-recording".
     */
    private fun switchToRecordId(streamId: String): String = "${streamId.split("-")[0]}-recording"


    /**
     * 开始录制
     */
    fun postStartRecording(audioSteamId: String, videoStreamId: String): ApiResult {
        // Both stream ids go through switchToRecordId, so two streams sharing the same first
        // segment map to the same recording id.
        val req = StartRecordingReq(
            ConferenceState.roomId,
            switchToRecordId(audioSteamId),
            switchToRecordId(videoStreamId)
        )
        val res = StartRecordingRes()
        val code = MtSdk.JniStartRecording(lpSdk, req, res)
        // resultInfo carries the recording id from the response, so callers can read it from the
        // ApiResult.
        return createResult(code, res.id)
    }


    /**
     * 停止录制
     */
    fun postStopRecording(): ApiResult? {
        // Stops the recording whose id is currently in recordingIdLiveData, which getRoomInfo
        // fills; a null or empty value is passed as is.
        val req =
            StopRecordingReq(ConferenceState.roomId, ConferenceState.recordingIdLiveData.value)
        val res = StopRecordingRes()
        return createResult(MtSdk.JniStopRecording(lpSdk, req, res))
    }

    /**
     * 改变房间音频激励状态
     */
    fun postRoomsStatusAudioWetherActive(active: Boolean): ApiResult {
        // The "inactive" value sent here is the same string getRoomStatus compares against when it
        // sets allAudioActive.
        val changeRoomAudioReq = ChangeRoomAudioReq(
            mRoomId, if (active) {
                "active"
            } else {
                "inactive"
            }
        )
        val changeRoomAudioRes = ChangeRoomAudioRes()
        val resultCode = MtSdk.JniChangeRoomAudio(lpSdk, changeRoomAudioReq, changeRoomAudioRes)
        return createResult(resultCode)
    }


    fun deleteRoomParticipant(participantId: String): ApiResult {
        // Removes participantId from the room in mRoomId.
        val req = KickParticipantReq(mRoomId, participantId)
        val res = KickParticipantRes()
        val resultCode = MtSdk.JniKickParticipant(lpSdk, req, res)
        return createResult(resultCode)
    }


    /*更新会议室的音频流*/
    fun postRoomStreamAudioStatus(streamId: String, active: Boolean): ApiResult {
        // The action is "startAudio" or "stopAudio"; the three trailing empty strings fill the
        // request's remaining fields.
        val updateStreamReq = UpdateStreamsReq(
            mRoomId, streamId, if (active) {
                "startAudio"
            } else {
                "stopAudio"
            }, "", "", ""
        )
        val updateStreamRes = UpdateStreamsRes()
        val resultCode = MtSdk.JniUpdateStream(lpSdk, updateStreamReq, updateStreamRes)
        return createResult(resultCode)
    }


    /**
     * Updates shared state only on HTTP 200; any other code leaves roomStatus and ConferenceState
     * as they were.
     */
    fun getRoomStatus(): ApiResult {
        LogUtil.d(mTag, "getRoomStatus room id $mRoomId")
        val roomStatusReq = GetRoomStatusReq(mRoomId)
        val roomStatusRes = GetRoomStatusRes()
        val status = MtSdk.JniGetRoomStatus(lpSdk, roomStatusReq, roomStatusRes)
        if (status == HttpURLConnection.HTTP_OK) {
            roomStatus = roomStatusRes
            // The current user counts as host only when its uid equals the room's compere_uid.
            val videoEnableNotify = IMServiceTools.getInstance().userInfo.uid == roomStatus!!.compere_uid
            ConferenceState.isHost = videoEnableNotify
            // Any audio value other than "inactive", including null, sets allAudioActive to true.
            ConferenceState.allAudioActive = roomStatus!!.audio != "inactive"
            ConferenceState.displayName = roomStatus!!.roomName ?: ""
            ConferenceState.shortLink = roomStatus!!.shortlink ?: ""
            // The host uid and server address are published only when no group meeting detail is
            // set.
            if (ConferenceState.groupMeetDetail == null) {
                ConferenceState.hostUidLiveData.postValue(roomStatus!!.compere_uid)
                ConferenceState.serverAddress = mRoomId
            }
            LogUtil.writeLog(mTag, "getRoomStatusRes.audio is : " + roomStatusRes.audio)
            LogUtil.writeLog(mTag, "WillRoomStatus.allAudioActive:" + ConferenceState.allAudioActive)
            // Reads the cache assigned a few lines above. For the "common" mix, a manual layout
            // with 4 current entries gives layoutMode 4 and an automatic one gives 0.
            for (mixInfo in getRoomStatusFromCache().getMixInfos()) {
                if (mixInfo.name == "common") {
                    if (mixInfo.isManual()) {
                        ConferenceState.layoutMode = mixInfo.getCurLayout().size
                    } else {
                        ConferenceState.layoutMode = 0
                    }
                    ConferenceState.pollingInterval = mixInfo.getMixInterval()
                }
            }
        }
        return createResult(status)
    }

    /**
     * Both getters return a new empty response when nothing is cached, without storing it, so
     * callers never get null.
     */
    fun getRoomStatusFromCache(): GetRoomStatusRes = roomStatus ?: GetRoomStatusRes()

    fun getRoomInfoFromCache(): GetRoomInfoRes = roomInfo ?: GetRoomInfoRes()


    /**
     * Makes up to three attempts and stops at the first 200: codes 500 then 200 mean two calls.
     * The same response object is reused across attempts.
     */
    fun getRoomInfo(): ApiResult {
        val roomInfoReq = GetRoomInfoReq(mRoomId)
        val roomInfoRes = GetRoomInfoRes()
        // try retry 3 time
        var tryTime = 0
        var status = 0
        while (tryTime < 3 && status != HttpURLConnection.HTTP_OK) {
            tryTime++
            status = MtSdk.JniGetRoomInfo(lpSdk, roomInfoReq, roomInfoRes)
        }
        if (status == HttpURLConnection.HTTP_OK) {
            roomInfo = roomInfoRes
            ConferenceState.startTime = roomInfoRes.createdTime.toLong()
            ConferenceState.initiator = roomInfoRes.initiator
            ConferenceState.initiatorName = roomInfoRes.initiatorName
            ConferenceState.displayName = roomInfoRes.topic ?: ""
            ConferenceState.shortLink = roomInfoRes.shortlink ?: ""
            ConferenceState.hostShortLink = roomInfoRes.hostshortlink ?: ""
            ConferenceState.multiview = roomInfoRes.multiview
            ConferenceState.resolution = roomInfoRes.resolution ?: ""
            ConferenceState.partyLimit = roomInfoRes.partyLimit
            ConferenceState.sipHostUrl = roomInfoRes.sipHostURL ?: ""
            ConferenceState.mobileScreenSharing = roomInfoRes.mobileScreenSharing
            // Only the values "1" and "2" turn unattended dial-out on; any other value, including
            // null, turns it off.
            ConferenceState.unattendedDialout = (
                roomInfoRes.unattendedDialout == "1" || roomInfoRes.unattendedDialout == "2"
            )

            ConferenceState.voiceActivatedLiveData.postValue(roomInfoRes.voiceActivatedStatus != 0)
            LogUtil.writeLog(mTag, "WillRoomStatus.sipHostURL is " + ConferenceState.sipHostUrl)
            // When recording is on, the id of each recorder whose stop value is 0 is posted; with
            // several such recorders the last one posted wins. If none has stop 0, nothing is
            // posted and the old id stays.
            if (roomInfoRes.recordStatus != 0) {
                for (recorder in roomInfoRes.recorderInfo) {
                    if (recorder.stop == 0L) {
                        ConferenceState.recordingIdLiveData.postValue(recorder.id)
                    }
                }
            } else {
                ConferenceState.recordingIdLiveData.postValue("")
            }
        }
        return createResult(status)
    }


    /**
     * Alias that runs authAccessToken and returns its result unchanged.
     */
    fun initUserInfoAndAuthAccessToken(): ApiResult = authAccessToken()
    /**
     * 加入会议
     * @param name 用户别名
     * @param roomId 会议Id
     * @param force 强制加入
     * @param inputAppData 其他参数
     */
    fun joinRoom(name: String?, roomId: String?, force: Boolean, inputAppData: InputAppData?): ApiResult {
        // A null roomId throws here, before any SDK call or saved setting.
        mRoomId = roomId!!
        // The joined id is saved to local settings only when the origin is not "acme" and no group
        // meeting detail is set.
        if (!TextUtils.equals(inputAppData?.origin, "acme")) {
            if (ConferenceState.groupMeetDetail == null) {
                LocalSettings.putString(
                    BaseApplication.application,
                    "joined_conf_id_key",
                    mRoomId
                )
            }
        }
        LogUtil.d(mTag, "join room id $roomId")
        val roomReq = JoinRoomReq(IMServiceTools.getInstance().userInfo.sid,"","",roomId,force,inputAppData?.label)
        val mJoinRoomRes = JoinRoomRes()
        // The fields below are copied from the response whatever httpCode is, with nulls stored as
        // empty strings.
        val httpCode = MtSdk.JniJoinRoom(lpSdk, roomReq, mJoinRoomRes)
        mMCToken = mJoinRoomRes.roomToken

        ConferenceState.conferenceId = mRoomId
        ConferenceState.roomCid = mJoinRoomRes.getCid() ?: ""
        ConferenceState.groupId = mJoinRoomRes.getGroupid() ?: ""
        ConferenceState.displayName = mJoinRoomRes.topic ?: ""
//        当前会议的sessionToken
        ConferenceState.sessionToken = mJoinRoomRes.sessionToken ?: ""
        LogUtil.d(mTag, "join room finish get group id " + mJoinRoomRes.getGroupid())
        return createResult(httpCode)
    }


    //获取权限
    fun getUserPermission(): UserPermissionRes? {
        // The SDK's return code is not checked, so the response comes back as the SDK left it
        // after the call.
        val payload = UserPermissionReq()
        val mUserPermissionRes = UserPermissionRes()
        MtSdk.JniUserPermission(lpSdk, payload, mUserPermissionRes)
        return mUserPermissionRes
    }

    fun getRoomId(): String = mRoomId

    fun getRoomToken(): String? = mMCToken


//    激励

    /**
     * 设置激励
     * @param active 为true时设为on，否则设为off
     */
    suspend fun setVoiceActiveStatue(active: Boolean): ApiResult = withContext(Dispatchers.IO) {
        // Runs on the IO dispatcher and sends "on" or "off" for the room in mRoomId.
        val req = SetVoiceActiveStatusReq()
        req.status = if (active) "on" else "off"
        req.room_id = mRoomId
        val res = SetVoiceActiveStatusRes()
        return@withContext createResult(MtSdk.SetVoiceActive(lpSdk, req, res))
    }

    /**
     * 获取可用的音频激励的自定义布局
     */
    fun getRoomVideoLayout(): List<VoiceLayout>? {
        val req = GetVoiceActiveLayoutReq()
        req.room_id = mRoomId
        val res = GetVoiceActiveLayoutRes()
        // The ApiResult is created only for its logging; the method returns layouts, not a status.
        val code = MtSdk.GetVoiceActiveLayout(lpSdk, req, res)
        createResult(code)
        LogUtil.d(mTag, "获取布局池信息数量" + res.layouts.size)
        // When the server returns no layouts, the bundled asset layout_info.json is parsed and
        // null entries are dropped.
        val layoutInfo = if (res.layouts.isEmpty()) {
            val assets = BaseApplication.application.assets
            val open = assets.open("layout_info.json")
            val buffer = ByteArray(open.available())
            open.read(buffer)
            open.close()
            JsonUtils.parseList(String(buffer), VoiceLayout::class.java).filterNotNull()
        } else {
            res.layouts
        }
        // The list is stored read-only in ConferenceState, and the same list is returned.
        ConferenceState.voiceLayouts = Collections.unmodifiableList(layoutInfo)
        return ConferenceState.voiceLayouts
    }

    fun play(request: InterCutPlayReq): ApiResult {
        request.room_id = mRoomId
        val respond = InterCutPlayRes()
        Log.d(mTag, "play request: ${JsonUtils.toPrettyJson(request)}")
        // Success comes from respond.results being "success"; otherwise the response's errcode
        // becomes the code, and resultInfo always holds errcode as a string.
        MtSdk.InterCutPlay(lpSdk, request, respond)
        Log.d(mTag, "play result: ${JsonUtils.toPrettyJson(respond)}")
        val code = if (respond.results == "success") HttpURLConnection.HTTP_OK else respond.errcode
        return createResult(code, respond.errcode.toString())
    }

    /**
     * 暂停播放中间剪辑请求
     */
    fun onPauseFile(): ApiResult {
        // Status 2 sends a pause for the entry at nowplayseq; status 3 returns 200 without any
        // call; any other status returns ApiResult(0).
        val queryRespond = queryRoomFile()
        // 2: 播放中
        if (queryRespond.status == 2 && queryRespond.infos.isNotEmpty()) {
            val info = queryRespond.infos[queryRespond.nowplayseq]
            val request = InterCutPauseReq()
            request.room_id = mRoomId
            request.recordurl = info.url
            val respond = InterCutPauseRes()
            MtSdk.InterCutPause(lpSdk, request, respond)
            val code = if (respond.results == "success") HttpURLConnection.HTTP_OK else respond.errcode
            return createResult(code, respond.errcode.toString())
        }
        // 3: 已暂停
        return if (queryRespond.status == 3) {
            ApiResult(HttpURLConnection.HTTP_OK)
        } else {
            ApiResult(0)
        }
    }

    fun onResumeFile(): ApiResult {
        val queryRespond = queryRoomFile()
        // 3: 已暂停
        if (queryRespond.status == 3 && queryRespond.nowplayseq in queryRespond.infos.indices) {
            val info = queryRespond.infos[queryRespond.nowplayseq]
            val request = InterCutResumeReq()
            request.room_id = mRoomId
            request.recordurl = info.url
            val respond = InterCutResumeRes()
            MtSdk.InterCutResume(lpSdk, request, respond)
            val code = if (respond.results == "success") HttpURLConnection.HTTP_OK else respond.errcode
            return createResult(code, respond.errcode.toString())
        }
        // 2: 播放中
        return if (queryRespond.status == 2) {
            ApiResult(HttpURLConnection.HTTP_OK)
        } else {
            ApiResult(0)
        }
    }

    /**
     * progress is a percentage of the reported duration: duration 300000 and progress 25 give
     * seektime 75000, using integer division.
     */
    fun modifyFilePlayProgress(progress: Long): ApiResult {
        val queryRespond = queryRoomFile()
        // Seeking is allowed while playing or paused, and only when nowplayseq indexes infos;
        // otherwise ApiResult(0) is returned and nothing is sent.
        return if ((queryRespond.status == 2
            || queryRespond.status == 3) && queryRespond.nowplayseq in queryRespond.infos.indices
        ) {
            val respond = InterCutSeekRes()
            val request = InterCutSeekReq()
            request.recordurl = queryRespond.infos[(queryRespond.nowplayseq)].url
            request.room_id = mRoomId
            request.seektime = queryRespond.duration * progress / 100
            Log.d(mTag, "modifyFilePlayProgress request: ${JsonUtils.toPrettyJson(request)}")
            MtSdk.InterCutSeek(lpSdk, request, respond)
            val code = if (respond.results == "success") HttpURLConnection.HTTP_OK else respond.errcode
            // resultInfo carries realseektime from the response, the position the SDK reports
            // after the seek.
            createResult(code, respond.realseektime.toString())
        } else {
            ApiResult(0)
        }
    }


    fun getShareDocInfo(): DocShareInfoRes? {
        val req = DocShareInfoReq(this.mRoomId, "")
        val res = DocShareInfoRes()
        val code = MtSdk.DocShareInfo(lpSdk, req, res)
        Log.d(mTag, "get doc share info code $code")
        // Returns the response only on HTTP 200 and null for any other code.
        return if (code == HttpURLConnection.HTTP_OK) res else null
    }

    fun queryRoomFile(): InterCutQueryRes {
        val request = InterCutQueryReq()
        request.room_id = mRoomId
        // "all" asks for every entry in the room, not for a single URL.
        request.recordurl = "all"
        val respond = InterCutQueryRes()
        MtSdk.InterCutQuery(lpSdk, request, respond)
        // The logged code is 200 whenever infos is non-empty, whatever MtSdk returned; callers get
        // the raw response and check its status themselves.
        val code = if (respond.infos.isNotEmpty()) HttpURLConnection.HTTP_OK else respond.errcode
        createResult(code, respond.errcode.toString())
        Log.d(mTag, "queryRoomFile: ${JsonUtils.toPrettyJson(respond)}")
        return respond
    }

    fun getAllInsertFile(): List<MeetSharingFile> {
        val request = MeetSharingFileListReq()
        request.roomId = mRoomId
        // The status and type filters are fixed values sent as they are; the list is then filtered
        // by host role below.
        request.status = listOf(5)
        request.type = 1
        val respond = MeetSharingFileListRes()
        val code = MtSdk.MeetSharingFileList(lpSdk, request, respond)
        createResult(code)
        Log.d(mTag, "getAllInsertFile: ${JsonUtils.toPrettyJson(respond)}")
        // When isHost, all files are returned. Otherwise only those uploaded by the current
        // uid.
        return if (ConferenceState.isHost) {
            respond.data
        } else {
            respond.data
                .filter { it.uid == IMServiceTools.getInstance().userInfo.uid }
                .toList()
        }
    }

    /**
     * Three steps run in order, each only when the one before it succeeds: change the owner to the
     * current user, then stop with "stoplive", then stop pulling the stream. The last step's
     * result is returned, and any earlier failure returns ApiResult(0).
     */
    fun stopFileShare(): ApiResult {
        val changeOwnerRespond = InterCutChangeOwnerRes()
        val changeOwnerRequest = InterCutChangeOwnerReq()
        changeOwnerRequest.uid = IMServiceTools.getInstance().userInfo.uid
        changeOwnerRequest.cid = IMServiceTools.getInstance().userInfo.cid
        changeOwnerRequest.flag = 1
        changeOwnerRequest.action = "changehost"
        changeOwnerRequest.room_id = mRoomId
        createResult(MtSdk.InterCutChangeOwner(lpSdk, changeOwnerRequest, changeOwnerRespond))
        // This step is judged by results being "success" in the response, not by the code passed
        // to createResult.
        if (changeOwnerRespond.results == "success") {
            val request = InterCutStopReq()
            request.room_id = mRoomId
            request.action = "stoplive"
            val respond = InterCutStopRes()
            val result = createResult(MtSdk.InterCutStop(lpSdk, request, respond))
            if (result.success) {
                val respondPull = StopPullInterCutStreamRes()
                val requestPull = StopPullInterCutStreamReq()
                requestPull.room_id = mRoomId
                val pullingResult =
                    createResult(MtSdk.StopPullInterCutStream(lpSdk, requestPull, respondPull))
                return pullingResult
            }
        }
        return ApiResult(0)
    }

    fun setServer() {
        // Sets two more server addresses on the handle, both read from IMServiceTools;
        // authAccessToken does not set these two.
        MtSdk.JniSetCVDSServer(lpSdk, IMServiceTools.getInstance().docApiServerUrl)
        MtSdk.JniSetInterCutServer(lpSdk, IMServiceTools.getInstance().insertApiServerUrl)
    }

    /**
     * 我的常用会议
     * */
    fun queryFixedRoomInfo(): QueryPersonalFixedRes? {
        // Authenticates with BaseApplication.sessionId and returns the response only when the call
        // succeeds and its status is 0, otherwise null.
        val req = QueryPersonalFixedReq()
        req.token = BaseApplication.sessionId
        val res = QueryPersonalFixedRes()
        val result = createResult(MtSdk.QueryPersonalFixed(lpSdk, req, res))
        return if (result.success && res.status == 0) res else null
    }

    fun handleFixedRoomInfo(
        cid: String?,
        roomID: String?,
        action: Int
    ): PersonalFixedRes? {
        // Passes cid, roomID and action through unchanged and returns the response only when the
        // call succeeds, otherwise null.
        val req = PersonalFixedReq()
        req.cid = cid
        req.roomId = roomID
        req.action = action
        req.token = BaseApplication.sessionId
        val res = PersonalFixedRes()
        val result = createResult(MtSdk.PersonalFixed(lpSdk, req, res))
        return if (result.success) res else null
    }

    /**
     * 清空用户数据
     */
    fun clearUserInfo() {
        // Clears the cache kept inside the native handle; mRoomId, mMCToken and the room caches in
        // this class are left as they are.
        MtSdk.ClearCvapiCache(lpSdk)
    }

    companion object {
        //    单例模式
        private var created: MtAdapterTools? = null
            /**
             * The synchronized getter builds the single instance on first access from any thread
             * and never returns null.
             */
            @Synchronized get() {
                if (field == null) {
                    field = MtAdapterTools()
                }
                return field
            }
            private set

        /**
         * The !! cannot fail, since the created getter always builds the instance first. The other
         * four accessors below delegate here.
         */
        fun getOrCreate(): MtAdapterTools = created!!

        /**
         * Gives Java callers the getter name instanceOrCreate.
         */
        @get:JvmName("instanceOrCreate")
        val instance: MtAdapterTools
            get() = getOrCreate()

        fun getInstance() = getOrCreate()

        fun get() = getOrCreate()

        fun requireInstance() = getOrCreate()

        /**
         * Loads both native libraries and opens the adapter log once, before the singleton is
         * built through the companion, so the instance init can call into MtSdk.
         */
        init {
            System.loadLibrary("mtsdk");
            System.loadLibrary("mt-adapter");
            Logger.aclLogOpen();
        }
    }

    init {
        // The SDK is initialized before the handle is created; every method here then passes that
        // handle as lpSdk.
        MtSdk.JniMtInit()
        lpSdk = MtSdk.JniSdkCreate()
    }


}
