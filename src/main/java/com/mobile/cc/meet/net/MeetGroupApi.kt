/*
 * Wraps the meeting server's discussion-group endpoints as suspend calls. Each public method names
 * its endpoint and the Gson type of its reply, and hands both to post. post runs a blocking OkHttp
 * call on the IO dispatcher and parses the body into that type. All instances share one client and
 * one Gson from the companion. getMeetGroupApi builds a new instance from the current meeting
 * server URL each time it is called.
 */
package com.mobile.cc.meet.net

import com.cc.baselibrary.bean.meetgroup.GroupDetail
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mobile.cc.meet.util.IMServiceTools
import java.io.IOException
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * The meeting server's discussion-group (breakout) API: each call posts its JSON body to
 * <meeting server>/meetgroup/<name> and reads the BaseResponse envelope.
 */
class MeetGroupApi private constructor(private val baseUrl: String) {

    suspend fun getMeetGroup(body: RequestBody): BaseResponse<List<GroupDetail>> =
        post("list", body, object : TypeToken<BaseResponse<List<GroupDetail>>>() {}.type)

    suspend fun getMeetGroupDetail(body: RequestBody): BaseResponse<GroupDetail> =
        post("detail", body, object : TypeToken<BaseResponse<GroupDetail>>() {}.type)

    suspend fun sendMsg(body: RequestBody): BaseResponse<Any?> = post("sendmsg", body, anyResponse)

    suspend fun inviteHost(body: RequestBody): BaseResponse<Any?> = post("invite", body, anyResponse)

    suspend fun inviteHostFeedback(body: RequestBody): BaseResponse<Any?> = post("invite/feedback", body, anyResponse)

    suspend fun endGroupMeet(body: RequestBody): BaseResponse<Any?> = post("end", body, anyResponse)

    private suspend fun <T> post(name: String, body: RequestBody, type: Type): T = withContext(Dispatchers.IO) {
        // Trailing slashes are trimmed from the base URL, so a base with or without a final '/'
        // still gives exactly one '/' before meetgroup.
        val request = Request.Builder().url("${baseUrl.trimEnd('/')}/meetgroup/$name").post(body).build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("meetgroup/$name: HTTP ${response.code}")
            gson.fromJson<T>(response.body!!.string(), type)
        }
    }

    companion object {
        private val client = OkHttpClient()
        private val gson = Gson()
        /**
         * One type token is shared by the four calls whose reply payload is untyped.
         */
        private val anyResponse = object : TypeToken<BaseResponse<Any?>>() {}.type

        /**
         * meetServerUrl is read on every call, so a changed server URL applies to the next
         * instance.
         */
        fun getMeetGroupApi(): MeetGroupApi = MeetGroupApi(IMServiceTools.getInstance().meetServerUrl)
    }
}
