/*
 * Stand-in for the native SDK's account calls (JniAccount): the user's logged-in devices and
 * kicking one out, visitor registration, and resetting the SDK before the server changes; all
 * against the server stand-in through CcSdk.
 */
package com.calvovex.adapter.jnipack;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvovex.adapter.jnipack.jniclass.DevInfo;
import com.calvovex.adapter.jnipack.jniclass.DevInfos;

public class JniAccount {

    /** {"devlist":[{devId, devType, timestamp}, ...]}, an empty list when the server cannot be asked. */
    public static String JniGetDevList(long lpSdk) {
        DevInfos infos = new DevInfos();
        JSONObject res = CcSdk.of(lpSdk).call("devlist");
        if (res != null) infos.devlist.addAll(res.getJSONArray("devlist").toJavaList(DevInfo.class));
        return JSON.toJSONString(infos);
    }

    public static boolean JniDevKickout(long lpSdk, String sDevId) {
        return CcSdk.of(lpSdk).call("kickdev", "devId", sDevId) != null;
    }

    /** Registers the account a RegisterInfo JSON describes; 401 when it exists already. */
    public static boolean JniRegister(long lpSdk, String sJson) {
        CcSdk s = CcSdk.of(lpSdk);
        if (s.call(JSON.parseObject(sJson).fluentPut("cmd", "register")) == null) return false;
        synchronized (s) {
            s.global.put("register", sJson);
            return s.save(false);
        }
    }

    public static String JniGetRegister(long lpSdk) {
        CcSdk s = CcSdk.of(lpSdk);
        synchronized (s) {
            String r = s.global == null ? null : s.global.getString("register");
            return r == null ? "" : r;
        }
    }

    /** Drops the link and the stored login, as before pointing the SDK at another server. */
    public static boolean JniReset(long lpSdk) {
        CcSdk s = CcSdk.of(lpSdk);
        s.dropLink();
        synchronized (s) {
            if (s.global == null) return false;
            s.global.remove("login");
            return s.save(false);
        }
    }
}
