/*
 * Stand-in for the meeting's file playback (intercut) server, on the meeting server stand-in's port:
 * each room's playback of media files into the room as one pulled ("streaming") stream.
 *
 * "meet.InterCut<Call>" and "meet.StopPullInterCutStream" answer the meeting SDK's calls of that
 * name, as MeetRooms' other "meet.*" commands do. A room's playback holds its play list (records,
 * looporder, totalloopnum, nowplayseq), the file's position (ms) and whether it is paused, and its
 * owner (uid, cid). Files are the room's media files (MeetRooms' type 1 shared files: the seed's
 * "meet.media" entries with their duration in ms and video, and the file page's uploads, whose
 * duration is not known: 0); the position runs with the clock while playing and stops at the file's end.
 * Play brings the room a stream of info type "streaming" (a screen-cast source whose shareInfo
 * user is the owner; its video inactive for a sound-only file), which the participants see come;
 * pausing, resuming and seeking change what "meet.InterCutQuery" answers; stop ends the playback
 * (its owner only, which "meet.InterCutChangeOwner" sets), and stopping the pull removes the stream.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.IdentityHashMap;
import java.util.Map;

class MeetPlayback {
    static class Playback {
        JSONArray records, looporder;
        int totalloopnum, nowplayseq;
        String owneruid, ownercid;
        long duration, position, since;
        boolean paused, video;

        /** Where the file is now (ms). */
        long timestamp() {
            return paused ? position : Math.min(duration, position + System.currentTimeMillis() - since);
        }

        boolean plays(String url) {
            return records.getJSONObject(nowplayseq).getString("url").equals(url);
        }
    }

    final MeetRooms meet;
    final Map<MeetRooms.Room, Playback> playing = new IdentityHashMap<>();

    MeetPlayback(MeetRooms meet) {
        this.meet = meet;
        meet.meet("InterCutPlay", true, (u, r, req) -> {
            JSONArray records = req.getJSONArray("records");
            int seq = req.getIntValue("nowplayseq");
            if (records == null || seq < 0 || seq >= records.size()) return ImServer.err(400, "no file to play");
            JSONObject file = media(r, records.getJSONObject(seq).getString("fileId"));
            if (file == null) return ImServer.err(404, "no such file");
            Playback p = new Playback();
            p.records = records;
            p.looporder = req.getJSONArray("looporder");
            p.totalloopnum = req.getIntValue("totalloopnum");
            p.nowplayseq = seq;
            p.owneruid = u.getString("uid");
            p.ownercid = u.getString("cid");
            p.duration = file.getLongValue("duration");
            p.video = file.getBooleanValue("video");
            p.since = System.currentTimeMillis();
            playing.put(r, p);
            JSONObject s = r.streams.get(streamId(r));
            if (s == null) {
                s = MeetRooms.stream(streamId(r), "forward", "", true, true, "screen-cast");
                s.getJSONObject("info").put("type", "streaming");
                s.put("shareInfo", ImServer.obj("user", ImServer.obj("uid", p.owneruid, "cid", p.ownercid,
                        "name", u.getString("name")), "platform", "streaming"));
                s.getJSONObject("media").getJSONObject("video").put("status", p.video ? "active" : "inactive");
                r.streams.put(streamId(r), s);
                meet.push(r, null, ImServer.obj("_type", "stream", "action", "add", "stream", s));
            } else if (!s.getJSONObject("media").getJSONObject("video").getString("status").equals(p.video ? "active" : "inactive")) {
                meet.setStatus(r, s, "video", p.video, u.getString("uid"));
            }
            return success();
        });
        meet.meet("InterCutPause", true, (u, r, req) -> {
            Playback p = playing.get(r);
            if (p == null || p.paused || !p.plays(req.getString("recordurl"))) return ImServer.err(409, "not playing");
            p.position = p.timestamp();
            p.paused = true;
            return success();
        });
        meet.meet("InterCutResume", true, (u, r, req) -> {
            Playback p = playing.get(r);
            if (p == null || !p.paused || !p.plays(req.getString("recordurl"))) return ImServer.err(409, "not paused");
            p.since = System.currentTimeMillis();
            p.paused = false;
            return success();
        });
        meet.meet("InterCutSeek", true, (u, r, req) -> {
            Playback p = playing.get(r);
            if (p == null || !p.plays(req.getString("recordurl"))) return ImServer.err(409, "not playing");
            p.position = Math.max(0, Math.min(p.duration, req.getLongValue("seektime")));
            p.since = System.currentTimeMillis();
            return success().fluentPut("realseektime", p.position);
        });
        meet.meet("InterCutQuery", true, (u, r, req) -> {
            Playback p = playing.get(r);
            if (p == null) return ImServer.ok().fluentPut("status", 0);
            return ImServer.ok().fluentPut("status", p.paused ? 3 : 2).fluentPut("infos", p.records)
                    .fluentPut("nowplayseq", p.nowplayseq).fluentPut("duration", p.duration).fluentPut("havevedio", p.video)
                    .fluentPut("looporder", p.looporder).fluentPut("ownercid", p.ownercid).fluentPut("owneruid", p.owneruid)
                    .fluentPut("timestamp", p.timestamp()).fluentPut("totalloopnum", p.totalloopnum);
        });
        meet.meet("InterCutChangeOwner", true, (u, r, req) -> {
            Playback p = playing.get(r);
            if (p == null) return ImServer.err(404, "nothing playing");
            p.owneruid = req.getString("uid");
            p.ownercid = req.getString("cid");
            return success();
        });
        meet.meet("InterCutStop", true, (u, r, req) -> {
            Playback p = playing.get(r);
            if (p == null) return ImServer.err(404, "nothing playing");
            if (!p.owneruid.equals(u.getString("uid"))) return ImServer.err(403, "not the playback's owner");
            playing.remove(r);
            return success();
        });
        meet.meet("StopPullInterCutStream", true, (u, r, req) -> {
            JSONObject s = r.streams.remove(streamId(r));
            if (s == null) return ImServer.err(404, "no playback stream");
            meet.push(r, null, ImServer.obj("_type", "stream", "action", "remove", "id", s.getString("id")));
            return success();
        });
    }

    static JSONObject success() {
        return ImServer.ok().fluentPut("results", "success");
    }

    static String streamId(MeetRooms.Room r) {
        return r.id + "-intercut";
    }

    static JSONObject media(MeetRooms.Room r, String fileId) {
        JSONObject f = r.docs.get(fileId);
        return f != null && f.getIntValue("type") == 1 ? f : null;
    }
}
