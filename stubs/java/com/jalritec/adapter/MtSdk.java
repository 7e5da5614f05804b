// Stand-in for the meeting SDK's native face, com.jalritec.adapter.MtSdk (libmtsdk/libmt-adapter,
// not served). Each handle keeps what the app sets on it (servers, user, token) and the last error.
// The meeting server's part is marked below: each call goes to the meeting server set on the handle,
// the server stand-in on loopback (document share too; file playback calls to the intercut server set
// on it, the same stand-in).
package com.jalritec.adapter;

import com.jalritec.adapter.mtsdk.*;
import com.jalritec.adapter.mtsdk.cvapi.*;
import com.jalritec.adapter.mtsdk.docshare.*;
import com.jalritec.adapter.mtsdk.intercut.*;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class MtSdk {
    private static class Handle {
        final Map<String, String> servers = new ConcurrentHashMap<>();
        User user;
        String token;
        String lastErrorCode = "";
        String lastErrorMsg = "";
    }

    private static final Map<Long, Handle> handles = new ConcurrentHashMap<>();
    private static final AtomicLong nextHandle = new AtomicLong(1);

    public static void JniMtInit() {
    }

    public static long JniSdkCreate() {
        long id = nextHandle.getAndIncrement();
        handles.put(id, new Handle());
        return id;
    }

    public static String JniGetLastErrcoCode(long sdk) {
        return handles.get(sdk).lastErrorCode;
    }

    public static String JniGetLastErrorMsg(long sdk) {
        return handles.get(sdk).lastErrorMsg;
    }

    public static void JniSetCvapiServer(long sdk, String url) {
        setServer(sdk, "cvapi", url);
    }

    public static void JniSetServer(long sdk, String url) {
        setServer(sdk, "meet", url);
    }

    public static void JniSetCVDSServer(long sdk, String url) {
        setServer(sdk, "cvds", url);
    }

    public static void JniSetInterCutServer(long sdk, String url) {
        setServer(sdk, "intercut", url);
    }

    private static void setServer(long sdk, String name, String url) {
        if (url != null) handles.get(sdk).servers.put(name, url);
    }

    public static void JniSetUser(long sdk, User user) {
        handles.get(sdk).user = user;
    }

    public static void ClearCvapiCache(long sdk) {
        Handle h = handles.get(sdk);
        h.user = null;
        h.token = null;
    }

    private static int ok(Handle h) {
        h.lastErrorCode = "";
        h.lastErrorMsg = "";
        return 200;
    }

    private static int fail(Handle h, int http, String code, String msg) {
        h.lastErrorCode = code;
        h.lastErrorMsg = msg;
        return http;
    }

    // ---- meeting server part: the server stand-in on loopback (stubs/java/server) ----

    /**
     * One call on its own connection to the meeting server set on the handle: {"cmd":"meet.<call>",
     * "token", "req": the request bean}; the reply's fields go into the response bean.
     */
    private static int call(long sdk, String name, Object req, Object res) {
        Handle h = handles.get(sdk);
        String server = h.servers.get(name.contains("InterCut") ? "intercut" : "meet");
        if (server == null) return fail(h, 503, "503", "no meeting server");
        if (h.token == null && !name.equals("GetToken")) return fail(h, 401, "1001", "not authorized");
        URI uri = URI.create(server.contains("://") ? server : "http://" + server);
        try (Socket s = new Socket(uri.getHost(), uri.getPort())) {
            JSONObject o = new JSONObject().fluentPut("cmd", "meet." + name).fluentPut("token", h.token)
                    .fluentPut("req", req);
            if (req == null) o.putAll(h.user == null ? new JSONObject() : (JSONObject) JSON.toJSON(h.user));
            s.getOutputStream().write((JSON.toJSONString(o) + "\n").getBytes(StandardCharsets.UTF_8));
            String line = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
            if (line == null) return fail(h, 502, "502", "no reply from " + server);
            JSONObject reply = JSON.parseObject(line);
            int code = reply.getIntValue("code");
            if (code != 0) return fail(h, code, String.valueOf(code), reply.getString("info"));
            if (name.equals("GetToken")) h.token = reply.getString("token");
            for (Field f : res == null ? new Field[0] : res.getClass().getFields())
                if (reply.containsKey(f.getName()) && !Modifier.isStatic(f.getModifiers()))
                    f.set(res, TypeUtils.cast(reply.get(f.getName()), f.getGenericType(), ParserConfig.getGlobalInstance()));
            return ok(h);
        } catch (Exception e) {
            return fail(h, 503, "503", "meeting server " + server + ": " + e);
        }
    }

    public static int JniGetToken(long sdk) {
        Handle h = handles.get(sdk);
        if (h.user == null || h.user.uid == null) return fail(h, 401, "1001", "no user");
        return call(sdk, "GetToken", null, null);
    }

    public static int JniCreateRoom(long sdk, CreateRoomReq req, CreateRoomRes res) {
        return call(sdk, "CreateRoom", req, res);
    }

    public static int JniJoinRoom(long sdk, JoinRoomReq req, JoinRoomRes res) {
        return call(sdk, "JoinRoom", req, res);
    }

    public static int JniRefreshTokenRes(long sdk, RefreshTokenReq req, RefreshTokenRes res) {
        return call(sdk, "RefreshTokenRes", req, res);
    }

    public static int JniDeleteRoom(long sdk, DeleteRoomReq req, DeleteRoomRes res) {
        return call(sdk, "DeleteRoom", req, res);
    }

    public static int JniGetRoomStatus(long sdk, GetRoomStatusReq req, GetRoomStatusRes res) {
        return call(sdk, "GetRoomStatus", req, res);
    }

    public static int JniGetRoomInfo(long sdk, GetRoomInfoReq req, GetRoomInfoRes res) {
        return call(sdk, "GetRoomInfo", req, res);
    }

    public static int JniChangeRoomAudio(long sdk, ChangeRoomAudioReq req, ChangeRoomAudioRes res) {
        return call(sdk, "ChangeRoomAudio", req, res);
    }

    public static int JniChangeRoomViewInterval(long sdk, ChangeRoomViewIntervalReq req, ChangeRoomViewIntervalRes res) {
        return call(sdk, "ChangeRoomViewInterval", req, res);
    }

    public static int JniSetRoomViewMode(long sdk, SetRoomViewModeReq req, SetRoomViewModeRes res) {
        return call(sdk, "SetRoomViewMode", req, res);
    }

    public static int JniStartRecording(long sdk, StartRecordingReq req, StartRecordingRes res) {
        return call(sdk, "StartRecording", req, res);
    }

    public static int JniStopRecording(long sdk, StopRecordingReq req, StopRecordingRes res) {
        return call(sdk, "StopRecording", req, res);
    }

    public static int JniKickParticipant(long sdk, KickParticipantReq req, KickParticipantRes res) {
        return call(sdk, "KickParticipant", req, res);
    }

    public static int JniUpdateStream(long sdk, UpdateStreamsReq req, UpdateStreamsRes res) {
        return call(sdk, "UpdateStream", req, res);
    }

    public static int JniUserPermission(long sdk, UserPermissionReq req, UserPermissionRes res) {
        return call(sdk, "UserPermission", req, res);
    }

    public static int SetVoiceActive(long sdk, SetVoiceActiveStatusReq req, SetVoiceActiveStatusRes res) {
        return call(sdk, "SetVoiceActive", req, res);
    }

    public static int GetVoiceActiveLayout(long sdk, GetVoiceActiveLayoutReq req, GetVoiceActiveLayoutRes res) {
        return call(sdk, "GetVoiceActiveLayout", req, res);
    }

    public static int QueryPersonalFixed(long sdk, QueryPersonalFixedReq req, QueryPersonalFixedRes res) {
        return call(sdk, "QueryPersonalFixed", req, res);
    }

    public static int PersonalFixed(long sdk, PersonalFixedReq req, PersonalFixedRes res) {
        return call(sdk, "PersonalFixed", req, res);
    }

    public static int DocShareInfo(long sdk, DocShareInfoReq req, DocShareInfoRes res) {
        return call(sdk, "DocShareInfo", req, res);
    }

    public static int MeetSharingFileList(long sdk, MeetSharingFileListReq req, MeetSharingFileListRes res) {
        return call(sdk, "MeetSharingFileList", req, res);
    }

    public static int InterCutPlay(long sdk, InterCutPlayReq req, InterCutPlayRes res) {
        return call(sdk, "InterCutPlay", req, res);
    }

    public static int InterCutPause(long sdk, InterCutPauseReq req, InterCutPauseRes res) {
        return call(sdk, "InterCutPause", req, res);
    }

    public static int InterCutResume(long sdk, InterCutResumeReq req, InterCutResumeRes res) {
        return call(sdk, "InterCutResume", req, res);
    }

    public static int InterCutSeek(long sdk, InterCutSeekReq req, InterCutSeekRes res) {
        return call(sdk, "InterCutSeek", req, res);
    }

    public static int InterCutQuery(long sdk, InterCutQueryReq req, InterCutQueryRes res) {
        return call(sdk, "InterCutQuery", req, res);
    }

    public static int InterCutChangeOwner(long sdk, InterCutChangeOwnerReq req, InterCutChangeOwnerRes res) {
        return call(sdk, "InterCutChangeOwner", req, res);
    }

    public static int InterCutStop(long sdk, InterCutStopReq req, InterCutStopRes res) {
        return call(sdk, "InterCutStop", req, res);
    }

    public static int StopPullInterCutStream(long sdk, StopPullInterCutStreamReq req, StopPullInterCutStreamRes res) {
        return call(sdk, "StopPullInterCutStream", req, res);
    }
    // ---- end of meeting server part ----
}
