/*
 * Stand-in for the native IM SDK (libccsdk / libcc): the state behind one handle that
 * SdkManager.JniInitCcSdk returns. It keeps the global store (location server, login, key/value
 * data) and the user store (key/value data, sessions and messages, roster, groups) as JSON files
 * under the directories the app passes, talks to the server stand-in (stubs/java/server) through
 * the app's SocketStream, and holds the message link and the last error. The Jni* classes of
 * this package are the SDK's face; the host-side natives (stubs/native) call open, close,
 * chatRoom and queryMessage here.
 */
package com.calvovex.adapter.jnipack;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvovex.adapter.group.StGpAction;
import com.calvovex.adapter.jnipack.jniclass.ItemInfo;
import com.calvovex.adapter.jnipack.jniclass.JniErrCode;
import com.calvovex.adapter.msgdefine.IMsgRecv;
import com.calvovex.adapter.msgdefine.MsgBody;
import com.calvovex.adapter.msgdefine.MsgStruct;
import com.calvovex.adapter.msgdefine.MsgUnknow;
import com.calvovex.adapter.msgdefine.submsg.ISubMsg;
import com.calvovex.adapter.msgdefine.submsg.MsgEvent;
import com.calvovex.adapter.msgdefine.submsg.MsgFace;
import com.calvovex.adapter.msgdefine.submsg.MsgGpAction;
import com.calvovex.adapter.msgdefine.submsg.MsgImage;
import com.calvovex.adapter.msgdefine.submsg.MsgMeet;
import com.calvovex.adapter.msgdefine.submsg.MsgMeetNotify;
import com.calvovex.adapter.msgdefine.submsg.MsgText;
import com.calvovex.adapter.msgdefine.submsg.MsgVoice;
import com.calvovex.adapter.roster.JDispParam;
import com.calvovex.adapter.socket.SocketStream;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CcSdk {
    private static final Map<Long, CcSdk> SDKS = new HashMap<>();
    private static long next = 0x1000;
    /** Answers calls made with a handle that JniInitCcSdk never gave out. */
    private static final CcSdk NOSDK = new CcSdk();

    static final Class<?>[] SUBMSG = {MsgText.class, MsgImage.class, MsgVoice.class, MsgFace.class,
            MsgGpAction.class, MsgMeet.class, MsgEvent.class, MsgMeetNotify.class};

    String globalDir, userDir;
    JSONObject global, user;
    final JSONObject dev = new JSONObject();
    final Map<String, Integer> timeouts = new HashMap<>();
    private SocketStream link, reading;
    private int err;
    private String errInfo = "";

    /** Called by the native JniInitCcSdk. */
    static synchronized long open() {
        SDKS.put(++next, new CcSdk());
        return next;
    }

    /** Called by the native JniUnInitCcSdk. */
    static synchronized boolean close(long h) {
        CcSdk s = SDKS.remove(h);
        if (s != null) s.dropLink();
        return s != null;
    }

    static synchronized CcSdk of(long h) {
        CcSdk s = SDKS.get(h);
        return s != null ? s : NOSDK;
    }

    // ---- errors

    boolean fail(int code, String info) {
        synchronized (this) {
            err = this == NOSDK ? JniErrCode.SDK_NOINIT : code;
            errInfo = this == NOSDK ? "sdk not initialised" : info;
        }
        return false;
    }

    synchronized int lastError() {
        return this == NOSDK ? JniErrCode.SDK_NOINIT : err;
    }

    synchronized String lastErrorInfo() {
        return this == NOSDK ? "sdk not initialised" : errInfo;
    }

    // ---- stores

    static JSONObject load(File f) {
        try {
            return f.isFile() ? JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)) : new JSONObject();
        } catch (IOException e) {
            return null;
        }
    }

    synchronized boolean openStore(String dir, boolean isUser) {
        File d = new File(dir);
        JSONObject o = d.isDirectory() || d.mkdirs() ? load(new File(d, isUser ? "user.json" : "global.json")) : null;
        if (o == null) return fail(JniErrCode.SDK_OPDBERROR, "cannot open " + dir);
        if (isUser) {
            userDir = d.getPath() + File.separator;
            user = o;
        } else {
            globalDir = d.getPath() + File.separator;
            global = o;
        }
        return true;
    }

    synchronized boolean save(boolean isUser) {
        JSONObject o = isUser ? user : global;
        if (o == null) return fail(JniErrCode.SDK_OPDBERROR, "store not open");
        try {
            Files.write(new File(isUser ? userDir : globalDir, isUser ? "user.json" : "global.json").toPath(),
                    o.toJSONString().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return fail(JniErrCode.SDK_OPDBERROR, e.toString());
        }
    }

    /** A child object of the user store, made on first use; null while no user store is open. */
    synchronized JSONObject userPart(String key) {
        if (user == null) return null;
        JSONObject o = user.getJSONObject(key);
        if (o == null) user.put(key, o = new JSONObject(true));
        return o;
    }

    synchronized JSONObject login() {
        JSONObject l = global == null ? null : global.getJSONObject("login");
        return l != null ? l : new JSONObject();
    }

    String myUid() {
        return login().getString("Uid");
    }

    /** A path under the user directory (or the global one before login), created on demand. */
    synchronized String dir(String sub) {
        String base = userDir != null ? userDir : globalDir;
        if (base == null) return null;
        File d = sub == null ? new File(base) : new File(base, sub);
        d.mkdirs();
        return d.getPath() + File.separator;
    }

    // ---- server requests

    /** One request on its own connection to the location server; null (with the error set) on failure. */
    JSONObject call(String cmd, Object... kv) {
        return call(obj(kv).fluentPut("cmd", cmd));
    }

    JSONObject call(JSONObject req) {
        String server = global == null ? null : global.getString("server");
        if (server == null || server.isEmpty()) {
            fail(JniErrCode.NE_LINK_LOC, "no location server");
            return null;
        }
        SocketStream s = new SocketStream(server);
        try {
            if (!s.connect()) {
                fail(JniErrCode.NE_LINK_LOC, "cannot connect " + server);
                return null;
            }
            req.putIfAbsent("sid", login().getString("Aid"));
            String line = s.write(req.toJSONString() + "\n") ? s.getLineNonl() : null;
            if (line == null) {
                fail(JniErrCode.NE_BREAK_LOC, "no reply from " + server);
                return null;
            }
            JSONObject res = JSON.parseObject(line);
            if (res.getIntValue("code") != 0) {
                fail(res.getIntValue("code"), res.getString("info"));
                return null;
            }
            fail(JniErrCode.SDK_NOERROR, "");
            return res;
        } finally {
            s.close();
        }
    }

    // ---- message link

    boolean linkUp() {
        dropLink();
        String sid = login().getString("Aid");
        if (sid == null || sid.isEmpty()) return fail(JniErrCode.BIZ_AUTH_LOGINVALID, "not logged in");
        String server = global.getString("server");
        SocketStream s = new SocketStream(server);
        if (!s.connect()) return fail(JniErrCode.NE_LINK_WEBSOCKET, "cannot connect " + server);
        String line = s.write(obj("cmd", "link", "sid", sid).toJSONString() + "\n") ? s.getLineNonl() : null;
        JSONObject res = line == null ? null : JSON.parseObject(line);
        if (res == null || res.getIntValue("code") != 0) {
            s.close();
            return fail(res == null ? JniErrCode.NE_LINK_WEBSOCKET : res.getIntValue("code"), res == null ? "link refused" : res.getString("info"));
        }
        synchronized (this) {
            link = s;
        }
        fail(JniErrCode.SDK_NOERROR, "");
        return true;
    }

    synchronized boolean send(JSONObject o) {
        if (link == null) return fail(JniErrCode.NE_BREAK_WEBSOCKET, "link down");
        return link.write(o.toJSONString() + "\n") || fail(JniErrCode.NE_BREAK_WEBSOCKET, "link write failed");
    }

    /** Wakes a reader blocked on the link; the reader then frees it. */
    synchronized void closeLink() {
        if (link != null) link.closeHandle();
    }

    synchronized void dropLink() {
        SocketStream s = link;
        link = null;
        if (s != null) {
            s.closeHandle();
            if (s != reading) s.close();
        }
    }

    synchronized boolean linked() {
        return link != null;
    }

    /** Blocks for the next message the link brings; null with NE_BREAK_WEBSOCKET once it is gone. */
    IMsgRecv recv() {
        while (true) {
            SocketStream s;
            synchronized (this) {
                s = reading = link;
            }
            String line = s == null ? null : s.getLineNonl();
            synchronized (this) {
                reading = null;
                if (line == null || link != s) {
                    if (s != null) s.close();
                    if (link == s) link = null;
                    fail(JniErrCode.NE_BREAK_WEBSOCKET, "link closed");
                    return null;
                }
            }
            IMsgRecv r = JniNet.received(this, JSON.parseObject(line));
            if (r != null) return r;
        }
    }

    // ---- conversions

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    /** The key/value array the SDK's beans fill themselves from (SetArgc); numbers fill both slots. */
    static JDispParam[] argc(JSONObject o) {
        List<JDispParam> l = new ArrayList<>();
        for (Map.Entry<String, Object> e : o.entrySet()) {
            Object v = e.getValue();
            if (v == null || v instanceof JSON) continue;
            JDispParam p = new JDispParam();
            p.sKey = e.getKey();
            p.sValue = String.valueOf(v);
            p.vt = JDispParam.DP_PARAM.DPP_STRING;
            if (v instanceof Boolean) v = (Boolean) v ? 1 : 0;
            if (v instanceof Number) {
                p.iValue = ((Number) v).intValue();
                p.lValue = ((Number) v).longValue();
                p.vt = JDispParam.DP_PARAM.DPP_LONG;
            }
            l.add(p);
        }
        return l.toArray(new JDispParam[0]);
    }

    static JSONArray bodyJson(MsgBody b) {
        JSONArray a = new JSONArray();
        for (ISubMsg s : b.GetListMsgBody()) a.add(obj("t", s.getMsgType(), "v", JSON.toJSON(s)));
        return a;
    }

    static MsgBody body(JSONArray a) {
        MsgBody b = new MsgBody();
        if (a != null)
            for (Object o : a) {
                JSONObject j = (JSONObject) o;
                b.GetListMsgBody().add((ISubMsg) j.getJSONObject("v").toJavaObject(SUBMSG[j.getIntValue("t")]));
            }
        return b;
    }

    static MsgStruct msg(JSONObject o) {
        MsgStruct m = new MsgStruct();
        m.SetArgc(argc(o));
        m.SetMsgBody(body(o.getJSONArray("body")));
        return m;
    }

    /** A message of the server in the type its "_type" names, built the way the native SDK built it. */
    static IMsgRecv decode(JSONObject o) {
        String type = o.getString("_type");
        if ("MsgStruct".equals(type)) return msg(o);
        if ("StGpAction".equals(type)) {
            StGpAction a = new StGpAction();
            a.SetArgc(argc(o));
            for (Object u : o.getJSONArray("users")) a.AddUser(argc((JSONObject) u));
            JSONObject ex = o.getJSONObject("exinfo"); // the call's or answer's extra pairs (room, reason)
            if (ex != null) for (Map.Entry<String, Object> e : ex.entrySet()) a.setExinfo(e.getKey(), String.valueOf(e.getValue()));
            return a;
        }
        for (String pkg : new String[]{"com.calvovex.adapter.msgdefine.", "com.calvovex.adapter.group.", "com.calvovex.adapter.jnipack.jniclass."}) {
            try {
                Class<?> c = Class.forName(pkg + type);
                try {
                    Object r = c.getDeclaredConstructor().newInstance();
                    c.getMethod("SetArgc", JDispParam[].class).invoke(r, (Object) argc(o));
                    return (IMsgRecv) r;
                } catch (NoSuchMethodException e) {
                    return (IMsgRecv) o.toJavaObject(c);
                }
            } catch (ClassNotFoundException e) {
                // try the next package
            } catch (ReflectiveOperationException e) {
                break;
            }
        }
        MsgUnknow u = new MsgUnknow();
        u.SetArgc(argc(obj("Json", o.toJSONString())));
        return u;
    }

    static String key(int emw, String id) {
        return emw + "/" + id;
    }

    static String key(ItemInfo ii) {
        return key(ii.emw, ii.sId);
    }

    static String b64(String file) {
        try {
            return Base64.getEncoder().encodeToString(Files.readAllBytes(new File(file).toPath()));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    // ---- called by the natives of libcc-adapter

    /** JniChatRoom: join, leave, public, bind, unbind and msg, with the native call's arguments. */
    static boolean chatRoom(long h, String op, String[] a) {
        JSONObject o = obj("cmd", "chatroom", "op", op);
        switch (op) {
            case "join":
            case "leave":
                o.fluentPut("guid", a[0]).fluentPut("appid", a[1]).fluentPut("roomid", a[2]).fluentPut("msgid", a[3]);
                break;
            case "public":
                o.fluentPut("guid", a[0]).fluentPut("msgid", a[1]).fluentPut("body", a[2]).fluentPut("appid", a[3]).fluentPut("roomid", a[4]);
                break;
            case "bind":
            case "unbind":
                o.fluentPut("appid", a[0]).fluentPut("nick", a[1]);
                break;
            default: {
                JSONObject attrs = new JSONObject();
                for (int i = 3; i + 1 < a.length; i += 2) attrs.put(a[i], a[i + 1]);
                o.fluentPut("msgtype", Integer.parseInt(a[0])).fluentPut("msgid", a[1]).fluentPut("body", a[2])
                        .fluentPut("attrs", attrs).fluentPut("roomid", attrs.getString("roomid"));
            }
        }
        return of(h).send(o);
    }

    /**
     * MessageModule.queryMessage: the given message records as MsgStruct JSON, those of one
     * session type created before msgid (when it is above 0), at most limit of them.
     */
    static String queryMessage(String json, int type, long msgid, int limit) {
        JSONArray out = new JSONArray();
        for (Object o : JSON.parseArray(json)) {
            JSONObject m = (JSONObject) o;
            if (m.getIntValue("type") != type || (msgid > 0 && m.getLongValue("createtime") >= msgid) || out.size() >= limit) continue;
            out.add(obj("iSesType", type, "sSesId", m.get("uid"), "sSenderIdOrRecverId", m.get("uid"), "sMsgId", m.get("msgid"),
                    "msgtime", m.get("createtime"), "direction", m.get("direction"), "status", MsgStruct.STATUS_READED));
        }
        return out.toJSONString();
    }
}
