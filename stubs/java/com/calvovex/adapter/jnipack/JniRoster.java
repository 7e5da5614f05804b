/*
 * Stand-in for the native SDK's organisation roster (JniRoster): JniUpdateRoster downloads the
 * departments and users from the server stand-in into the user store of CcSdk; the queries read
 * that copy. Department head counts are cached there too.
 */
package com.calvovex.adapter.jnipack;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvovex.adapter.jnipack.jniclass.ItemInfo;
import com.calvovex.adapter.jnipack.jniclass.JniErrCode;
import com.calvovex.adapter.jnipack.jniclass.roster.JniDeptCount;
import com.calvovex.adapter.roster.IRosterBase;
import com.calvovex.adapter.roster.ParentInfo;
import com.calvovex.adapter.roster.RosterDept;
import com.calvovex.adapter.roster.RosterResult;
import com.calvovex.adapter.roster.RosterUser;

import java.util.List;
import java.util.Locale;

public class JniRoster {

    public static boolean JniUpdateRoster(long lpSdk, boolean bForce) {
        CcSdk s = CcSdk.of(lpSdk);
        JSONObject old = s.userPart("roster");
        if (old == null) return s.fail(JniErrCode.SDK_OPDBERROR, "user store not open");
        JSONObject res = s.call("roster");
        if (res == null) return false;
        synchronized (s) {
            boolean changed = bForce || res.getIntValue("ver") != old.getIntValue("ver");
            old.fluentPut("depts", res.get("depts")).fluentPut("users", res.get("users")).fluentPut("ver", res.get("ver"))
                    .fluentPut("updated", changed ? res.getJSONArray("users").size() : 0);
            if (changed) s.userPart("counts").clear();
            return s.save(true);
        }
    }

    static JSONArray part(CcSdk s, String which) {
        JSONObject r = s.userPart("roster");
        JSONArray a = r == null ? null : r.getJSONArray(which);
        return a == null ? new JSONArray() : a;
    }

    /** Users the server has that are not here yet (all of them until the first download, 0 when current). */
    public static long JniGetNeedUpdateRosterSize(long lpSdk) {
        CcSdk s = CcSdk.of(lpSdk);
        JSONObject res = s.call("roster"), r = s.userPart("roster");
        if (res == null || r == null) return 0;
        return res.getIntValue("ver") == r.getIntValue("ver") ? 0 : res.getJSONArray("users").size();
    }

    public static long JniGetDownRosterSize(long lpSdk) {
        return part(CcSdk.of(lpSdk), "users").size();
    }

    public static long JniGetUpdateRosterSize(long lpSdk) {
        JSONObject r = CcSdk.of(lpSdk).userPart("roster");
        return r == null ? 0 : r.getLongValue("updated");
    }

    static RosterDept dept(CcSdk s, JSONObject d) {
        RosterDept rd = new RosterDept();
        rd.SetArgc(CcSdk.argc(d));
        Integer n = s.userPart("counts").getInteger(rd.sDid);
        rd.iTotal = n == null ? -1 : n;
        return rd;
    }

    static RosterUser user(JSONObject u) {
        RosterUser ru = new RosterUser();
        ru.SetArgc(CcSdk.argc(u));
        for (Object o : u.getJSONArray("parents")) {
            ParentInfo pi = new ParentInfo();
            pi.SetArgc(CcSdk.argc((JSONObject) o));
            for (Object item : ((JSONObject) o).getJSONArray("items")) pi.AddPathInfo(CcSdk.argc((JSONObject) item));
            ru.AddParentInfo(pi);
        }
        return ru;
    }

    static boolean under(JSONObject u, String path) {
        for (Object p : u.getJSONArray("parents")) if (((JSONObject) p).getString("path").startsWith(path)) return true;
        return false;
    }

    static void add(RosterResult rr, IRosterBase b) {
        rr.AddListResult(b);
        rr.AddMapResult(b.GetId(), b);
    }

    /** Departments whose parent is sDeptId ("-1" for the top), then the users placed directly in it. */
    public static RosterResult JniGetRosterFirstLevelChildren(long lpSdk, String sDeptId, String sCid) {
        CcSdk s = CcSdk.of(lpSdk);
        RosterResult rr = new RosterResult();
        synchronized (s) {
            if (part(s, "users").isEmpty()) s.fail(JniErrCode.SDK_NONEWDATA, "roster not downloaded");
            for (Object o : part(s, "depts")) if (sDeptId.equals(((JSONObject) o).getString("pdid"))) add(rr, dept(s, (JSONObject) o));
            rr.lResult.sort((a, b) -> ((RosterDept) a).iSort - ((RosterDept) b).iSort);
            for (Object o : part(s, "users"))
                for (Object p : ((JSONObject) o).getJSONArray("parents"))
                    if (sDeptId.equals(((JSONObject) p).getString("id"))) add(rr, user((JSONObject) o));
        }
        return rr;
    }

    public static int JniGetDeptTotalCount(long lpSdk, ItemInfo ii, String sPath) {
        CcSdk s = CcSdk.of(lpSdk);
        int n = 0;
        synchronized (s) {
            for (Object o : part(s, "users")) if (under((JSONObject) o, sPath)) n++;
        }
        return n;
    }

    public static boolean JniSetDeptTotalCount(long lpSdk, ItemInfo ii, int iCount) {
        CcSdk s = CcSdk.of(lpSdk);
        synchronized (s) {
            JSONObject counts = s.userPart("counts");
            if (counts == null) return s.fail(JniErrCode.SDK_OPDBERROR, "user store not open");
            counts.put(ii.sId, iCount);
            return s.save(true);
        }
    }

    public static boolean JniSetLDeptTotalCount(long lpSdk, List<JniDeptCount> lCount) {
        boolean ok = true;
        for (JniDeptCount c : lCount) if (c.iCount >= 0) ok &= JniSetDeptTotalCount(lpSdk, c.iiInfo, c.iCount);
        return ok;
    }

    /** A department (emw EIW_DEPT) or a user; an unknown user comes back with only its ids. */
    public static IRosterBase JniGetDetailsByItemInfo(long lpSdk, ItemInfo ii) {
        CcSdk s = CcSdk.of(lpSdk);
        boolean isDept = ii.emw == ItemInfo.EM_ITEMOWNER.EIW_DEPT.ordinal();
        synchronized (s) {
            for (Object o : part(s, isDept ? "depts" : "users")) {
                JSONObject e = (JSONObject) o;
                if (ii.sId != null && ii.sId.equals(e.getString(isDept ? "did" : "uid"))) return isDept ? dept(s, e) : user(e);
            }
        }
        s.fail(JniErrCode.SDK_NONEWDATA, "not in roster: " + ii.sId);
        RosterUser ru = new RosterUser();
        ru.sUid = ii.sId;
        ru.sCid = ii.sCid;
        return ru;
    }

    /** Every user in the department and its sub-departments, at most lLimit. */
    public static RosterResult JniGetAllUserChildrenByDept(long lpSdk, String sDeptId, String sCid, long lLimit) {
        CcSdk s = CcSdk.of(lpSdk);
        RosterResult rr = new RosterResult();
        synchronized (s) {
            String path = null;
            for (Object o : part(s, "depts")) if (sDeptId.equals(((JSONObject) o).getString("did"))) path = ((JSONObject) o).getString("path");
            if (path == null) return rr;
            for (Object o : part(s, "users")) if (rr.lResult.size() < lLimit && under((JSONObject) o, path)) add(rr, user((JSONObject) o));
        }
        return rr;
    }

    /** Users and departments whose name, pinyin, initials, mobile or mail contain the key. */
    public static RosterResult JniSearchFromRoster(long lpSdk, String sKey, long lLimit) {
        CcSdk s = CcSdk.of(lpSdk);
        RosterResult rr = new RosterResult();
        String key = sKey.toLowerCase(Locale.ROOT);
        synchronized (s) {
            for (String which : new String[]{"users", "depts"})
                for (Object o : part(s, which)) {
                    JSONObject e = (JSONObject) o;
                    if (rr.lResult.size() >= lLimit) break;
                    for (String f : new String[]{"name", "py", "pyhead", "mobile", "mail"})
                        if (e.getString(f) != null && e.getString(f).toLowerCase(Locale.ROOT).contains(key)) {
                            add(rr, "users".equals(which) ? user(e) : dept(s, e));
                            break;
                        }
                }
        }
        return rr;
    }
}
