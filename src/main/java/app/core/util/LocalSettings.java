/*
 * Static typed get, put and remove helpers over the "local_setting" SharedPreferences file. Each
 * call looks the file up again through getPrefs and caches the instance in a static field. Writes
 * use commit, so they finish synchronously before the method returns, and getString defaults to an
 * empty string.
 */
package app.core.util;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalSettings {
    public static SharedPreferences prefs;

    public static SharedPreferences getPrefs(Context context) {
        // Refetched on each call with whatever context is passed, overwriting the static field
        // each time.
        prefs = context.getSharedPreferences("local_setting", Context.MODE_MULTI_PROCESS);
        return prefs;
    }

    public static void putInt(Context c, String key, int value) {
        // commit writes synchronously, so the value is stored on disk before this returns; its
        // boolean result is ignored.
        getPrefs(c).edit().putInt(key, value).commit();
    }

    public static int getInt(Context c, String key, int defValue) {
        return getPrefs(c).getInt(key, defValue);
    }

    public static void remove(Context c, String key) {
        getPrefs(c).edit().remove(key).commit();
    }

    public static void putString(Context c, String key, String value) {
        getPrefs(c).edit().putString(key, value).commit();
    }

    /**
     * A missing key yields an empty string instead of null; use getStringOr for another default.
     */
    public static String getString(Context c, String key) {
        return getPrefs(c).getString(key, "");
    }

    public static String getStringOr(Context c, String key, String dft) {
        return getPrefs(c).getString(key, dft);
    }

    public static boolean getBoolean(Context c, String key, boolean defValue) {
        return getPrefs(c).getBoolean(key, defValue);
    }


    public static void putBoolean(Context c, String key, boolean value) {
        getPrefs(c).edit().putBoolean(key, value).commit();
    }
}
