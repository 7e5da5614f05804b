/*
 * Stand-in for the native SDK's group calls (JniGroup): the changes go to the server stand-in,
 * which tells every member through the message link (StGpInfo 4101 on joining, StGpAction 4121
 * members changed, 4127 dissolved, 4129 group setting, 4131 member setting, 4105/4107/4109
 * answers and applications). Downloads keep the groups in the user store of CcSdk, which the
 * queries read.
 */
package com.calvovex.adapter.jnipack;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvovex.adapter.group.StGpAction;
import com.calvovex.adapter.group.StGpDetails;
import com.calvovex.adapter.group.StGpInfo;
import com.calvovex.adapter.group.StGpList;
import com.calvovex.adapter.group.StGpSetting;
import com.calvovex.adapter.group.StGpUserDetails;
import com.calvovex.adapter.group.StUser;
import com.calvovex.adapter.jnipack.jniclass.ItemInfo;
import com.calvovex.adapter.jnipack.jniclass.JniErrCode;

import static com.calvovex.adapter.jnipack.CcSdk.obj;

/**
 * Each write call goes through op, which turns a JSON string, or any other object via fastjson,
 * into a JSONObject and sends it as server call "group". Success means a non-null answer. A
 * successful quit or disband also drops the group, found by its sId, from the local "groups"
 * store. keep copies the rxflag of a group that is already stored, but JniDownLoadGroup clears all
 * groups first, so only single-group downloads keep it. applyAction drops a group on 4127, or on
 * 4121 when it names this user without "join". It renames the group or sets a setting on 4129,
 * renames members on 4131, and rebuilds members and curnum on 4121. Queries read only stored
 * groups, so a group that was never downloaded gives null or an empty list.
 */
public class JniGroup {

    static boolean op(long lpSdk, String op, Object data, String sMsgId) {
        JSONObject d = data instanceof String ? JSON.parseObject((String) data) : (JSONObject) JSON.toJSON(data);
        JSONObject res = CcSdk.of(lpSdk).call("group", "op", op, "data", d, "msgid", sMsgId);
        if (res != null && ("quit".equals(op) || "disband".equals(op))) forget(CcSdk.of(lpSdk), d.getString("sId"));
        return res != null;
    }

    public static boolean JniCreateGroup(long lpSdk, String sJson, String sMsgId) {
        return op(lpSdk, "create", sJson, sMsgId);
    }

    public static boolean JniInvite(long lpSdk, String sJson, String sMsgId) {
        return op(lpSdk, "invite", sJson, sMsgId);
    }

    public static boolean JniInviteAnswer(long lpSdk, String sJson, String sMsgId) {
        return op(lpSdk, "inviteanswer", sJson, sMsgId);
    }

    public static boolean JniApplyJoin(long lpSdk, ItemInfo ii, String passcode, String nick, String sMsgId) {
        return op(lpSdk, "apply", obj("sId", ii.sId, "sCid", ii.sCid, "passcode", passcode, "nick", nick), sMsgId);
    }

    public static boolean JniApplyJoinAnswer(long lpSdk, String sJson, String sMsgId) {
        return op(lpSdk, "applyanswer", sJson, sMsgId);
    }

    public static boolean JniKickOut(long lpSdk, String sJson, String sMsgId) {
        return op(lpSdk, "kick", sJson, sMsgId);
    }

    public static boolean JniQuit(long lpSdk, ItemInfo ii, String sMsgId) {
        return op(lpSdk, "quit", ii, sMsgId);
    }

    public static boolean JniSetAttribute(long lpSdk, String sJson, String sMsgId) {
        return op(lpSdk, "attr", sJson, sMsgId);
    }

    public static boolean JniSetAdmin(long lpSdk, String sJson, String sMsgId) {
        return op(lpSdk, "admin", sJson, sMsgId);
    }

    public static boolean JniRecoverAdmin(long lpSdk, String sJson, String sMsgId) {
        return op(lpSdk, "unadmin", sJson, sMsgId);
    }

    public static boolean JniSetOwner(long lpSdk, String sJson, String sMsgId) {
        return op(lpSdk, "owner", sJson, sMsgId);
    }

    public static boolean JniSetVcard(long lpSdk, String sJson, String sMsgId) {
        return op(lpSdk, "vcard", sJson, sMsgId);
    }

    public static boolean JniSetDisbanded(long lpSdk, ItemInfo ii, String sMsgId) {
        return op(lpSdk, "disband", ii, sMsgId);
    }

    public static boolean JniPowerGroupSet(long lpSdk, StGpAction sga, String sMsgId) {
        return op(lpSdk, "power", sga, sMsgId);
    }

    public static boolean JniPowerGroupUserSet(long lpSdk, StGpAction sga, String sMsgId) {
        return op(lpSdk, "poweruser", sga, sMsgId);
    }

    /** Whether this user receives the group's messages (SdkGroup.RECV_*), kept with the group. */
    public static boolean JniSetMsgSettings(long lpSdk, ItemInfo ii, int iSet, String sMsgId) {
        CcSdk s = CcSdk.of(lpSdk);
        if (!op(lpSdk, "msgset", ii, sMsgId)) return false;
        synchronized (s) {
            JSONObject g = s.userPart("groups").getJSONObject(ii.sId);
            if (g != null) g.put("rxflag", iSet);
            return s.save(true);
        }
    }

    static void keep(CcSdk s, JSONObject group) {
        synchronized (s) {
            JSONObject groups = s.userPart("groups");
            if (groups == null) return;
            String gid = group.getJSONObject("info").getString("gid");
            JSONObject old = groups.getJSONObject(gid);
            if (old != null) group.put("rxflag", old.get("rxflag"));
            groups.put(gid, group);
            s.save(true);
        }
    }

    static void forget(CcSdk s, String gid) {
        synchronized (s) {
            JSONObject groups = s.userPart("groups");
            if (groups != null && groups.remove(gid) != null) s.save(true);
        }
    }

    /** The user store follows what the link says: dissolved, left or renamed groups, members in and out. */
    static void applyAction(CcSdk s, StGpAction a) {
        boolean me = false;
        for (StUser u : a.lgMember) me |= u.uid != null && u.uid.equals(s.myUid());
        if (a.iCmd == 4127 || (a.iCmd == 4121 && me && !"join".equals(a.sDetails))) forget(s, a.sGid);
        synchronized (s) {
            JSONObject groups = s.userPart("groups"), g = groups == null ? null : groups.getJSONObject(a.sGid);
            if (g != null && a.iCmd == 4129 && "name".equals(a.sSet.type)) {
                g.getJSONObject("info").put("name", a.sGname);
                s.save(true);
            }
            if (g != null && a.iCmd == 4129 && "power".equals(a.sDetails)) { // a group setting (speak, ...) changed
                g.getJSONObject("info").put(a.sSet.type, a.sSet.value);
                s.save(true);
            }
            if (g != null && a.iCmd == 4131 && "vcard".equals(a.sDetails)) { // a member's name in the group (alias)
                for (StUser u : a.lgMember)
                    for (Object o : g.getJSONArray("users"))
                        if (u.uid.equals(((JSONObject) o).getString("uid"))) ((JSONObject) o).put("uname", u.name);
                s.save(true);
            }
            if (g != null && a.iCmd == 4121) { // members who joined, left or were removed
                com.alibaba.fastjson.JSONArray users = g.getJSONArray("users");
                for (StUser u : a.lgMember) {
                    users.removeIf(o -> u.uid.equals(((JSONObject) o).getString("uid")));
                    if ("join".equals(a.sDetails))
                        users.add(obj("gid", a.sGid, "gcid", g.getJSONObject("info").get("cid"), "uid", u.uid, "ucid", u.cid, "uname", u.name, "sort", 1));
                }
                g.getJSONObject("info").put("curnum", users.size());
                s.save(true);
            }
        }
    }

    public static boolean JniDownLoadGroup(long lpSdk) {
        CcSdk s = CcSdk.of(lpSdk);
        JSONObject res = s.call("glist");
        if (res == null) return false;
        synchronized (s) {
            JSONObject groups = s.userPart("groups");
            if (groups == null) return s.fail(JniErrCode.SDK_OPDBERROR, "user store not open");
            groups.clear();
            for (Object o : res.getJSONArray("groups")) keep(s, (JSONObject) o);
            return s.save(true);
        }
    }

    public static StGpInfo JniDownLoadGroupInfo(long lpSdk, ItemInfo ii) {
        CcSdk s = CcSdk.of(lpSdk);
        JSONObject res = s.call("ginfo", "gid", ii.sId);
        if (res == null) return null;
        keep(s, res.getJSONObject("group"));
        return details(s, res.getJSONObject("group"), false).dgi_;
    }

    public static boolean JniDownLoadGpUsers(long lpSdk, ItemInfo ii) {
        CcSdk s = CcSdk.of(lpSdk);
        JSONObject res = s.call("ginfo", "gid", ii.sId);
        if (res != null) keep(s, res.getJSONObject("group"));
        return res != null;
    }

    /** A stored group as StGpDetails; the setting holds this user's role (3 owner, 2 admin, 1 member). */
    static StGpDetails details(CcSdk s, JSONObject g, boolean withUsers) {
        StGpDetails d = new StGpDetails();
        d.dgi_.SetArgc(CcSdk.argc(g.getJSONObject("info")));
        d.dgi_.rxflag = g.getIntValue("rxflag");
        StGpSetting set = new StGpSetting();
        for (Object o : g.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            if (u.getString("uid").equals(s.myUid())) set.SetArgc(CcSdk.argc(obj("role", u.get("sort"), "rvc", g.getIntValue("rxflag"))));
            if (!withUsers) continue;
            StGpUserDetails ud = new StGpUserDetails();
            ud.SetArgc(CcSdk.argc(u));
            ItemInfo ii = new ItemInfo();
            ii.sId = ud.uid;
            ii.sCid = ud.ucid;
            ii.emw = ItemInfo.EM_ITEMOWNER.EIW_USER.ordinal();
            synchronized (s) {
                for (Object r : JniRoster.part(s, "users")) if (ud.uid.equals(((JSONObject) r).getString("uid"))) ud.SetUserInfo(JniRoster.user((JSONObject) r));
            }
            d.AddStGpUserDetails(ud);
        }
        d.SetGpSetting(set);
        return d;
    }

    static StGpDetails stored(long lpSdk, ItemInfo ii, boolean withUsers) {
        CcSdk s = CcSdk.of(lpSdk);
        synchronized (s) {
            JSONObject groups = s.userPart("groups"), g = groups == null ? null : groups.getJSONObject(ii.sId);
            if (g == null) {
                s.fail(JniErrCode.SDK_NONEWDATA, "group not downloaded: " + ii.sId);
                return null;
            }
            return details(s, g, withUsers);
        }
    }

    public static StGpDetails JniGetGroupInfo(long lpSdk, ItemInfo ii) {
        return stored(lpSdk, ii, false);
    }

    public static StGpDetails JniGetGroupDetails(long lpSdk, ItemInfo ii) {
        return stored(lpSdk, ii, true);
    }

    /** Stored groups of one type (0 for all) whose name contains the key ("" for all). */
    public static StGpList JniSearchGroups(long lpSdk, String sKey, long lLimit, int iEg) {
        CcSdk s = CcSdk.of(lpSdk);
        StGpList l = new StGpList();
        synchronized (s) {
            JSONObject groups = s.userPart("groups");
            if (groups != null)
                for (Object o : groups.values()) {
                    JSONObject g = (JSONObject) o, info = g.getJSONObject("info");
                    if (l.lSgd.size() < lLimit && (iEg == 0 || info.getIntValue("type") == iEg)
                            && info.getString("name") != null && info.getString("name").contains(sKey)) l.AddGpDetails(details(s, g, false));
                }
        }
        return l;
    }

    public static StGpList JniGetGroupList(long lpSdk, int iEg) {
        return JniSearchGroups(lpSdk, "", Long.MAX_VALUE, iEg);
    }
}
