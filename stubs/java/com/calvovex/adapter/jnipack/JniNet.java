/*
 * Stand-in for the native SDK's network calls (JniNet): login against the server stand-in, the
 * message link, sending and receiving, history and offline messages, message status, push
 * registration, and the last error. State lives in CcSdk.
 */
package com.calvovex.adapter.jnipack;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvovex.adapter.group.StGpAction;
import com.calvovex.adapter.jnipack.jniclass.ItemInfo;
import com.calvovex.adapter.jnipack.jniclass.JniErrCode;
import com.calvovex.adapter.jnipack.jniclass.push.PushPlatform;
import com.calvovex.adapter.msgdefine.IMsgRecv;
import com.calvovex.adapter.msgdefine.IMsgSend;
import com.calvovex.adapter.msgdefine.MsgStruct;
import com.calvovex.adapter.msgdefine.RecvMsgReply;
import com.calvovex.adapter.msgdefine.SendMsgBody;
import com.calvovex.adapter.msgdefine.SendMsgReply;
import com.calvovex.adapter.msgdefine.submsg.ISubMsg;
import com.calvovex.adapter.msgdefine.submsg.MsgText;
import com.calvovex.adapter.sdkmanager.LogDetail;

import static com.calvovex.adapter.jnipack.CcSdk.obj;

/**
 * The login record lives in s.global under "login" and is saved with save(false), while message
 * data goes to the user store with save(true). received decides what a link message does: a
 * MsgStruct not yet stored is stored, and counted unread only if it is incoming and not history.
 * It then returns null for history and, after a repeated ack, for a message seen before. A
 * RecvMsgReply sets its message's status under session type 2 for reply 1302, and type 1
 * otherwise. Sending stores the record as STATUS_SENDING first, then marks it STATUS_SEND_FAILED
 * if the link send fails. Read-status calls change the store before sending and report success
 * while unlinked. For example, with no msgids and updatetime 0, upTo becomes Long.MAX_VALUE, so
 * every message is marked read. Timeouts are only recorded in s.timeouts.
 */
public class JniNet {

    public static boolean JniLoginWithInfo(long lpSdk, String sLogName, String sPwd, String sAppid, int iCaptcha) {
        CcSdk s = CcSdk.of(lpSdk);
        JSONObject res = s.call("login", "name", sLogName, "pwd", sPwd, "appid", sAppid, "captcha", iCaptcha,
                "dev", s.dev.get("dev"), "devType", s.dev.get("devType"), "os", s.dev.get("os"), "ver", s.dev.get("ver"));
        if (res == null) return false;
        synchronized (s) {
            long now = System.currentTimeMillis();
            s.global.put("login", obj("LogName", sLogName, "Uid", res.get("Uid"), "Cid", res.get("Cid"), "Aid", res.get("Aid"),
                    "Appid", sAppid, "Status", 1, "Ct", now, "Ut", now, "Name", res.get("name")));
            return s.save(false);
        }
    }

    /** Takes up the stored login of that name again (as after a restart), without the server. */
    public static boolean JniLogin(long lpSdk, String sLogName, String sAppid) {
        CcSdk s = CcSdk.of(lpSdk);
        synchronized (s) {
            JSONObject l = s.login();
            if (l.getIntValue("Status") == 0 || !l.getString("LogName").equals(sLogName))
                return s.fail(JniErrCode.BIZ_AUTH_LOGINVALID, "no stored login for " + sLogName);
            l.put("Appid", sAppid);
            return s.save(false);
        }
    }

    public static LogDetail JniGetUserDetails(long lpSdk, String sLogName) {
        LogDetail d = new LogDetail();
        JSONObject l = CcSdk.of(lpSdk).login();
        if (sLogName == null || sLogName.isEmpty() || sLogName.equals(l.getString("LogName"))) d.SetArgc(CcSdk.argc(l));
        else d.m_sLogName = sLogName;
        return d;
    }

    public static boolean JniSetDevInfo(long lpSdk, String sLogName, String version, String sDev, String sDevt, String os) {
        CcSdk s = CcSdk.of(lpSdk);
        synchronized (s) {
            s.dev.fluentPut("name", sLogName).fluentPut("ver", version).fluentPut("dev", sDev).fluentPut("devType", sDevt).fluentPut("os", os);
        }
        return true;
    }

    public static String JniGetCaptchaId(long lpSdk, String sLogName, int iTimeOut) {
        JSONObject res = CcSdk.of(lpSdk).call("captcha", "name", sLogName);
        return res == null ? "" : res.getString("id");
    }

    /** Drops the message link; the stored login stays, so the link can come up again. */
    public static boolean JniLogout(long lpSdk) {
        CcSdk.of(lpSdk).dropLink();
        return true;
    }

    /** Ends the session on the server and forgets the stored login. */
    public static boolean JniForceLogout(long lpSdk) {
        CcSdk s = CcSdk.of(lpSdk);
        s.call("logout");
        s.dropLink();
        synchronized (s) {
            if (s.global == null) return s.fail(JniErrCode.SDK_OPDBERROR, "store not open");
            s.global.remove("login");
            return s.save(false);
        }
    }

    public static boolean JniLoginWebSocket(long lpSdk) {
        return CcSdk.of(lpSdk).linkUp();
    }

    public static void JniCloseSocket(long lpSdk) {
        CcSdk.of(lpSdk).closeLink();
    }

    public static void JniResetConnect(long lpSdk) {
        CcSdk.of(lpSdk).dropLink();
    }

    public static IMsgRecv JniRecvMsgFromServer(long lpSdk, int iTimeOut) {
        return CcSdk.of(lpSdk).recv();
    }

    /**
     * What a message from the link does to the user store before it reaches the app. Null means
     * it was handled here: a message seen before (acknowledged again) or one of requested history.
     */
    static IMsgRecv received(CcSdk s, JSONObject o) {
        IMsgRecv r = CcSdk.decode(o);
        if (r instanceof MsgStruct) {
            MsgStruct m = (MsgStruct) r;
            boolean hist = o.containsKey("hist"), seen = JniDbMsg.find(s, CcSdk.key(m.iSesType, m.sSesId), m.sMsgId) != null;
            if (!seen) JniDbMsg.store(s, o, !hist && m.direction == MsgStruct.DIRECTION_INCOME);
            if (hist) return null;
            if (seen) {
                s.send(obj("cmd", "ack", "MsgId", m.sMsgId));
                return null;
            }
        } else if (r instanceof RecvMsgReply) {
            RecvMsgReply rr = (RecvMsgReply) r;
            JniDbMsg.setStatus(s, CcSdk.key(rr.iCmdReply == 1302 ? 2 : 1, rr.sUid), rr.sMsgId, MsgStruct.STATUS_UNREADORSENDSUCC);
        } else if (r instanceof StGpAction) {
            JniGroup.applyAction(s, (StGpAction) r);
        }
        return r;
    }

    /** Stores an outgoing message as the given status; the record the message list shows. */
    static JSONObject outgoing(CcSdk s, SendMsgBody smb, int status) {
        JSONObject l = s.login();
        JSONObject rec = obj("SesType", smb.iSesType, "SesId", smb.sToId, "SesCid", smb.sToCid, "SesName", smb.sToNick,
                "OwnerId", l.get("Uid"), "OwnerCid", l.get("Cid"), "OwnerName", l.get("Name"), "MsgId", smb.sMsgId,
                "MsgTime", smb.llMsgTime > 0 ? smb.llMsgTime : System.currentTimeMillis(), "Direction", MsgStruct.DIRECTION_OUTCOME,
                "Status", status, "body", CcSdk.bodyJson(smb.mbSendMessage));
        JniDbMsg.store(s, rec, false);
        return rec;
    }

    public static boolean JniSendMsgToServer(long lpSdk, IMsgSend ims) {
        CcSdk s = CcSdk.of(lpSdk);
        if (ims instanceof SendMsgReply) {
            return s.send(obj("cmd", "ack", "MsgId", ims.GetMsgId()));
        }
        if (!(ims instanceof SendMsgBody)) return s.fail(JniErrCode.SDK_NOTALLOW, "cannot send " + ims.getClass().getSimpleName());
        SendMsgBody smb = (SendMsgBody) ims;
        JSONObject rec = outgoing(s, smb, MsgStruct.STATUS_SENDING);
        if (s.send(obj("cmd", "msg", "SesType", smb.iSesType, "ToId", smb.sToId, "ToCid", smb.sToCid, "ToNick", smb.sToNick,
                "MsgId", smb.sMsgId, "body", rec.get("body")))) return true;
        JniDbMsg.setStatus(s, CcSdk.key(smb.iSesType, smb.sToId), smb.sMsgId, MsgStruct.STATUS_SEND_FAILED);
        return false;
    }

    public static boolean JniSendMsgBody(long lpSdk, SendMsgBody smb) {
        return JniSendMsgToServer(lpSdk, smb);
    }

    public static boolean JniSendMsgReply(long lpSdk, SendMsgReply smr) {
        return JniSendMsgToServer(lpSdk, smr);
    }

    /** Keeps a message whose files are still uploading, so the list shows it before it is sent. */
    public static boolean JniWriteMsgToBeSent(long lpSdk, IMsgSend ims) {
        CcSdk s = CcSdk.of(lpSdk);
        if (!(ims instanceof SendMsgBody)) return s.fail(JniErrCode.SDK_NOTALLOW, "cannot keep " + ims.getClass().getSimpleName());
        outgoing(s, (SendMsgBody) ims, MsgStruct.STATUS_PRE_SEND);
        return true;
    }

    public static boolean JniWebsocketPing(long lpSdk) {
        return CcSdk.of(lpSdk).send(obj("cmd", "ping"));
    }

    public static boolean JniGetOfflineMessage(long lpSdk) {
        return CcSdk.of(lpSdk).send(obj("cmd", "offline"));
    }

    /** Asks for a session's messages newer than updatetime; they are stored, then notify 4201 comes. */
    public static boolean JniRequestHistory(long lpSdk, String sJson, String sMsgId) {
        return CcSdk.of(lpSdk).send(JSON.parseObject(sJson).fluentPut("cmd", "history"));
    }

    public static long JniGetTimeNewest(long lpSdk, ItemInfo ii) {
        long t = 0;
        for (Object o : JniDbMsg.list(CcSdk.of(lpSdk), CcSdk.key(ii))) t = Math.max(t, ((JSONObject) o).getLongValue("MsgTime"));
        return t;
    }

    /** Marks the listed messages (all of the session when none are listed) read, here and on other devices. */
    public static boolean JniSetMsgStatus(long lpSdk, String sJson) {
        CcSdk s = CcSdk.of(lpSdk);
        JSONObject st = JSON.parseObject(sJson), ses = st.getJSONObject("session");
        int emw = "group".equals(st.getString("type")) ? ItemInfo.EM_ITEMOWNER.EIW_GROUP.ordinal() : ItemInfo.EM_ITEMOWNER.EIW_USER.ordinal();
        String key = CcSdk.key(emw, ses.getString("id"));
        JSONArray ids = st.getJSONArray("msgids");
        long upTo = st.getLongValue("updatetime") > 0 ? st.getLongValue("updatetime") : Long.MAX_VALUE;
        for (Object o : JniDbMsg.list(s, key)) {
            JSONObject m = (JSONObject) o;
            boolean hit = ids != null && !ids.isEmpty() ? ids.contains(m.getString("MsgId")) : m.getLongValue("MsgTime") <= upTo;
            if (hit) JniDbMsg.setStatus(s, key, m.getString("MsgId"), MsgStruct.STATUS_READED);
        }
        JniDbMsg.clearUnread(s, key);
        return s.send(obj("cmd", "read", "id", ses.getString("id"), "cid", ses.getString("cid"), "emw", emw)) || !s.linked();
    }

    /** Delegated by NetService.updateMessageStatus: one message's status, here and on other devices. */
    public static boolean JniSetOneMsgStatus(long lpSdk, ItemInfo ii, String sMsgId, int iStatus) {
        CcSdk s = CcSdk.of(lpSdk);
        if (!JniDbMsg.setStatus(s, CcSdk.key(ii), sMsgId, iStatus)) return false;
        return s.send(obj("cmd", "read", "id", ii.sId, "cid", ii.sCid, "emw", ii.emw)) || !s.linked();
    }

    public static boolean JniPowerApply(long lpSdk, String sJson, String sMsgId) {
        return CcSdk.of(lpSdk).send(JSON.parseObject(sJson).fluentPut("cmd", "powerapply").fluentPut("msgid", sMsgId));
    }

    public static boolean JniRegistPushPlatformToServer(long lpSdk, PushPlatform platform, String sMsgId) {
        return CcSdk.of(lpSdk).send(obj("cmd", "push", "ptype", platform.mType, "token", platform.mToken, "msgid", sMsgId));
    }

    public static boolean JniUnRegistPushPlatformToServer(long lpSdk, String sMsgId) {
        return CcSdk.of(lpSdk).send(obj("cmd", "push", "token", null, "msgid", sMsgId));
    }

    public static int JniGetLastError(long lpSdk) {
        return CcSdk.of(lpSdk).lastError();
    }

    public static String JniGetLastErrorInfo(long lpSdk) {
        return CcSdk.of(lpSdk).lastErrorInfo();
    }

    public static void JniSetLocationTimeOut(long lpSdk, int iTimeOut) {
        timeout(lpSdk, "location", iTimeOut);
    }

    public static void JniSetAuthTimeOut(long lpSdk, int iTimeOut) {
        timeout(lpSdk, "auth", iTimeOut);
    }

    public static void JniSetLinkWebSocketTimeOut(long lpSdk, int iTimeOut) {
        timeout(lpSdk, "websocket", iTimeOut);
    }

    public static void JniSetLinkRosterTimeOut(long lpSdk, int iTimeOut) {
        timeout(lpSdk, "roster", iTimeOut);
    }

    public static void JniSetDefautTimeOut(long lpSdk, int iTimeOut) {
        timeout(lpSdk, "default", iTimeOut);
    }

    private static void timeout(long lpSdk, String which, int iTimeOut) {
        CcSdk s = CcSdk.of(lpSdk);
        synchronized (s) {
            s.timeouts.put(which, iTimeOut);
        }
    }

    /** The text of a message body as the session list shows it: its text parts. */
    static String content(JSONArray body) {
        StringBuilder sb = new StringBuilder();
        for (ISubMsg m : CcSdk.body(body).GetListMsgBody()) if (m instanceof MsgText) sb.append(((MsgText) m).getMsgText());
        return sb.toString();
    }
}
