/*
 * Stand-in for the native SDK's local databases (JniDb): the global store (location server,
 * login, key/value data) and the user store, kept by CcSdk as JSON files in the directories the
 * app passes.
 */
package com.calvovex.adapter.jnipack;

import com.alibaba.fastjson.JSONObject;
import com.calvovex.adapter.jnipack.jniclass.JniErrCode;

public class JniDb {

    public static boolean JniInitGlobalDataBase(long lpSdk, String sDbFile) {
        return CcSdk.of(lpSdk).openStore(sDbFile, false);
    }

    public static boolean JniInitUserDataBase(long lpSdk, String sDbFile) {
        return CcSdk.of(lpSdk).openStore(sDbFile, true);
    }

    public static boolean JniUnInitGlobalDataBase(long lpSdk) {
        CcSdk s = CcSdk.of(lpSdk);
        synchronized (s) {
            boolean ok = s.global != null && s.save(false);
            s.global = null;
            return ok;
        }
    }

    public static boolean JniUnInitUserDataBase(long lpSdk) {
        CcSdk s = CcSdk.of(lpSdk);
        synchronized (s) {
            boolean ok = s.user != null && s.save(true);
            s.user = null;
            s.userDir = null;
            return ok;
        }
    }

    /** Where the real SDK loads its sqlite library from; this one keeps JSON files, so it is only noted. */
    public static void JniSetFileSqlite(long lpSdk, String sFile) {
        CcSdk s = CcSdk.of(lpSdk);
        synchronized (s) {
            s.dev.put("sqlite", sFile);
        }
    }

    static boolean set(long lpSdk, boolean isUser, String key, String value) {
        CcSdk s = CcSdk.of(lpSdk);
        synchronized (s) {
            JSONObject store = isUser ? s.user : s.global;
            if (store == null) return s.fail(JniErrCode.SDK_OPDBERROR, "store not open");
            JSONObject kv = store.getJSONObject("kv");
            if (kv == null) store.put("kv", kv = new JSONObject());
            kv.put(key, value);
            return s.save(isUser);
        }
    }

    static String get(long lpSdk, boolean isUser, String key) {
        CcSdk s = CcSdk.of(lpSdk);
        synchronized (s) {
            JSONObject store = isUser ? s.user : s.global;
            JSONObject kv = store == null ? null : store.getJSONObject("kv");
            return kv == null || kv.getString(key) == null ? "" : kv.getString(key);
        }
    }

    public static boolean JniSetGlobalData(long lpSdk, String sKey, String sValue) {
        return set(lpSdk, false, sKey, sValue);
    }

    public static String JniGetGlobalData(long lpSdk, String sKey) {
        return get(lpSdk, false, sKey);
    }

    public static boolean JniSetUserlData(long lpSdk, String sKey, String sValue) {
        return set(lpSdk, true, sKey, sValue);
    }

    public static String JniGetUserData(long lpSdk, String sKey) {
        return get(lpSdk, true, sKey);
    }

    /** The "host:port" of the server every request and the message link go to. */
    public static boolean JniSetLocationServer(long lpSdk, String sServer) {
        CcSdk s = CcSdk.of(lpSdk);
        synchronized (s) {
            if (s.global == null) return s.fail(JniErrCode.SDK_OPDBERROR, "global store not open");
            s.global.put("server", sServer);
            return s.save(false);
        }
    }

    public static String JniGetLocationServer(long lpSdk) {
        CcSdk s = CcSdk.of(lpSdk);
        synchronized (s) {
            String server = s.global == null ? null : s.global.getString("server");
            return server == null ? "" : server;
        }
    }
}
