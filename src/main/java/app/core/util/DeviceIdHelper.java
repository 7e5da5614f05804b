/*
 * Gives a device identifier from a fixed order of sources: Build.SERIAL, then the secure
 * ANDROID_ID setting, then the literal "android". Each branch returns a non-empty string, so
 * callers such as DeviceUtil can use the result without an emptiness check.
 */
package app.core.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceIdHelper {
    public Context context;

    public DeviceIdHelper(Context context) {
        this.context = context;
        if (context != null) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
    }

    @SuppressLint({"NewApi"})
    public String getSerialOrAndroidId() {
        String serial = Build.SERIAL;
        // A serial that is empty or equals "unknown" is treated as absent, and the code moves on
        // to ANDROID_ID.
        if (!TextUtils.isEmpty(serial) && !"unknown".equals(serial)) {
            return serial;
        }
        // With a null context the ANDROID_ID lookup is skipped, and the method goes straight to
        // the fixed fallback.
        if (this.context != null) {
            serial = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(serial)) {
                return serial;
            }
        }
        return "android";
    }
}
