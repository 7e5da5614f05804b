package skin.support;

import android.app.Application;
import android.text.TextUtils;

import skin.support.utils.SkinPreference;

/**
 * Stand-in for Android-skin-support's SkinCompatManager (skin.support:skin-support, JCenter only).
 * It keeps which skin is in use and reports loads to the listener; the skin package's resources
 * are not swapped in (no skin engine here), so views keep the default look.
 */
public class SkinCompatManager {
    private static volatile SkinCompatManager sInstance;

    public interface SkinLoaderListener {
        void onStart();

        void onSuccess();

        void onFailed(String errMsg);
    }

    private SkinCompatManager(Application application) {
        SkinPreference.init(application);
    }

    public static SkinCompatManager withoutActivity(Application application) {
        if (sInstance == null) {
            synchronized (SkinCompatManager.class) {
                if (sInstance == null) {
                    sInstance = new SkinCompatManager(application);
                }
            }
        }
        return sInstance;
    }

    public static SkinCompatManager getInstance() {
        return sInstance;
    }

    /** Loads the skin saved last time, if any. */
    public void loadSkin() {
        String skin = SkinPreference.getInstance().getSkinName();
        if (!TextUtils.isEmpty(skin)) {
            loadSkin(skin, null);
        }
    }

    public void loadSkin(String skinName, SkinLoaderListener listener) {
        if (listener != null) listener.onStart();
        SkinPreference.getInstance().setSkinName(skinName);
        if (listener != null) listener.onSuccess();
    }

    public void restoreDefaultTheme() {
        loadSkin("", null);
    }
}
