// Stand-in for the meeting SDK's native face, com.jalritec.adapter.MtSdk (libmtsdk/libmt-adapter,
// not served). Each handle keeps what the app sets on it (servers, user, token) and the last error.
// The meeting server's part is marked below: until the server stand-in serves rooms, rooms live in
// this process; calls of services with no local part (document share, file playback, fixed rooms,
// permissions, voice-activated layouts) fail with 503.
package com.jalritec.adapter;

import com.jalritec.adapter.mtsdk.*;
import com.jalritec.adapter.mtsdk.cvapi.*;
import com.jalritec.adapter.mtsdk.docshare.*;
import com.jalritec.adapter.mtsdk.intercut.*;
import java.util.Map;
import java.util.UUID;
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

    // ---- meeting server part (second pass: the server stand-in on loopback) ----
    private static class Room {
        final String id;
        final String cid = UUID.randomUUID().toString();
        final String groupId = UUID.randomUUID().toString();
        final String topic;
        final String compereUid;
        final String compereName;
        final long created = System.currentTimeMillis() / 1000;
        String audio = "active";
        String recordingId;
        int interval;
        boolean manual;
        String layoutId;

        Room(String id, String topic, User compere) {
            this.id = id;
            this.topic = topic;
            this.compereUid = compere.uid;
            this.compereName = compere.uid;
        }
    }

    private static final Map<String, Room> rooms = new ConcurrentHashMap<>();
    private static final AtomicLong nextRoom = new AtomicLong(100000001);

    public static int JniGetToken(long sdk) {
        Handle h = handles.get(sdk);
        if (h.user == null || h.user.uid == null || !h.servers.containsKey("meet")) {
            return fail(h, 401, "1001", "no user or meeting server");
        }
        h.token = UUID.randomUUID().toString();
        return ok(h);
    }

    private static Room room(Handle h, String roomId) {
        return h.token == null || roomId == null ? null : rooms.get(roomId);
    }

    private static int noRoom(Handle h) {
        return h.token == null ? fail(h, 401, "1001", "not authorized") : fail(h, 404, "1301", "room not found");
    }

    public static int JniCreateRoom(long sdk, CreateRoomReq req, CreateRoomRes res) {
        Handle h = handles.get(sdk);
        if (h.token == null) return noRoom(h);
        Room r = new Room(String.valueOf(nextRoom.getAndIncrement()), req.name, h.user);
        rooms.put(r.id, r);
        res.roomid = r.id;
        res.cid = r.cid;
        res.groupid = r.groupId;
        return ok(h);
    }

    public static int JniJoinRoom(long sdk, JoinRoomReq req, JoinRoomRes res) {
        Handle h = handles.get(sdk);
        Room r = room(h, req.room_id);
        if (r == null) return noRoom(h);
        res.roomToken = r.id + ":" + h.user.uid + ":" + UUID.randomUUID();
        res.sessionToken = h.token;
        res.cid = r.cid;
        res.groupid = r.groupId;
        res.topic = r.topic;
        return ok(h);
    }

    public static int JniRefreshTokenRes(long sdk, RefreshTokenReq req, RefreshTokenRes res) {
        Handle h = handles.get(sdk);
        return room(h, req.room_id) == null ? noRoom(h) : ok(h);
    }

    public static int JniDeleteRoom(long sdk, DeleteRoomReq req, DeleteRoomRes res) {
        Handle h = handles.get(sdk);
        Room r = room(h, req.room_id);
        if (r == null) return noRoom(h);
        if (!r.compereUid.equals(h.user.uid)) return fail(h, 403, "1401", "not the host");
        rooms.remove(r.id);
        return ok(h);
    }

    public static int JniGetRoomStatus(long sdk, GetRoomStatusReq req, GetRoomStatusRes res) {
        Handle h = handles.get(sdk);
        Room r = room(h, req.room_id);
        if (r == null) return noRoom(h);
        res.room_id = r.id;
        res.roomName = r.topic;
        res.compere_uid = r.compereUid;
        res.compereName = r.compereName;
        res.audio = r.audio;
        res.shortlink = r.id;
        MixInfoForGet mix = new MixInfoForGet();
        mix.name = "common";
        mix.manual = r.manual;
        mix.layoutid = r.layoutId;
        mix.mixInterval = r.interval;
        res.mixInfos.clear();
        res.mixInfos.add(mix);
        return ok(h);
    }

    public static int JniGetRoomInfo(long sdk, GetRoomInfoReq req, GetRoomInfoRes res) {
        Handle h = handles.get(sdk);
        Room r = room(h, req.room_id);
        if (r == null) return noRoom(h);
        res.roomId = r.id;
        res.cid = r.cid;
        res.groupId = r.groupId;
        res.topic = r.topic;
        res.compere = r.compereUid;
        res.initiator = r.compereUid;
        res.initiatorName = r.compereName;
        res.createdTime = (int) r.created;
        res.shortlink = r.id;
        res.recordStatus = r.recordingId == null ? 0 : 1;
        return ok(h);
    }

    public static int JniChangeRoomAudio(long sdk, ChangeRoomAudioReq req, ChangeRoomAudioRes res) {
        Handle h = handles.get(sdk);
        Room r = room(h, req.room_id);
        if (r == null) return noRoom(h);
        r.audio = req.audio;
        return ok(h);
    }

    public static int JniChangeRoomViewInterval(long sdk, ChangeRoomViewIntervalReq req, ChangeRoomViewIntervalRes res) {
        Handle h = handles.get(sdk);
        Room r = room(h, req.room_id);
        if (r == null) return noRoom(h);
        for (RoomViewInterval interval : req.intervals) if ("common".equals(interval.name)) r.interval = interval.interval;
        return ok(h);
    }

    public static int JniSetRoomViewMode(long sdk, SetRoomViewModeReq req, SetRoomViewModeRes res) {
        Handle h = handles.get(sdk);
        Room r = room(h, req.room_id);
        if (r == null) return noRoom(h);
        for (MixInfoForSet mix : req.mixInfos) {
            if ("common".equals(mix.name)) {
                r.manual = mix.manual;
                r.layoutId = mix.layoutid;
            }
        }
        return ok(h);
    }

    public static int JniStartRecording(long sdk, StartRecordingReq req, StartRecordingRes res) {
        Handle h = handles.get(sdk);
        Room r = room(h, req.room_id);
        if (r == null) return noRoom(h);
        if (r.recordingId != null) return fail(h, 409, "1502", "already recording");
        r.recordingId = UUID.randomUUID().toString();
        res.id = r.recordingId;
        return ok(h);
    }

    public static int JniStopRecording(long sdk, StopRecordingReq req, StopRecordingRes res) {
        Handle h = handles.get(sdk);
        Room r = room(h, req.room_id);
        if (r == null) return noRoom(h);
        if (r.recordingId == null || !r.recordingId.equals(req.id)) return fail(h, 404, "1504", "no such recording");
        r.recordingId = null;
        return ok(h);
    }

    public static int JniKickParticipant(long sdk, KickParticipantReq req, KickParticipantRes res) {
        Handle h = handles.get(sdk);
        return room(h, req.room_id) == null ? noRoom(h) : ok(h);
    }

    public static int JniUpdateStream(long sdk, UpdateStreamsReq req, UpdateStreamsRes res) {
        Handle h = handles.get(sdk);
        return room(h, req.room_id) == null ? noRoom(h) : ok(h);
    }

    private static int notServed(long sdk) {
        return fail(handles.get(sdk), 503, "503", "meeting server stand-in not connected");
    }

    public static int JniUserPermission(long sdk, UserPermissionReq req, UserPermissionRes res) {
        return notServed(sdk);
    }

    public static int SetVoiceActive(long sdk, SetVoiceActiveStatusReq req, SetVoiceActiveStatusRes res) {
        return notServed(sdk);
    }

    public static int GetVoiceActiveLayout(long sdk, GetVoiceActiveLayoutReq req, GetVoiceActiveLayoutRes res) {
        return notServed(sdk);
    }

    public static int DocShareInfo(long sdk, DocShareInfoReq req, DocShareInfoRes res) {
        return notServed(sdk);
    }

    public static int MeetSharingFileList(long sdk, MeetSharingFileListReq req, MeetSharingFileListRes res) {
        return notServed(sdk);
    }

    public static int InterCutPlay(long sdk, InterCutPlayReq req, InterCutPlayRes res) {
        return notServed(sdk);
    }

    public static int InterCutPause(long sdk, InterCutPauseReq req, InterCutPauseRes res) {
        return notServed(sdk);
    }

    public static int InterCutResume(long sdk, InterCutResumeReq req, InterCutResumeRes res) {
        return notServed(sdk);
    }

    public static int InterCutSeek(long sdk, InterCutSeekReq req, InterCutSeekRes res) {
        return notServed(sdk);
    }

    public static int InterCutQuery(long sdk, InterCutQueryReq req, InterCutQueryRes res) {
        return notServed(sdk);
    }

    public static int InterCutChangeOwner(long sdk, InterCutChangeOwnerReq req, InterCutChangeOwnerRes res) {
        return notServed(sdk);
    }

    public static int InterCutStop(long sdk, InterCutStopReq req, InterCutStopRes res) {
        return notServed(sdk);
    }

    public static int StopPullInterCutStream(long sdk, StopPullInterCutStreamReq req, StopPullInterCutStreamRes res) {
        return notServed(sdk);
    }

    public static int QueryPersonalFixed(long sdk, QueryPersonalFixedReq req, QueryPersonalFixedRes res) {
        return notServed(sdk);
    }

    public static int PersonalFixed(long sdk, PersonalFixedReq req, PersonalFixedRes res) {
        return notServed(sdk);
    }
    // ---- end of meeting server part ----
}
