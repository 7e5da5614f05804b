package skin.support.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for Android-skin-support's SkinPreference (skin.support:skin-support, JCenter only): the
 * name of the skin in use, kept in the app's preferences ("" is the default skin).
 */
public class SkinPreference {
    private static SkinPreference sInstance;
    private final SharedPreferences pref;

    private SkinPreference(Context context) {
        pref = context.getSharedPreferences("meta-data", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        if (sInstance == null) {
            sInstance = new SkinPreference(context.getApplicationContext());
        }
    }

    public static SkinPreference getInstance() {
        return sInstance;
    }

    public SkinPreference setSkinName(String skinName) {
        pref.edit().putString("skin-name", skinName).apply();
        return this;
    }

    public String getSkinName() {
        return pref.getString("skin-name", "");
    }
}
