/*
 * Stand-in for the native SDK's local message database (JniDbMsg): sessions and their messages
 * in the user store of CcSdk ("ses" and "msg", keyed by session type and id), filled by JniNet
 * as messages go out and come in.
 */
package com.calvovex.adapter.jnipack;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvovex.adapter.jnipack.jniclass.ItemInfo;
import com.calvovex.adapter.jnipack.jniclass.JniErrCode;
import com.calvovex.adapter.jnipack.jniclass.MsgConfig;
import com.calvovex.adapter.jnipack.jniclass.MsgResult;
import com.calvovex.adapter.msgdefine.SessionDetails;
import com.calvovex.adapter.msgdefine.SessionList;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps each session's messages as a JSON array, plus a summary of each session, in the CcSdk user
 * store. Every access locks the CcSdk instance, and every change is followed by s.save(true).
 * store first removes any record with the same MsgId, then inserts the copy ordered by MsgTime,
 * after any record with an equal time. Only when the copy lands last does the session summary take
 * its time, id, status and text. Queries filter records with matches and keep the latest icount.
 * JniSetMsgStatus tries every key that begins with the chat type and a slash. JniDeleteSession
 * removes only the summary, so the session's records under "msg" remain.
 */
public class JniDbMsg {

    /** A copy of a session's message records, oldest first. */
    static List<Object> list(CcSdk s, String key) {
        synchronized (s) {
            JSONObject msgs = s.userPart("msg");
            JSONArray a = msgs == null ? null : msgs.getJSONArray(key);
            return a == null ? new ArrayList<>() : new ArrayList<>(a);
        }
    }

    static JSONObject find(CcSdk s, String key, String msgId) {
        for (Object o : list(s, key)) if (((JSONObject) o).getString("MsgId").equals(msgId)) return (JSONObject) o;
        return null;
    }

    /** Adds or replaces a message record and brings its session up to date. */
    static void store(CcSdk s, JSONObject rec, boolean unread) {
        synchronized (s) {
            JSONObject msgs = s.userPart("msg"), sessions = s.userPart("ses");
            if (msgs == null) return;
            int type = rec.getIntValue("SesType");
            String key = CcSdk.key(type, rec.getString("SesId"));
            JSONArray a = msgs.getJSONArray(key);
            if (a == null) msgs.put(key, a = new JSONArray());
            JSONObject r = (JSONObject) rec.clone();
            r.remove("_type");
            r.remove("hist");
            a.removeIf(o -> ((JSONObject) o).getString("MsgId").equals(r.getString("MsgId")));
            int at = a.size();
            while (at > 0 && a.getJSONObject(at - 1).getLongValue("MsgTime") > r.getLongValue("MsgTime")) at--;
            a.add(at, r);
            JSONObject ses = sessions.getJSONObject(key);
            if (ses == null) sessions.put(key, ses = CcSdk.obj("SID", r.get("SesId"), "CID", r.get("SesCid"), "TYPE", type, "UNREAD", 0));
            if (r.getString("SesName") != null) ses.put("NAME", r.getString("SesName"));
            if (at == a.size() - 1) {
                ses.fluentPut("SESTIME", r.get("MsgTime")).fluentPut("MSGID", r.get("MsgId")).fluentPut("STATUS", r.get("Status"))
                        .fluentPut("CONTENT", JniNet.content(r.getJSONArray("body")));
            }
            if (unread) ses.put("UNREAD", ses.getIntValue("UNREAD") + 1);
            s.save(true);
        }
    }

    static boolean setStatus(CcSdk s, String key, String msgId, int status) {
        synchronized (s) {
            JSONObject r = find(s, key, msgId);
            if (r == null) return s.fail(JniErrCode.SDK_NONEWDATA, "no message " + msgId);
            JSONObject ses = s.userPart("ses").getJSONObject(key);
            r.put("Status", status);
            if (ses != null && msgId.equals(ses.getString("MSGID"))) ses.put("STATUS", status);
            return s.save(true);
        }
    }

    static boolean clearUnread(CcSdk s, String key) {
        synchronized (s) {
            JSONObject sessions = s.userPart("ses");
            if (sessions == null) return s.fail(JniErrCode.SDK_OPDBERROR, "user store not open");
            JSONObject ses = sessions.getJSONObject(key);
            if (ses != null) ses.put("UNREAD", 0);
            return s.save(true);
        }
    }

    /** Time range (-1 for open ends) and text key of a MsgConfig. */
    static boolean matches(JSONObject m, MsgConfig mc) {
        long t = m.getLongValue("MsgTime");
        return (mc.lstarttime < 0 || t >= mc.lstarttime) && (mc.lendtime < 0 || t < mc.lendtime)
                && (mc.skey == null || mc.skey.isEmpty() || JniNet.content(m.getJSONArray("body")).contains(mc.skey));
    }

    /** The latest icount messages of the session that match, oldest first. */
    public static MsgResult JniGetMsgByConfig(long lpSdk, ItemInfo ii, MsgConfig mc) {
        List<Object> hits = new ArrayList<>();
        for (Object o : list(CcSdk.of(lpSdk), CcSdk.key(ii))) if (matches((JSONObject) o, mc)) hits.add(o);
        if (mc.icount > 0 && hits.size() > mc.icount) hits = hits.subList(hits.size() - mc.icount, hits.size());
        MsgResult mr = new MsgResult();
        mr.SetConfig(mc);
        for (Object o : hits) mr.AddListResult(CcSdk.msg((JSONObject) o));
        return mr;
    }

    public static boolean JniDelMsgByConfig(long lpSdk, ItemInfo ii, MsgConfig mc) {
        CcSdk s = CcSdk.of(lpSdk);
        synchronized (s) {
            JSONObject msgs = s.userPart("msg");
            if (msgs == null) return s.fail(JniErrCode.SDK_OPDBERROR, "user store not open");
            JSONArray a = msgs.getJSONArray(CcSdk.key(ii));
            if (a != null) a.removeIf(o -> matches((JSONObject) o, mc));
            return s.save(true);
        }
    }

    public static boolean JniDelMsgByMsgId(long lpSdk, ItemInfo ii, String sMsgId) {
        CcSdk s = CcSdk.of(lpSdk);
        synchronized (s) {
            JSONObject msgs = s.userPart("msg");
            JSONArray a = msgs == null ? null : msgs.getJSONArray(CcSdk.key(ii));
            if (a == null || !a.removeIf(o -> ((JSONObject) o).getString("MsgId").equals(sMsgId)))
                return s.fail(JniErrCode.SDK_NONEWDATA, "no message " + sMsgId);
            return s.save(true);
        }
    }

    public static boolean JniDeleteSession(long lpSdk, ItemInfo ii) {
        CcSdk s = CcSdk.of(lpSdk);
        synchronized (s) {
            JSONObject sessions = s.userPart("ses");
            if (sessions == null || sessions.remove(CcSdk.key(ii)) == null) return s.fail(JniErrCode.SDK_NONEWDATA, "no such session");
            return s.save(true);
        }
    }

    public static boolean JniClearSession(long lpSdk) {
        CcSdk s = CcSdk.of(lpSdk);
        synchronized (s) {
            JSONObject sessions = s.userPart("ses");
            if (sessions == null) return s.fail(JniErrCode.SDK_OPDBERROR, "user store not open");
            sessions.clear();
            return s.save(true);
        }
    }

    public static boolean JniClearUnReadNumber(long lpSdk, ItemInfo ii) {
        return clearUnread(CcSdk.of(lpSdk), CcSdk.key(ii));
    }

    static SessionDetails session(JSONObject ses) {
        SessionDetails sd = new SessionDetails();
        sd.SetArgc(CcSdk.argc(ses));
        return sd;
    }

    public static SessionDetails JniGetSessionBySign(long lpSdk, ItemInfo ii) {
        CcSdk s = CcSdk.of(lpSdk);
        synchronized (s) {
            JSONObject sessions = s.userPart("ses"), ses = sessions == null ? null : sessions.getJSONObject(CcSdk.key(ii));
            return ses == null ? null : session(ses);
        }
    }

    public static SessionList JniGetSessionList(long lpSdk) {
        CcSdk s = CcSdk.of(lpSdk);
        SessionList sl = new SessionList();
        synchronized (s) {
            JSONObject sessions = s.userPart("ses");
            if (sessions != null) for (String k : sessions.keySet()) sl.AddSession(k, session(sessions.getJSONObject(k)));
        }
        return sl;
    }

    public static long JniGetUnReadMsgCount(long lpSdk, ItemInfo ii) {
        SessionDetails sd = JniGetSessionBySign(lpSdk, ii);
        return sd == null ? 0 : sd.unreadnum;
    }

    /** Sets the status of a message of any session of that type, found by its id. */
    public static boolean JniSetMsgStatus(long lpSdk, int iChatType, String sMsgId, int iStatus) {
        CcSdk s = CcSdk.of(lpSdk);
        synchronized (s) {
            JSONObject msgs = s.userPart("msg");
            if (msgs != null)
                for (String k : msgs.keySet()) if (k.startsWith(iChatType + "/") && find(s, k, sMsgId) != null) return setStatus(s, k, sMsgId, iStatus);
            return s.fail(JniErrCode.SDK_NONEWDATA, "no message " + sMsgId);
        }
    }
}
