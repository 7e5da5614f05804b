/*
 * Stand-in for the company's IM server (location, auth, roster, group, message and small-file
 * services in one), which the native SDK talked to. One line of JSON per request and per reply
 * over TCP on a loopback port, seeded from stubs/im-seed.json, state held in memory.
 *
 * Requests are {"cmd":...}; each gets one reply line {"code":0,...} or {"code":N,"info":...}.
 * A connection that sends "link" becomes a session's message link: from then on the server also
 * pushes {"_type":...} lines on it (messages, replies, group actions, notifications), and the
 * link commands (msg, ack, ping, history, offline, read, push, chatroom) get no reply line.
 * Commands live in the commands map; the meeting part adds its own there.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class ImServer {
    public interface Command {
        JSONObject run(Conn c, JSONObject req) throws Exception;
    }

    /** A client connection; session is set once the client sent "link" with a valid sid. */
    public class Conn {
        final Socket sock;
        final BufferedWriter out;
        public Session session;

        Conn(Socket s) throws IOException {
            sock = s;
            out = new BufferedWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8));
        }

        public synchronized void send(JSONObject o) {
            try {
                out.write(o.toJSONString());
                out.write('\n');
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        /** Ends the link after what was sent: the client reads it, then the end of the stream. */
        void end() {
            try {
                sock.shutdownOutput();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                sock.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static class Session {
        public String sid, devId, devType;
        public JSONObject user;
        public long ts;
        public Conn link;
    }

    public final Map<String, Command> commands = new HashMap<>();
    final Map<String, JSONObject> users = new LinkedHashMap<>();      // by LogName
    final Map<String, JSONObject> byUid = new HashMap<>();
    final Map<String, JSONObject> depts = new LinkedHashMap<>();      // by did
    final Map<String, JSONObject> groups = new LinkedHashMap<>();     // by gid
    final Map<String, Session> sessions = new LinkedHashMap<>();      // by sid
    final Map<String, List<JSONObject>> history = new HashMap<>();    // by conversation
    final Map<String, Map<String, JSONObject>> pending = new HashMap<>(); // uid -> unacked messages
    final Map<String, List<Conn>> rooms = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, Integer> fails = new HashMap<>();
    final Map<String, String> captchaOf = new HashMap<>();
    final JSONObject captcha;
    /** The version the update server offers (main, minor, revision, build, isForce). */
    public final JSONObject update;
    /** The seed's meeting part: the settings new rooms take, the media files the playback server knows. */
    final JSONObject meetSeed;
    final ServerSocket listener;
    final MeetRooms meet;
    int seq = 0;

    public static ImServer start(String seedFile) throws IOException {
        ImServer s = new ImServer(JSON.parseObject(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8)));
        Thread t = new Thread(s::accept, "im-server");
        t.setDaemon(true);
        t.start();
        return s;
    }

    public static void main(String[] args) throws Exception {
        ImServer s = start(args.length > 0 ? args[0] : "stubs/im-seed.json");
        System.out.println("IM server on 127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }

    public int port() {
        return listener.getLocalPort();
    }

    public void stop() {
        try {
            listener.close();
        } catch (IOException ignored) {
        }
        synchronized (this) {
            for (Session s : sessions.values()) if (s.link != null) s.link.close();
        }
    }

    ImServer(JSONObject seed) throws IOException {
        listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        captcha = seed.getJSONObject("captcha");
        update = seed.getJSONObject("update");
        meetSeed = seed.getJSONObject("meet");
        for (Object o : seed.getJSONArray("depts")) {
            JSONObject d = (JSONObject) o;
            depts.put(d.getString("did"), d);
        }
        for (JSONObject d : depts.values()) {
            StringBuilder path = new StringBuilder();
            int level = 0;
            for (JSONObject p = d; p != null; p = depts.get(p.getString("pdid"))) {
                path.insert(0, p.getString("did") + "/");
                level++;
            }
            d.put("path", "/" + path);
            d.put("level", level);
        }
        for (Object o : seed.getJSONArray("users")) addUser((JSONObject) o);
        for (Object o : seed.getJSONArray("groups")) {
            JSONObject g = (JSONObject) o, members = new JSONObject(true);
            for (Object uid : g.getJSONArray("members")) members.put((String) uid, uid.equals(g.get("owner")) ? 3 : 1);
            g.put("members", members);
            groups.put(g.getString("gid"), g);
        }
        registerImCommands();
        meet = new MeetRooms(this, meetSeed.getJSONObject("room"));
    }

    /** Ends every message link as a dropped network would; the sessions stay. */
    public synchronized void dropLinks() {
        for (Session s : sessions.values()) if (s.link != null) s.link.close();
    }

    /** The push token the user's app last registered, or null. */
    public synchronized String pushToken(String logName) {
        return users.get(logName).getString("push");
    }

    void addUser(JSONObject u) {
        users.put(u.getString("LogName"), u);
        byUid.put(u.getString("uid"), u);
    }

    void accept() {
        while (!listener.isClosed()) {
            try {
                Socket s = listener.accept();
                Thread t = new Thread(() -> serve(s), "im-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    void serve(Socket s) {
        Conn c = null;
        try {
            c = new Conn(s);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                if (line.startsWith("POST ") || line.startsWith("GET ")) {
                    http(s, in, line.split(" ")[1]);
                    return;
                }
                JSONObject req = JSON.parseObject(line), res;
                Command cmd = commands.get(req.getString("cmd"));
                try {
                    res = cmd == null ? err(1005, "unknown command") : cmd.run(c, req);
                } catch (Exception e) {
                    res = err(1003, String.valueOf(e));
                }
                if (res != null) c.send(res);
            }
        } catch (IOException ignored) {
        } finally {
            if (c != null) {
                unlink(c);
                c.close();
            }
        }
    }

    /**
     * The update server on the same port, over HTTP: POST /update/check with the installed version
     * answers code 2 and the APK's address when the offered build is newer (code 1 otherwise);
     * GET /update/app.apk is that APK.
     */
    void http(Socket s, BufferedReader in, String path) throws IOException {
        int len = 0;
        for (String h; (h = in.readLine()) != null && !h.isEmpty(); )
            if (h.toLowerCase().startsWith("content-length:")) len = Integer.parseInt(h.substring(15).trim());
        // Content-Length counts the body's UTF-8 bytes; the reader gives characters, counted back in bytes
        StringBuilder body = new StringBuilder();
        for (int n = 0, c; n < len && (c = in.read()) >= 0; body.append((char) c))
            n += c < 0x80 ? 1 : c < 0x800 || Character.isSurrogate((char) c) ? 2 : 3;
        byte[] out = null;
        if (path.equals("/update/check")) {
            int installed = JSON.parseObject(body.toString()).getJSONObject("version").getIntValue("build");
            JSONObject res = update.getIntValue("build") <= installed ? obj("code", 1) : obj("code", 2,
                    "isForce", update.getBooleanValue("isForce"), "version", update,
                    "fileinfo", obj("url", "http://127.0.0.1:" + port() + "/update/app.apk"));
            out = res.toJSONString().getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/update/app.apk")) {
            // Serves update.size zero bytes, where the real update server sends the APK file
            // itself.
            out = new byte[update.getIntValue("size")];
        } else if (path.startsWith("/file/web/")) {
            JSONObject res = meet.fileWeb(path, body.toString());
            out = res == null ? null : res.toJSONString().getBytes(StandardCharsets.UTF_8);
        }
        String head = out == null ? "HTTP/1.1 404 Not Found\r\nContent-Length: 0"
                : "HTTP/1.1 200 OK\r\nContent-Length: " + out.length;
        s.getOutputStream().write((head + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        if (out != null) s.getOutputStream().write(out);
        s.getOutputStream().flush();
        s.close();
    }

    static JSONObject ok() {
        JSONObject o = new JSONObject();
        o.put("code", 0);
        return o;
    }

    static JSONObject err(int code, String info) {
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("info", info);
        return o;
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    /** The session a request names by its sid, or the session of the link it came on. */
    synchronized Session session(Conn c, JSONObject req) {
        return c.session != null ? c.session : sessions.get(req.getString("sid"));
    }

    /** Runs a command for a logged-in session only; others get 3024 (login no longer valid). */
    Command authed(Command cmd) {
        return (c, req) -> {
            Session s = session(c, req);
            if (s == null) return err(3024, "login invalid");
            synchronized (this) {
                return cmd.run(c, req.fluentPut("_uid", s.user.getString("uid")));
            }
        };
    }

    void pushTo(String uid, JSONObject o) {
        for (Session s : sessions.values())
            if (s.link != null && s.user.getString("uid").equals(uid)) s.link.send(o);
    }

    JSONObject me(JSONObject req) {
        return byUid.get(req.getString("_uid"));
    }

    void registerImCommands() {
        commands.put("login", (c, req) -> login(req));
        commands.put("captcha", (c, req) -> {
            synchronized (this) {
                List<String> ids = new ArrayList<>(captcha.keySet());
                String id = ids.get(Math.floorMod(UUID.randomUUID().hashCode(), ids.size()));
                captchaOf.put(req.getString("name"), id);
                return ok().fluentPut("id", id);
            }
        });
        commands.put("register", (c, req) -> {
            JSONObject auth = req.getJSONObject("user");
            synchronized (this) {
                if (users.containsKey(auth.getString("user"))) return err(401, "account exists");
                addUser(obj("LogName", auth.getString("user"), "pwd", auth.getString("passwd"), "uid", "v" + (++seq),
                        "cid", "100", "name", auth.getString("name"), "depts", new JSONArray()));
                return ok();
            }
        });
        commands.put("link", (c, req) -> {
            synchronized (this) {
                Session s = sessions.get(req.getString("sid"));
                if (s == null) return err(3024, "login invalid");
                if (s.link != null && s.link != c) s.link.close();
                s.link = c;
                c.session = s;
                c.send(ok());
                devNotify(s, true);
                deliverPending(s);
                return null;
            }
        });
        commands.put("logout", authed((c, req) -> {
            Session s = sessions.remove(session(c, req).sid);
            if (s.link != null) s.link.close();
            return ok();
        }));
        commands.put("devlist", authed((c, req) -> {
            JSONArray list = new JSONArray();
            for (Session s : sessions.values())
                if (s.user == me(req)) list.add(obj("devId", s.devId, "devType", s.devType, "timestamp", s.ts / 1000));
            return ok().fluentPut("devlist", list);
        }));
        commands.put("kickdev", authed((c, req) -> {
            boolean found = false;
            for (Session s : new ArrayList<>(sessions.values())) {
                if (s.user == me(req) && s.devId != null && s.devId.equals(req.getString("devId"))) {
                    sessions.remove(s.sid);
                    if (s.link != null) {
                        s.link.send(obj("_type", "NotifyFromServer", "cmd", 9004, "status", 200, "info", "kicked out", "subtype", 1));
                        s.link.end();
                    }
                    found = true;
                }
            }
            return found ? ok() : err(404, "no such device");
        }));
        commands.put("qrauth", authed((c, req) -> sessions.containsKey(req.getString("sSid")) && req.getString("sQRCode") != null
                ? ok() : err(3024, "login invalid")));
        commands.put("roster", authed((c, req) -> roster()));
        commands.put("fput", authed((c, req) -> {
            String key = UUID.randomUUID().toString().replace("-", "");
            files.put(key, Base64.getDecoder().decode(req.getString("data")));
            return ok().fluentPut("Key", key).fluentPut("Url", "/sf/" + key)
                    .fluentPut("Ttl", System.currentTimeMillis() + 7 * 86400000L).fluentPut("Lft", System.currentTimeMillis());
        }));
        commands.put("fget", authed((c, req) -> {
            String key = req.getString("Key");
            if (key == null && req.getString("Url") != null) key = req.getString("Url").replaceFirst(".*/", "");
            byte[] data = files.get(key);
            return data == null ? err(404, "no such file") : ok().fluentPut("Key", key)
                    .fluentPut("data", Base64.getEncoder().encodeToString(data));
        }));
        commands.put("avatarput", authed((c, req) -> {
            files.put("avatar-" + req.getString("_uid"), Base64.getDecoder().decode(req.getString("data")));
            return ok();
        }));
        commands.put("avatarget", authed((c, req) -> {
            byte[] data = files.get("avatar-" + req.getString("uid"));
            return data == null ? err(404, "no avatar") : ok().fluentPut("data", Base64.getEncoder().encodeToString(data));
        }));
        commands.put("glist", authed((c, req) -> {
            JSONArray list = new JSONArray();
            for (JSONObject g : groups.values())
                if (g.getJSONObject("members").containsKey(req.getString("_uid"))) list.add(groupView(g));
            return ok().fluentPut("groups", list);
        }));
        commands.put("ginfo", authed((c, req) -> {
            JSONObject g = groups.get(req.getString("gid"));
            return g == null ? err(404, "no such group") : ok().fluentPut("group", groupView(g));
        }));
        commands.put("group", authed((c, req) -> group(me(req), req.getString("op"), req.getJSONObject("data"), req.getString("msgid"))));
        // link commands: no reply line, results come as pushes
        commands.put("msg", authed((c, req) -> message(me(req), req)));
        commands.put("ack", authed((c, req) -> {
            Map<String, JSONObject> p = pending.get(req.getString("_uid"));
            if (p != null) p.remove(req.getString("MsgId"));
            return null;
        }));
        commands.put("ping", authed((c, req) -> {
            c.send(obj("_type", "RecvPing", "Time", System.currentTimeMillis()));
            return null;
        }));
        commands.put("offline", authed((c, req) -> {
            deliverPending(c.session);
            return null;
        }));
        commands.put("history", authed((c, req) -> {
            JSONObject ses = req.getJSONObject("session");
            String uid = req.getString("_uid");
            boolean group = "group".equals(req.getString("type"));
            int n = 0, max = req.getIntValue("max");
            for (JSONObject m : history.getOrDefault(group ? ses.getString("id") : conv(uid, ses.getString("id")), new ArrayList<>())) {
                if (m.getLongValue("MsgTime") > req.getLongValue("updatetime") && n++ < max)
                    c.send(view(m, uid).fluentPut("hist", 1));
            }
            c.send(obj("_type", "NotifyFromServer", "cmd", 4201, "status", 200, "info", String.valueOf(n)));
            return null;
        }));
        commands.put("read", authed((c, req) -> {
            for (Session s : sessions.values())
                if (s.user == me(req) && s.link != null && s.link != c)
                    s.link.send(obj("_type", "MsgStatusSet", "id", req.getString("id"), "cid", req.getString("cid"), "type", req.getIntValue("emw")));
            return null;
        }));
        commands.put("push", authed((c, req) -> {
            c.session.user.put("push", req.getString("token"));
            c.send(obj("_type", "RegPushResult", "status", 200, "info", "ok"));
            return null;
        }));
        commands.put("powerapply", authed((c, req) -> {
            JSONObject g = groups.get(req.getString("gid"));
            if (g == null) return null;
            JSONObject u = me(req), down = obj("name", g.getString("name"), "cid", g.getString("cid"), "gid", g.getString("gid"),
                    "type", req.getString("type"), "applicant", obj("uid", u.get("uid"), "cid", u.get("cid"), "name", u.get("name")));
            for (Map.Entry<String, Object> m : g.getJSONObject("members").entrySet())
                if ((Integer) m.getValue() > 1)
                    pushTo(m.getKey(), obj("_type", "JsonTextMessage", "cmd", 4133, "jsontext", down.toJSONString()));
            return null;
        }));
        commands.put("chatroom", authed((c, req) -> chatRoom(c, req)));
    }

    synchronized JSONObject login(JSONObject req) {
        String name = req.getString("name");
        JSONObject u = users.get(name);
        if (u == null) return err(3022, "user does not exist");
        int failed = fails.getOrDefault(name, 0);
        if (failed >= 3) {
            String id = captchaOf.get(name);
            int pos = req.getIntValue("captcha");
            if (id == null || pos == 0) return err(3031, "captcha required");
            if (Math.abs(pos - captcha.getIntValue(id)) > 3) {
                captchaOf.remove(name);
                return err(3032, "captcha error");
            }
        }
        if (!u.getString("pwd").equals(req.getString("pwd"))) {
            fails.put(name, failed + 1);
            captchaOf.remove(name);
            return err(3023, "password error");
        }
        fails.remove(name);
        // One device of a kind per user: a login from another device of the same type pushes the
        // older one out (kicked, subtype 0: logged in on another device).
        for (Session old : new ArrayList<>(sessions.values())) {
            if (old.user != u) continue;
            if (old.devId != null && old.devId.equals(req.getString("dev"))) sessions.remove(old.sid);
            else if (Objects.equals(old.devType, req.getString("devType"))) {
                sessions.remove(old.sid);
                if (old.link != null) {
                    old.link.send(obj("_type", "NotifyFromServer", "cmd", 9004, "status", 200, "info", "logged in elsewhere", "subtype", 0));
                    old.link.end();
                }
            }
        }
        Session s = new Session();
        s.sid = UUID.randomUUID().toString();
        s.user = u;
        s.devId = req.getString("dev");
        s.devType = req.getString("devType");
        s.ts = System.currentTimeMillis();
        sessions.put(s.sid, s);
        return ok().fluentPut("Uid", u.get("uid")).fluentPut("Cid", u.get("cid")).fluentPut("Aid", s.sid)
                .fluentPut("LogName", name).fluentPut("name", u.get("name"));
    }

    synchronized void unlink(Conn c) {
        if (c.session != null && c.session.link == c) {
            c.session.link = null;
            devNotify(c.session, false);
        }
        for (List<Conn> l : rooms.values()) l.remove(c);
        meet.closed(c);
    }

    void devNotify(Session s, boolean online) {
        for (Session o : sessions.values())
            if (o != s && o.user == s.user && o.link != null)
                o.link.send(obj("_type", "DevNotify", "bOnline", online, "sDevType", s.devType, "sDevId", s.devId));
    }

    void deliverPending(Session s) {
        Map<String, JSONObject> p = pending.get(s.user.getString("uid"));
        if (p != null && s.link != null)
            for (JSONObject m : new ArrayList<>(p.values())) s.link.send(view(m, s.user.getString("uid")));
    }

    static String conv(String a, String b) {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    /** A stored message as the given user sees it: the session is the other party or the group. */
    JSONObject view(JSONObject m, String uid) {
        boolean mine = m.getString("OwnerId").equals(uid), group = m.getIntValue("SesType") == 2;
        JSONObject v = (JSONObject) m.clone();
        v.put("_type", "MsgStruct");
        v.put("Direction", mine ? 2 : 1);
        if (!group && mine) {
            v.put("SesId", m.getString("ToId"));
            v.put("SesCid", m.getString("ToCid"));
            v.put("SesName", m.getString("ToNick"));
        }
        return v;
    }

    JSONObject message(JSONObject from, JSONObject req) {
        boolean group = req.getIntValue("SesType") == 2;
        JSONObject g = group ? groups.get(req.getString("ToId")) : null;
        JSONObject to = group ? null : byUid.get(req.getString("ToId"));
        if (g == null && to == null) return null;
        long now = System.currentTimeMillis();
        JSONObject m = obj("Cmd", group ? 1301 : 1101, "SesType", group ? 2 : 1,
                "SesId", group ? g.get("gid") : from.get("uid"), "SesCid", group ? g.get("cid") : from.get("cid"),
                "SesName", group ? g.get("name") : from.get("name"), "ToId", req.get("ToId"), "ToCid", req.get("ToCid"),
                "ToNick", req.get("ToNick"), "OwnerId", from.get("uid"), "OwnerCid", from.get("cid"), "OwnerName", from.get("name"),
                "MsgId", req.get("MsgId"), "MsgTime", now, "Status", 3, "body", req.get("body"));
        history.computeIfAbsent(group ? g.getString("gid") : conv(from.getString("uid"), to.getString("uid")), k -> new ArrayList<>()).add(m);
        List<String> rcpt = new ArrayList<>();
        if (group) {
            for (String uid : g.getJSONObject("members").keySet()) if (!uid.equals(from.getString("uid"))) rcpt.add(uid);
        } else rcpt.add(to.getString("uid"));
        for (String uid : rcpt) {
            pending.computeIfAbsent(uid, k -> new LinkedHashMap<>()).put(m.getString("MsgId"), m);
            pushTo(uid, view(m, uid));
        }
        pushTo(from.getString("uid"), obj("_type", "RecvMsgReply", "CmdReply", group ? 1302 : 1102, "MsgId", m.get("MsgId"),
                "Uid", req.get("ToId"), "Cid", req.get("ToCid"), "MsgTime", now, "Status", 200, "Info", "ok"));
        return null;
    }

    /**
     * A meeting notice (MsgMeetNotify: action, title, body, roomid, roomname, creator) from the
     * system account, as the meeting web server sends one to an invitee of a booked meeting.
     */
    public synchronized void meetNotice(String uid, JSONObject notice) {
        JSONObject m = obj("Cmd", 1101, "SesType", 1, "SesId", "UID_SYSTEM", "SesCid", "CID_SYSTEM", "SesName", "system",
                "ToId", uid, "ToCid", byUid.get(uid).get("cid"), "OwnerId", "UID_SYSTEM", "OwnerCid", "CID_SYSTEM",
                "OwnerName", "system", "MsgId", UUID.randomUUID().toString(), "MsgTime", System.currentTimeMillis(), "Status", 3,
                "body", new JSONArray().fluentAdd(obj("t", 7, "v", notice)));
        history.computeIfAbsent(conv(uid, "UID_SYSTEM"), k -> new ArrayList<>()).add(m);
        pending.computeIfAbsent(uid, k -> new LinkedHashMap<>()).put(m.getString("MsgId"), m);
        pushTo(uid, view(m, uid));
    }

    JSONObject roster() {
        JSONArray ds = new JSONArray(), us = new JSONArray();
        for (JSONObject d : depts.values()) {
            JSONObject v = (JSONObject) d.clone();
            v.put("total", -1);
            ds.add(v);
        }
        for (JSONObject u : users.values()) {
            JSONObject v = (JSONObject) u.clone();
            v.remove("pwd");
            JSONArray parents = new JSONArray();
            for (Object did : u.getJSONArray("depts")) {
                JSONObject d = depts.get(did), pi = obj("id", did, "cid", d.get("cid"), "name", d.get("name"), "path", d.get("path"), "sort", d.get("sort"));
                JSONArray items = new JSONArray();
                for (JSONObject p = d; p != null; p = depts.get(p.getString("pdid")))
                    items.add(0, obj("id", p.get("did"), "cid", p.get("cid"), "name", p.get("name")));
                parents.add(pi.fluentPut("items", items));
            }
            v.put("parents", parents);
            us.add(v);
        }
        return ok().fluentPut("depts", ds).fluentPut("users", us).fluentPut("ver", depts.size() + users.size());
    }

    /** A group with its members as StGpInfo / StGpUserDetails keys. */
    JSONObject groupView(JSONObject g) {
        JSONObject m = g.getJSONObject("members");
        JSONObject info = obj("gid", g.get("gid"), "cid", g.get("cid"), "name", g.get("name"), "topic", g.get("topic"),
                "type", g.get("type"), "maxnum", g.get("maxnum"), "auth", g.get("auth"), "curnum", m.size(),
                "speak", g.getIntValue("speak"), "note", g.getIntValue("note"), "status", g.getIntValue("status"));
        // The name's pinyin and the heads of its first ten syllables, as the server gives them.
        StringBuilder py = new StringBuilder(), head = new StringBuilder();
        for (char ch : g.getString("name").toCharArray()) {
            String p = com.github.promeg.pinyinhelper.Pinyin.toPinyin(ch).toLowerCase();
            py.append(p);
            if (head.length() < 10 && !p.isEmpty()) head.append(p.charAt(0));
        }
        info.fluentPut("pinyin", py.toString()).put("pyhead", head.toString());
        JSONArray us = new JSONArray();
        JSONObject aliases = g.getJSONObject("aliases");   // a member's name in this group, where one was set
        for (Map.Entry<String, Object> e : m.entrySet()) {
            JSONObject u = byUid.get(e.getKey());
            us.add(obj("gid", g.get("gid"), "gcid", g.get("cid"), "uid", u.get("uid"), "ucid", u.get("cid"),
                    "uname", aliases != null && aliases.containsKey(e.getKey()) ? aliases.get(e.getKey()) : u.get("name"),
                    "sort", e.getValue()));
        }
        return obj("info", info, "users", us);
    }

    void gpInfo(JSONObject g, String uid, String msgId) {
        JSONObject info = groupView(g).getJSONObject("info");
        pushTo(uid, info.fluentPut("_type", "StGpInfo").fluentPut("cmd", 4101).fluentPut("msgid", msgId));
    }

    /** Every action carries its setting, as the native SDK hands it on: no setting is an empty type. */
    void gpAction(JSONObject g, JSONObject by, int cmd, String details, String setType, int setValue, List<JSONObject> who,
                  Iterable<String> to, String msgId) {
        JSONObject a = action(g, by, cmd, details, setType, setValue, who, msgId);
        for (String uid : to) pushTo(uid, a);
    }

    JSONObject action(JSONObject g, JSONObject by, int cmd, String details, String setType, int setValue, List<JSONObject> who,
                      String msgId) {
        JSONArray us = new JSONArray();
        for (JSONObject u : who) us.add(obj("Uid", u.get("uid"), "Cid", u.get("cid"), "Name", u.get("name")));
        JSONObject a = obj("_type", "StGpAction", "Cmd", cmd, "Gid", g.get("gid"), "Cid", g.get("cid"), "Gname", g.get("name"),
                "Ouid", by.get("uid"), "Oucid", by.get("cid"), "Oname", by.get("name"), "Details", details,
                "set.type", setType == null ? "" : setType, "set.value", setValue, "MsgId", msgId, "MsgTime", System.currentTimeMillis(), "users", us);
        return a;
    }

    List<JSONObject> usersOf(JSONArray list, String uidKey) {
        List<JSONObject> r = new ArrayList<>();
        if (list != null)
            for (Object o : list) {
                JSONObject u = byUid.get(((JSONObject) o).getString(uidKey));
                if (u != null) r.add(u);
            }
        return r;
    }

    /** The group operations of JniGroup: data is the request object the SDK sent. */
    JSONObject group(JSONObject me, String op, JSONObject data, String msgId) {
        String myUid = me.getString("uid");
        if ("create".equals(op)) {
            JSONObject members = new JSONObject(true);
            members.put(myUid, 3);
            for (JSONObject u : usersOf(data.getJSONArray("user"), "uid")) members.putIfAbsent(u.getString("uid"), 1);
            String gid = "g" + (++seq);
            while (groups.containsKey(gid)) gid = "g" + (++seq);   // past the seed's ids
            JSONObject g = obj("gid", gid, "cid", me.get("cid"), "name", data.get("name"), "topic", data.get("topic"),
                    "type", data.get("type"), "maxnum", data.get("maxnum"), "auth", data.get("auth"), "members", members);
            groups.put(g.getString("gid"), g);
            for (String uid : members.keySet()) gpInfo(g, uid, msgId);
            return ok().fluentPut("gid", g.get("gid"));
        }
        String gid = data.containsKey("obj_owner") ? data.getJSONObject("obj_owner").getString("id")
                : data.getString(data.containsKey("sGid") ? "sGid" : data.containsKey("gid") ? "gid" : "sId");
        JSONObject g = groups.get(gid);
        if (g == null) return err(404, "no such group");
        JSONObject members = g.getJSONObject("members");
        Integer myRole = (Integer) members.get(myUid);
        List<String> all = new ArrayList<>(members.keySet());
        switch (op) {
            case "attr":
                if (myRole == null) return err(403, "not a member");
                for (String k : new String[]{"name", "topic"}) if (data.getString(k) != null) g.put(k, data.getString(k));
                for (String k : new String[]{"type", "maxnum", "auth"}) if (data.getIntValue(k) >= 0) g.put(k, data.getIntValue(k));
                gpAction(g, me, 4129, "attr", data.getString("name") != null ? "name" : "attr", 0, new ArrayList<>(), all, msgId);
                return ok();
            case "invite":
            case "applyanswer": {
                boolean agree = !"applyanswer".equals(op) || data.getBooleanValue("bAgree");
                List<JSONObject> who = "invite".equals(op) ? usersOf(data.getJSONArray("lMember"), "uid")
                        : usersOf(new JSONArray().fluentAdd(obj("id", data.getJSONObject("obj_user").get("id"))), "id");
                if (myRole == null || myRole < ("invite".equals(op) ? 1 : 2)) return err(403, "not allowed");
                // a meeting's call (GroupMeetNotifier): the room in its info; the invitees are called (4103), or the call is taken back
                JSONObject call = "invite".equals(op) && data.getString("info") != null ? JSON.parseObject(data.getString("info")) : null;
                if (call != null && call.containsKey("roomid")) {
                    JSONObject a = action(g, me, 4103, "invite", null, 0, who, msgId).fluentPut("Cancel", data.getBooleanValue("cancel"))
                            .fluentPut("exinfo", call);
                    for (JSONObject u : who) pushTo(u.getString("uid"), a);
                    if (data.getBooleanValue("cancel")) return ok();
                }
                if (agree) for (JSONObject u : who) {
                    if (members.putIfAbsent(u.getString("uid"), 1) == null) gpInfo(g, u.getString("uid"), msgId);
                }
                List<String> to = new ArrayList<>(members.keySet());
                if (!agree) for (JSONObject u : who) to.add(u.getString("uid"));
                gpAction(g, me, "invite".equals(op) ? 4121 : 4109, agree ? ("invite".equals(op) ? "join" : "agree") : "refuse", null, 0, who, to, msgId);
                return ok();
            }
            case "kick":
                if (myRole == null || myRole < 2) return err(403, "not allowed");
                for (JSONObject u : usersOf(data.getJSONArray("lMember"), "uid")) members.remove(u.getString("uid"));
                gpAction(g, me, 4121, "kick", null, 0, usersOf(data.getJSONArray("lMember"), "uid"), all, msgId);
                return ok();
            case "quit":
                if (members.remove(myUid) == null) return err(403, "not a member");
                gpAction(g, me, 4121, "quit", null, 0, List.of(me), all, msgId);
                return ok();
            case "disband":
                if (myRole == null || myRole != 3) return err(403, "not the owner");
                groups.remove(gid);
                gpAction(g, me, 4127, "disband", null, 0, new ArrayList<>(), all, msgId);
                return ok();
            case "admin":
            case "unadmin":
            case "owner":
            case "vcard":
            case "poweruser": {
                if (myRole == null || (myRole < 2 && !"vcard".equals(op))) return err(403, "not allowed");
                JSONArray list = data.getJSONArray(data.containsKey("lgMember") ? "lgMember" : "lMember");
                List<JSONObject> who = usersOf(list, "uid");
                if ("vcard".equals(op)) { // the member's name in this group (alias): kept, the member list and the action give it
                    JSONObject aliases = g.getJSONObject("aliases");
                    if (aliases == null) g.put("aliases", aliases = new JSONObject());
                    for (Object o : list) {
                        JSONObject u = (JSONObject) o;
                        if (members.containsKey(u.getString("uid")) && u.getString("name") != null) aliases.put(u.getString("uid"), u.getString("name"));
                    }
                    JSONObject names = aliases;
                    who.replaceAll(u -> ((JSONObject) u.clone()).fluentPut("name", names.getOrDefault(u.getString("uid"), u.get("name"))));
                }
                for (JSONObject u : who) {
                    if (!members.containsKey(u.getString("uid"))) continue;
                    if ("admin".equals(op)) members.put(u.getString("uid"), 2);
                    if ("unadmin".equals(op)) members.put(u.getString("uid"), 1);
                    if ("owner".equals(op)) {
                        members.put(myUid, 1);
                        members.put(u.getString("uid"), 3);
                    }
                }
                JSONObject set = data.getJSONObject("sSet");
                gpAction(g, me, 4131, op, set != null ? set.getString("type") : op, set != null ? set.getIntValue("value") : 0, who, all, msgId);
                return ok();
            }
            case "power": {
                if (myRole == null || myRole < 2) return err(403, "not allowed");
                JSONObject set = data.getJSONObject("sSet");
                g.put(set.getString("type"), set.getIntValue("value"));
                gpAction(g, me, 4129, "power", set.getString("type"), set.getIntValue("value"), new ArrayList<>(), all, msgId);
                return ok();
            }
            case "inviteanswer": {
                // a refusal's reason rides in the answer's info, e.g. {"reason":"kBusy"}
                JSONObject a = action(g, me, 4105, data.getBooleanValue("bAgree") ? "agree" : "refuse", null, 0, List.of(me), msgId);
                if (data.getString("info") != null) a.put("exinfo", JSON.parseObject(data.getString("info")));
                for (String uid : all) pushTo(uid, a);
                return ok();
            }
            case "apply": {
                List<String> admins = new ArrayList<>();
                for (String uid : all) if ((Integer) members.get(uid) > 1) admins.add(uid);
                gpAction(g, me, 4107, "apply", null, 0, List.of(me), admins, msgId);
                return ok();
            }
            case "msgset":
                return myRole == null ? err(403, "not a member") : ok();
            default:
                return err(1005, "unknown group op");
        }
    }

    /** Chat rooms: members are the links that joined; notices and messages go to all of them. */
    JSONObject chatRoom(Conn c, JSONObject req) {
        JSONObject me = me(req);
        String op = req.getString("op"), app = req.getString("appid"), room = req.getString("roomid");
        JSONObject n = obj("id", req.getString("msgid"), "app_id", app, "room_id", room, "to_cid", me.get("cid"),
                "to_uid", me.get("uid"), "to_dev", c.session.devType, "ts", System.currentTimeMillis(), "status", 200, "info", "ok");
        List<Conn> members = room == null ? new ArrayList<>() : rooms.computeIfAbsent(room, k -> new ArrayList<>());
        if ("join".equals(op)) {
            if (!members.contains(c)) members.add(c);
            n.put("_type", "CRJoinNotify");
        } else if ("leave".equals(op)) {
            n.put("_type", "CRLeaveNotify");
            n.put("reason", "leave");
        } else if ("bind".equals(op) || "unbind".equals(op)) {
            c.send(n.fluentPut("_type", "bind".equals(op) ? "BindAppidNotify" : "UnBindAppidNotify"));
            return null;
        } else {
            n = obj("_type", "CRChatMessage", "cmd", req.getIntValue("msgtype"), "id", room, "json", req.getString("body"),
                    "attrs", req.getJSONObject("attrs"));
        }
        for (Conn m : members) m.send(n);
        if ("leave".equals(op)) members.remove(c);
        return null;
    }
}
