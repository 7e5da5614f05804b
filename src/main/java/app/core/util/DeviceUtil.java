/*
 * Static helpers that report device and app facts as strings for logging or sending upstream.
 * getDeviceId tries the telephony device ID first and falls back to DeviceIdHelper when that is
 * empty or throws, so it returns a non-empty value. The model and OS helpers join Build fields
 * into fixed delimited formats, and getAppVersion reads this app's own versionName from the
 * PackageManager.
 */
package app.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cc.baselibrary.util.LogUtil;

public class DeviceUtil {
    public static String getDeviceId(Context context) {

        String deviceId = "";
        // Any failure here, including a null context or a missing telephony service, is caught and
        // logged instead of propagating.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        } catch (Exception e) {
            LogUtil.d("DeviceUtil", "getDeviceID  exception " + e.getMessage());
        } finally {
            // Because this runs in finally, both an exception and a null or empty ID lead to the
            // DeviceIdHelper fallback.
            if (TextUtils.isEmpty(deviceId)) {
                DeviceIdHelper ih = new DeviceIdHelper(context);
                deviceId = ih.getSerialOrAndroidId();
            }
        }
        LogUtil.d("DeviceUtil", "DeviceID = " + deviceId);
        return deviceId;
    }

    public static String getDeviceModel() {

        // Format is MODEL:DEVICE:PRODUCT:BOARD, four colon-separated Build fields.
        final StringBuilder deviceModel = new StringBuilder(Build.MODEL);
        deviceModel.append(":").append(Build.DEVICE);
        deviceModel.append(":").append(Build.PRODUCT);
        deviceModel.append(":").append(Build.BOARD);
        return deviceModel.toString();
    }

    public static String getOsVersion() {
        final StringBuilder osVersion = new StringBuilder("Android");
        // Example: SDK_INT 30 yields "Android|30".
        osVersion.append("|").append(Build.VERSION.SDK_INT);
        return osVersion.toString();
    }

    public static String getAppVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            // Flags 0 request only basic package info, which is enough for versionName.
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionName = packInfo.versionName;
        LogUtil.d("DeviceUtil", "app version " + versionName);
        return versionName;
    }
}
