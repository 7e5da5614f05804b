/*
 * Stand-in for the meeting servers (the meeting API server the meeting SDK talks to, and the
 * conference server the OWT client joins): rooms, their participants, published and subscribed
 * streams, mute state and layouts, as commands of the IM server stand-in on the same port.
 *
 * "meet.<Call>" commands answer the meeting SDK's calls of the same name. Each carries the token
 * "meet.GetToken" gave for a logged-in IM session and the call's request bean as "req"; the reply
 * holds the response bean's fields. A meeting room is also an IM group (the room's group id), so
 * the meeting's chat and member list live on the IM side; its group's status is 1 (a meeting on).
 * "meet.JoinRoom" hands out a room token as the OWT client takes it: Base64 of {"host","tokenId"}.
 * The client joins with "conf.join" on its own connection, which then stays the participant's:
 * its "conf.*" requests get replies, and the room's events come as pushes
 * {"_type":"participant"|"stream"|"text"|"room"|"recording"|"drop"|"csrc",...}.
 * A room's file playback (the intercut server) is MeetPlayback's.
 * "csrc" is what the mixed stream carries of its contributing sources, as the patched client reads it: word 0 the mix
 * layout's id (low 16 bits), then per contributor 12 bits (10 of its ptid, its fixed and video flags), packed from
 * each word's lowest bit up with the ptid's highest bit first.
 * A room's settings (multiview, mobileScreenSharing, resolution, partyLimit) are the seed's "meet.room" ones.
 * The document share server is here too: a room's shared documents come from its upload pages
 * (POST /file/web/Mupload or MInterCutupload?sid=..&room=.. with the file's name, as the page's
 * script sends it; a document, type 0, or a media file, type 1, converted at once: status 5), a
 * POST /file/web/share?sid=..&room=..&fileId=.. (or unshare) starts or ends the room's document
 * share, and "meet.DocShareInfo" / "meet.MeetSharingFileList" answer from that state. A new room's
 * media files (type 1) are first the seed's "meet.media", its host's; they are what MeetPlayback plays.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

class MeetRooms {
    static class Member {
        String id, uid, name, cid;
        ImServer.Conn conn;
        JSONObject info;
    }

    static class Room {
        String id, cid, gid, topic, compere, compereName, audio = "active", recordingId, layoutId;
        final long created = System.currentTimeMillis() / 1000;
        int interval, multiview, partyLimit, mobileScreenSharing, ptids;
        String resolution;
        boolean manual, voiceActive;
        JSONArray customLayout = new JSONArray();
        final Map<String, Member> members = new LinkedHashMap<>();      // by participant id
        final Map<String, JSONObject> streams = new LinkedHashMap<>();  // by stream id
        final Map<String, JSONObject> docs = new LinkedHashMap<>();     // shared documents by file id
        JSONObject docShare = ImServer.obj("status", 0);                // the document being shared
    }

    interface RoomCmd {
        JSONObject run(JSONObject user, Room r, JSONObject req);
    }

    interface ConfCmd {
        JSONObject run(Member m, Room r, JSONObject req);
    }

    final ImServer im;
    final JSONObject settings;                                  // the seed's meeting settings
    final Map<String, JSONObject> tokens = new HashMap<>();     // meeting token -> IM user
    final Map<String, String[]> roomTokens = new HashMap<>();   // token id -> room id, uid
    final Map<String, Room> rooms = new LinkedHashMap<>();
    final Map<ImServer.Conn, Member> byConn = new HashMap<>();
    final Map<String, JSONObject> fixedRooms = new HashMap<>();  // uid -> the user's fixed room
    int nextRoom = 100000001;

    MeetRooms(ImServer im, JSONObject settings) {
        this.im = im;
        this.settings = settings;
        im.commands.put("meet.GetToken", (c, req) -> {
            synchronized (im) {
                ImServer.Session s = im.sessions.get(req.getString("sid"));
                if (s == null || !s.user.getString("uid").equals(req.getString("uid"))) return ImServer.err(401, "login invalid");
                String token = UUID.randomUUID().toString();
                tokens.put(token, s.user);
                return ImServer.ok().fluentPut("token", token);
            }
        });
        meet("CreateRoom", false, (u, r, req) -> {
            r = new Room();
            r.id = String.valueOf(nextRoom++);
            r.gid = "m" + r.id;
            r.cid = u.getString("cid");
            r.topic = req.getString("name");
            r.compere = u.getString("uid");
            r.compereName = u.getString("name");
            r.multiview = settings.getIntValue("multiview");
            r.partyLimit = settings.getIntValue("partyLimit");
            r.mobileScreenSharing = settings.getIntValue("mobileScreenSharing");
            r.resolution = settings.getString("resolution");
            for (Object o : im.meetSeed.getJSONArray("media")) {   // the seed's media files, its host's, converted
                JSONObject f = (JSONObject) o;
                r.docs.put(f.getString("fileId"), ImServer.obj("fileId", f.getString("fileId"), "filename", f.getString("name"),
                        "downLoadUrl", f.getString("url"), "uid", r.compere, "status", 5, "type", 1,
                        "duration", f.getLongValue("duration"), "video", f.getBooleanValue("video")));
            }
            rooms.put(r.id, r);
            JSONObject members = new JSONObject(true);
            members.put(r.compere, 3);
            im.groups.put(r.gid, ImServer.obj("gid", r.gid, "cid", r.cid, "name", r.topic, "topic", r.topic, "type", 1,
                    "maxnum", 500, "auth", 0, "owner", r.compere, "members", members, "status", 1));
            return ImServer.ok().fluentPut("roomid", r.id).fluentPut("cid", r.cid).fluentPut("groupid", r.gid);
        });
        meet("JoinRoom", true, (u, r, req) -> {
            // a locked room (its group's auth 1) lets in only its group's members; others get its group to apply to
            JSONObject g = im.groups.get(r.gid);
            if (g.getIntValue("auth") == 1 && !g.getJSONObject("members").containsKey(u.getString("uid")))
                return ImServer.err(1305, ImServer.obj("groupid", r.gid, "cid", r.cid, "topic", r.topic).toJSONString());
            String tokenId = UUID.randomUUID().toString();
            roomTokens.put(tokenId, new String[]{r.id, u.getString("uid")});
            im.groups.get(r.gid).getJSONObject("members").putIfAbsent(u.getString("uid"), 1);
            // as on joining any group, the IM side tells the member (4101), whose app then downloads the group
            im.gpInfo(im.groups.get(r.gid), u.getString("uid"), UUID.randomUUID().toString());
            String host = im.listener.getInetAddress().getHostAddress() + ":" + im.port();
            String roomToken = Base64.getEncoder().encodeToString(ImServer.obj("host", host, "tokenId", tokenId)
                    .toJSONString().getBytes(StandardCharsets.UTF_8));
            return ImServer.ok().fluentPut("roomToken", roomToken).fluentPut("sessionToken", req.getString("token"))
                    .fluentPut("cid", r.cid).fluentPut("groupid", r.gid).fluentPut("topic", r.topic);
        });
        meet("RefreshTokenRes", true, (u, r, req) -> ImServer.ok());
        meet("DeleteRoom", true, (u, r, req) -> {
            if (!r.compere.equals(u.getString("uid"))) return ImServer.err(403, "not the host");
            for (Member m : new ArrayList<>(r.members.values())) drop(r, m, u);
            rooms.remove(r.id);
            return ImServer.ok();
        });
        meet("GetRoomStatus", true, (u, r, req) -> ImServer.ok().fluentPut("room_id", r.id).fluentPut("roomName", r.topic)
                .fluentPut("compere_uid", r.compere).fluentPut("compereName", r.compereName).fluentPut("audio", r.audio)
                .fluentPut("shortlink", r.id).fluentPut("mixInfos", arr(ImServer.obj("name", "common",
                        "manual", r.manual, "layoutid", r.layoutId, "mixInterval", r.interval, "curLayout", r.customLayout))));
        meet("GetRoomInfo", true, (u, r, req) -> ImServer.ok().fluentPut("roomId", r.id).fluentPut("cid", r.cid)
                .fluentPut("groupId", r.gid).fluentPut("topic", r.topic).fluentPut("compere", r.compere)
                .fluentPut("initiator", r.compere).fluentPut("initiatorName", r.compereName).fluentPut("createdTime", r.created)
                .fluentPut("shortlink", r.id).fluentPut("recordStatus", r.recordingId == null ? 0 : 1)
                .fluentPut("voiceActivatedStatus", r.voiceActive ? 1 : 0).fluentPut("multiview", r.multiview)
                .fluentPut("mobileScreenSharing", r.mobileScreenSharing).fluentPut("resolution", r.resolution)
                .fluentPut("partyLimit", r.partyLimit));
        meet("ChangeRoomAudio", true, (u, r, req) -> {
            r.audio = req.getString("audio");
            push(r, null, ImServer.obj("_type", "room", "status", "update", "data", r.audio));
            for (JSONObject s : r.streams.values())
                if ("forward".equals(s.getString("type"))) setStatus(r, s, "audio", "active".equals(r.audio), u.getString("uid"));
            return ImServer.ok();
        });
        meet("ChangeRoomViewInterval", true, (u, r, req) -> {
            for (Object o : req.getJSONArray("intervals")) {
                JSONObject i = (JSONObject) o;
                if ("common".equals(i.getString("name"))) r.interval = i.getIntValue("interval");
            }
            return ImServer.ok();
        });
        meet("SetRoomViewMode", true, (u, r, req) -> {
            for (Object o : req.getJSONArray("mixInfos")) {
                JSONObject mix = (JSONObject) o;
                if (!"common".equals(mix.getString("name"))) continue;
                r.manual = mix.getBooleanValue("manual");
                r.layoutId = mix.getString("layoutid");
                r.customLayout = new JSONArray();
                for (Object l : mix.getJSONArray("customLayout")) {
                    JSONObject set = (JSONObject) l, region = ImServer.obj("fixed", true);
                    for (String k : new String[]{"id", "shape", "streamId", "name", "cid", "uid"}) region.put(k, set.get(k));
                    for (String k : new String[]{"left", "top", "width", "height"}) {
                        String[] f = set.getString(k).split("/");
                        region.fluentPut(k + "_num", Integer.parseInt(f[0])).put(k + "_den", Integer.parseInt(f[1]));
                    }
                    r.customLayout.add(region);
                }
            }
            mixChanged(r, null);
            return ImServer.ok();
        });
        meet("StartRecording", true, (u, r, req) -> {
            if (r.recordingId != null) return ImServer.err(409, "already recording");
            r.recordingId = UUID.randomUUID().toString();
            push(r, null, ImServer.obj("_type", "recording", "status", "START"));
            return ImServer.ok().fluentPut("id", r.recordingId);
        });
        meet("StopRecording", true, (u, r, req) -> {
            if (r.recordingId == null || !r.recordingId.equals(req.getString("id"))) return ImServer.err(404, "no such recording");
            r.recordingId = null;
            push(r, null, ImServer.obj("_type", "recording", "status", "END"));
            return ImServer.ok();
        });
        meet("KickParticipant", true, (u, r, req) -> {
            Member m = r.members.get(req.getString("participant_id"));
            if (m == null) return ImServer.err(404, "no such participant");
            drop(r, m, u);
            return ImServer.ok();
        });
        meet("UpdateStream", true, (u, r, req) -> {
            JSONObject s = r.streams.get(req.getString("stream_id"));
            String op = req.getString("op");
            if (s == null) return ImServer.err(404, "no such stream");
            if (!"startAudio".equals(op) && !"stopAudio".equals(op)) return ImServer.err(400, "bad op");
            setStatus(r, s, "audio", "startAudio".equals(op), u.getString("uid"));
            return ImServer.ok();
        });
        meet("UserPermission", false, (u, r, req) -> ImServer.ok().fluentPut("resolution", settings.getString("resolution")));
        meet("SetVoiceActive", true, (u, r, req) -> {
            r.voiceActive = "on".equals(req.getString("status"));
            return ImServer.ok();
        });
        meet("QueryPersonalFixed", false, (u, r, req) -> ImServer.ok().fluentPutAll(fixed(u)));
        // action 1 closes the user's fixed room, 2 opens it, 3 and 4 (forced) give it a new number
        meet("PersonalFixed", false, (u, r, req) -> {
            JSONObject f = fixed(u);
            int action = req.getIntValue("action");
            f.put("personalFixedStatus", action == 1 ? 1 : 2);
            if (action >= 3 || action == 2 && f.getString("roomId").isEmpty()) f.put("roomId", String.valueOf(nextRoom++));
            return ImServer.ok().fluentPutAll(f);
        });
        meet("DocShareInfo", false, (u, r, req) -> {
            r = rooms.get(req.getString("roomId"));
            return r == null ? ImServer.err(404, "room not found") : ImServer.ok().fluentPut("data", r.docShare);
        });
        meet("MeetSharingFileList", false, (u, r, req) -> {
            r = rooms.get(req.getString("roomId"));
            if (r == null) return ImServer.err(404, "room not found");
            JSONArray data = new JSONArray();
            for (JSONObject d : r.docs.values())
                if (d.getIntValue("type") == req.getIntValue("type") && (req.getJSONArray("status") == null
                        || req.getJSONArray("status").contains(d.getIntValue("status")))) data.add(d);
            return ImServer.ok().fluentPut("data", data);
        });
        meet("GetVoiceActiveLayout", false, (u, r, req) -> ImServer.ok().fluentPut("layouts", new JSONArray()));

        conf("conf.publish", (m, r, req) -> {
            JSONObject s = stream(UUID.randomUUID().toString(), "forward", m.id, req.getBooleanValue("audio"),
                    req.getBooleanValue("video"), req.getString("source"));
            if ("screen-cast".equals(req.getString("source")))
                s.put("shareInfo", ImServer.obj("user", ImServer.obj("uid", m.uid, "cid", m.cid, "name", m.name), "platform", "Android"));
            r.streams.put(s.getString("id"), s);
            push(r, null, ImServer.obj("_type", "stream", "action", "add", "stream", s));
            mixChanged(r, null);
            return ImServer.ok().fluentPut("id", s.getString("id"));
        });
        conf("conf.unpublish", (m, r, req) -> {
            JSONObject s = r.streams.get(req.getString("id"));
            if (s == null || !m.id.equals(s.getJSONObject("info").getString("owner"))) return ImServer.err(404, "no such publication");
            r.streams.remove(s.getString("id"));
            push(r, null, ImServer.obj("_type", "stream", "action", "remove", "id", s.getString("id")));
            mixChanged(r, null);
            return ImServer.ok();
        });
        conf("conf.mute", (m, r, req) -> {
            JSONObject s = r.streams.get(req.getString("id"));
            if (s == null || !m.id.equals(s.getJSONObject("info").getString("owner"))) return ImServer.err(404, "no such publication");
            for (String kind : new String[]{"audio", "video"})
                if (req.getString("kind").contains(kind)) setStatus(r, s, kind, !req.getBooleanValue("muted"), "");
            return ImServer.ok();
        });
        conf("conf.subscribe", (m, r, req) -> {
            JSONObject s = r.streams.get(req.getString("stream"));
            if (s == null) return ImServer.err(404, "no such stream");
            if ("mixed".equals(s.getString("type"))) mixChanged(r, m);
            return ImServer.ok().fluentPut("id", UUID.randomUUID().toString());
        });
        conf("conf.send", (m, r, req) -> {
            JSONObject text = ImServer.obj("_type", "text", "from", m.id, "to", req.getString("to"), "message", req.getString("message"));
            Member to = r.members.get(req.getString("to"));
            if (to != null) to.conn.send(text);
            else push(r, m, text);
            return ImServer.ok();
        });
        conf("conf.leave", (m, r, req) -> {
            leave(r, m);
            return ImServer.ok();
        });
        im.commands.put("conf.join", (c, req) -> {
            synchronized (im) {
                String[] t = roomTokens.remove(req.getString("tokenId"));
                Room r = t == null ? null : rooms.get(t[0]);
                if (r == null) return ImServer.err(401, "invalid token");
                JSONObject u = im.byUid.get(t[1]);
                Member m = new Member();
                m.id = UUID.randomUUID().toString();
                m.uid = u.getString("uid");
                m.name = u.getString("name");
                m.cid = u.getString("cid");
                m.conn = c;
                String user = Base64.getEncoder().encodeToString(ImServer.obj("uid", m.uid, "name", m.name, "cid", m.cid)
                        .toJSONString().getBytes(StandardCharsets.UTF_8));
                m.info = ImServer.obj("id", m.id, "userId", m.uid, "info", ImServer.obj("user", user, "ptid", String.valueOf(++r.ptids), "platform", "Android"));
                push(r, null, ImServer.obj("_type", "participant", "action", "join", "participant", m.info));
                r.members.put(m.id, m);
                byConn.put(c, m);
                if (!r.streams.containsKey(r.id + "-common")) r.streams.put(r.id + "-common", stream(r.id + "-common", "mixed", "", true, true, "mixed"));
                JSONArray participants = new JSONArray(), streams = new JSONArray(new ArrayList<>(r.streams.values()));
                for (Member p : r.members.values()) participants.add(p.info);
                return ImServer.ok().fluentPut("id", m.id).fluentPut("room", r.id).fluentPut("participants", participants)
                        .fluentPut("streams", streams);
            }
        });
        new MeetPlayback(this);
    }

    /** The document share server's web part (see the top): the upload pages' uploads and share/unshare. */
    JSONObject fileWeb(String path, String body) {
        synchronized (im) {
            java.net.URI uri = java.net.URI.create(path);
            Map<String, String> q = new HashMap<>();
            if (uri.getQuery() != null) for (String kv : uri.getQuery().split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(kv.substring(0, i), kv.substring(i + 1));
            }
            ImServer.Session s = im.sessions.get(q.get("sid"));
            Room r = rooms.get(q.get("room"));
            if (s == null) return ImServer.err(401, "login invalid");
            if (r == null) return ImServer.err(404, "room not found");
            String page = uri.getPath().substring("/file/web/".length()), uid = s.user.getString("uid");
            if (page.equals("Mupload") || page.equals("MInterCutupload")) {
                if (body.isEmpty()) return ImServer.err(400, "no file");
                String id = UUID.randomUUID().toString();
                String url = "http://" + im.listener.getInetAddress().getHostAddress() + ":" + im.port() + "/file/doc/" + id;
                r.docs.put(id, ImServer.obj("fileId", id, "filename", body, "downLoadUrl", url, "uid", uid, "status", 5,
                        "type", page.equals("Mupload") ? 0 : 1));
                return ImServer.ok().fluentPut("fileId", id);
            }
            JSONObject d = r.docs.get(q.get("fileId"));
            if (page.equals("share") && d != null) r.docShare = ImServer.obj("status", 1, "url", d.getString("downLoadUrl"), "uid", uid);
            else if (page.equals("unshare") && uid.equals(r.docShare.getString("uid"))) r.docShare = ImServer.obj("status", 0);
            else return ImServer.err(404, "no such document share");
            return ImServer.ok();
        }
    }

    void meet(String call, boolean needRoom, RoomCmd cmd) {
        im.commands.put("meet." + call, (c, req) -> {
            synchronized (im) {
                JSONObject u = tokens.get(req.getString("token"));
                if (u == null) return ImServer.err(401, "not authorized");
                JSONObject body = req.getJSONObject("req");
                if (body == null) body = new JSONObject();
                Room r = rooms.get(body.getString("room_id"));
                if (needRoom && r == null) return ImServer.err(404, "room not found");
                return cmd.run(u, r, body.fluentPut("token", req.getString("token")));
            }
        });
    }

    void conf(String name, ConfCmd cmd) {
        im.commands.put(name, (c, req) -> {
            synchronized (im) {
                Member m = byConn.get(c);
                Room r = m == null ? null : roomOf(m);
                return r == null ? ImServer.err(1102, "not joined") : cmd.run(m, r, req);
            }
        });
    }

    Room roomOf(Member m) {
        for (Room r : rooms.values()) if (r.members.get(m.id) == m) return r;
        return null;
    }

    static JSONArray arr(Object... items) {
        return new JSONArray(new ArrayList<>(Arrays.asList(items)));
    }

    static JSONObject stream(String id, String type, String owner, boolean audio, boolean video, String source) {
        return ImServer.obj("id", id, "type", type, "info", ImServer.obj("owner", owner, "type", "webrtc"),
                "media", ImServer.obj("audio", audio ? ImServer.obj("status", "active") : null,
                        "video", video ? ImServer.obj("status", "active", "source", source) : null));
    }

    /** The user's fixed room: status 0, personalFixedStatus 2 when open, 1 when closed. */
    JSONObject fixed(JSONObject u) {
        return fixedRooms.computeIfAbsent(u.getString("uid"), k -> ImServer.obj("status", 0, "personalFixedStatus", 1,
                "roomId", "", "sipHostPasscode", "", "sipGuestPasscode", "", "accessNumber", ""));
    }

    /**
     * The voice-activated mix's layout by its pictures (this server has no layout pool of its own: the app reads its
     * layouts' regions from its asset layout_info.json): the app's ids of one picture and of the even grids of 2, 3, 4,
     * 9 and 16 pictures.
     */
    static String autoLayout(int pictures) {
        return pictures <= 4 ? String.valueOf(Math.max(pictures, 1)) : pictures <= 9 ? "7" : "9";
    }

    /** Sets a stream's audio or video status and tells the room; origin is who did it ("" for the owner). */
    void setStatus(Room r, JSONObject s, String kind, boolean active, String origin) {
        JSONObject media = s.getJSONObject("media").getJSONObject(kind);
        if (media == null) return;
        media.put("status", active ? "active" : "inactive");
        push(r, null, ImServer.obj("_type", "stream", "action", "update", "id", s.getString("id"), "origin", origin,
                "field", kind + ".status", "value", media.getString("status")));
        if ("video".equals(kind)) mixChanged(r, null);
    }

    /**
     * The mixed stream's contributing sources (its csrc, see above) told to the room, or to one member who subscribed
     * to it: the publishers of camera streams in publishing order, in the room's manual layout or else the smallest
     * even layout that holds them all (autoLayout).
     */
    void mixChanged(Room r, Member to) {
        java.util.List<JSONObject> sources = mixContributors(r);
        String layoutId = r.manual ? r.layoutId : autoLayout(sources.size());
        int[] data = new int[1 + (sources.size() * 12 + 31) / 32];
        data[0] = Integer.parseInt(layoutId) & 0xffff;
        for (int i = 0; i < sources.size(); i++) {
            JSONObject s = sources.get(i);
            Member m = r.members.get(s.getJSONObject("info").getString("owner"));
            int ptid = Integer.parseInt(m.info.getJSONObject("info").getString("ptid"));
            boolean fixed = false;
            for (Object c : r.customLayout) fixed |= r.manual && m.uid.equals(((JSONObject) c).getString("uid"));
            JSONObject video = s.getJSONObject("media").getJSONObject("video");
            boolean[] bits = new boolean[12];
            for (int j = 0; j < 10; j++) bits[j] = (ptid >> (9 - j) & 1) == 1;
            bits[10] = fixed;
            bits[11] = "active".equals(video.getString("status"));
            for (int j = 0; j < 12; j++) if (bits[j]) data[1 + (i * 12 + j) / 32] |= 1 << (i * 12 + j) % 32;
        }
        JSONObject csrc = ImServer.obj("_type", "csrc", "video", true, "data", data);
        if (to != null) to.conn.send(csrc);
        else push(r, null, csrc);
    }

    static java.util.List<JSONObject> mixContributors(Room r) {
        java.util.List<JSONObject> sources = new ArrayList<>();
        for (JSONObject s : r.streams.values()) {
            JSONObject video = s.getJSONObject("media").getJSONObject("video");
            if ("forward".equals(s.getString("type")) && video != null && "camera".equals(video.getString("source"))) sources.add(s);
        }
        return sources;
    }

    void push(Room r, Member except, JSONObject o) {
        for (Member m : r.members.values()) if (m != except) m.conn.send(o);
    }

    void leave(Room r, Member m) {
        r.members.remove(m.id);
        byConn.remove(m.conn);
        for (JSONObject s : new ArrayList<>(r.streams.values())) {
            if (m.id.equals(s.getJSONObject("info").getString("owner"))) {
                r.streams.remove(s.getString("id"));
                push(r, m, ImServer.obj("_type", "stream", "action", "remove", "id", s.getString("id")));
            }
        }
        push(r, m, ImServer.obj("_type", "participant", "action", "leave", "id", m.id));
        mixChanged(r, null);
    }

    /** The server puts a participant out (kicked, or the room ended) on a user's call; origin "<cid>.<uid>" of that user. */
    void drop(Room r, Member m, JSONObject by) {
        leave(r, m);
        m.conn.send(ImServer.obj("_type", "drop", "origin", by.getString("cid") + "." + by.getString("uid"), "participant", m.id));
        m.conn.close();
    }

    /** A participant's connection closed. */
    void closed(ImServer.Conn c) {
        synchronized (im) {
            Member m = byConn.get(c);
            Room r = m == null ? null : roomOf(m);
            if (r != null) leave(r, m);
        }
    }
}
