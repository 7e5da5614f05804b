package app.avatar;

import android.content.Context;

import app.core.util.LocalSettings;

/**
 * Reads the notification settings that NotifySettingActivity writes.
 */
public class SettingsUtil {

    /**
     * The "show notifications" switch; on until the user turns it off.
     */
    public static boolean isNotifyEnabled(Context context) {
        return LocalSettings.getBoolean(context, "SHOW_NOTIFY", true);
    }
}
