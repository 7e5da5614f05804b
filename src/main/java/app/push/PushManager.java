/*
 * Registers the device with one push service chosen by vendor and hands push tokens to
 * ServiceManager. Huawei is tested before Xiaomi, so a device matching both uses HMS; any other
 * device uses XG push.
 */
package app.push;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cc.baselibrary.util.LogUtil;
import com.huawei.hms.aaid.HmsInstanceId;
import com.tencent.android.tpush.XGPushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import app.avatar.RomUtil;
import app.service.ServiceManager;

import java.util.List;

public class PushManager {
    public static void registerPush(Context instance) {
        if (RomUtil.isHuawei()) {
            LogUtil.writeLog("PushManager","register HUAWEI push");
            registerHuaweiPush(instance);
        } else if (RomUtil.isXiaomi()) {
            MiPushClient.registerPush(instance, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
            LogUtil.writeLog("PushManager","register XIAOMI push");
        } else {
            LogUtil.writeLog("PushManager","register XinGe push");
            XGPushManager.registerPush(instance);
        }
    }

    /**
     * Forwards a token together with a numeric push type; this class passes 1 for the HMS token.
     */
    public static void uploadToken(int pushType, String token) {
        ServiceManager.getInstance().registerPush(pushType, token);
    }

    /**
     * True only when a running process has both this process's pid and a name equal to the package
     * name, which is the default name of the main process.
     */
    public static boolean isMainProcess(Context instance) {
        ActivityManager am = ((ActivityManager) instance.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = instance.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public static void registerHuaweiPush(final Context instance) {
        final String appId = "YOUR_HMS_APP_ID";
        final String aliasName = "HCM";
        // getToken runs on a new thread rather than the caller's. An empty token is not uploaded
        // and failures are only logged, so the caller never learns whether the token arrived.
        new Thread() {
            @Override
            public void run() {
                try {
                    String token = HmsInstanceId.getInstance(instance).getToken(appId, aliasName);
                    if (!TextUtils.isEmpty(token)) {
                        Log.d("CCHmsMessageService", "getHWToken success");
                        PushManager.uploadToken(1, token);
                    }
                } catch (Exception e) {
                    Log.e("CCHmsMessageService", "getToken failed.", e);
                }
            }
        }.start();
    }
}
