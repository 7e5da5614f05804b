/*
 * Typed helpers over the "user_setting" SharedPreferences file, where each call refetches the file
 * and caches it statically. The put and remove helpers write with commit, while clear wipes the
 * whole file with the asynchronous apply, through the global application context.
 */
package app.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cc.baselibrary.BaseApplication;

public class UserSettings {
    public static SharedPreferences prefs;

    public static SharedPreferences getPrefs(Context context) {
        prefs = context.getSharedPreferences("user_setting", Context.MODE_MULTI_PROCESS);
        return prefs;
    }

    public static void putInt(Context c, String key, int value) {
        getPrefs(c).edit().putInt(key, value).commit();
    }

    public static int getInt(Context c, String key, int defValue) {
        return getPrefs(c).getInt(key, defValue);
    }

    public static void remove(Context c, String key) {
        getPrefs(c).edit().remove(key).commit();
    }

    public static void clear() {
        // apply returns before the clear reaches disk, unlike the commit used by the other
        // writers.
        getPrefs(BaseApplication.application).edit().clear().apply();
    }
}
