/*
 * Guesses the phone vendor from system properties and Build fields. Each check first reads
 * build.prop for vendor-specific keys, ignoring read errors, then tests the model, brand or
 * fingerprint strings; any one of these returns true on its own.
 */
package app.avatar;

import android.os.Build;

import app.core.util.DeviceUtil;

import java.io.IOException;
import java.util.Objects;

public class RomUtil {
    public static boolean isHuawei() {
        boolean isEmUI = false;

        try {
            BuildProp prop = BuildProp.getInstance();
            if (prop.getProperty(ROM_HUAWEI_EMUI_API_LEVEL, null) != null
                    || prop.getProperty(ROM_HUAWEI_EMUI_VERSION, null) != null
                    || prop.getProperty(ROM_CONF_HW_SYSTEMVERSION, null) != null) {
                isEmUI = true;
            }
        } catch (final IOException e) {
        }

        // Plain substring match on the model name, so a model such as "HUAWEI P30" returns true
        // even when build.prop could not be read.
        String Indentifier = DeviceUtil.getDeviceModel();
        if(Indentifier.contains(ROM_HUAWEI) || Indentifier.contains(ROM_HUAWEI_1)){
            return true;
        }

        return isEmUI;
    }

    public static boolean isXiaomi() {
        boolean isMIUI = false;
        try {
            BuildProp prop = BuildProp.getInstance();
            if (prop.getProperty(ROM_MIUI_UI_VERSION_CODE, null) != null
                    || prop.getProperty(ROM_MIUI_UI_VERSION_NAME, null) != null
                    || prop.getProperty(ROM_MIUI_INTERNAL_STORAGE, null) != null) {
                isMIUI = true;
            }
        } catch (final IOException e) {
        }

        String brand = Build.BRAND;
        // The brand must equal XIAOMI or REDMI after upper-casing, so "Redmi" matches while a
        // brand that merely contains either word does not; the fingerprint check below catches
        // those.
        if (Objects.equals(ROM_XIAOMI, brand.toUpperCase()) || Objects.equals(ROM_REDMI, brand.toUpperCase())) {
            return true;
        }

        String fingerprint = Build.FINGERPRINT.toUpperCase();
        //假如不能从品牌名判断小米手机可以从版本签名等里面看看
        if (fingerprint.contains(ROM_XIAOMI) || fingerprint.contains(ROM_MIUI) || fingerprint.contains(ROM_REDMI)) {
            return true;
        }

        return isMIUI;
    }

    /**
     * Device-name markers matched against the model, brand and fingerprint.
     */
    static final String ROM_HUAWEI = "HUAWEI";
    static final String ROM_HUAWEI_1 = "HW";

    /**
     * Keys in build.prop whose presence alone marks the vendor ROM; their values are never read.
     */
    static final String ROM_HUAWEI_EMUI_API_LEVEL = "ro.build.hw_emui_api_level";

    static final String ROM_HUAWEI_EMUI_VERSION = "ro.build.version.emui";

    static final String ROM_CONF_HW_SYSTEMVERSION = "ro.confg.hw_systemversion";

    static final String ROM_XIAOMI = "XIAOMI";
    static final String ROM_REDMI = "REDMI";
    static final String ROM_MIUI = "MIUI";
    static final String ROM_MIUI_UI_VERSION_CODE = "ro.miui.ui.version.code";

    static final String ROM_MIUI_UI_VERSION_NAME = "ro.miui.ui.version.name";

    static final String ROM_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

}
