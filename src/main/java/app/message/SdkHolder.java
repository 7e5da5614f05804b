/*
 * Lazily builds the one shared SdkManager. InitDbSoFile runs on a local variable before the
 * manager is published to the volatile field, so no thread sees an uninitialised manager.
 * resetSdkManager only clears the field, so the next call builds a new one.
 */
package app.message;

import com.mobile.cc.main.IMApplication;
import com.calvovex.adapter.sdkmanager.SdkManager;

public class SdkHolder {

    public static volatile SdkManager sdkManager = null;

    private SdkHolder() {
    }

    public static SdkManager getSdkManager() {
        if (sdkManager == null) {
            synchronized (SdkHolder.class) {
                if (sdkManager == null) {
                    SdkManager manager = new SdkManager();
                    manager.InitDbSoFile(IMApplication.getInstance());
                    sdkManager = manager;
                }
            }
        }
        return sdkManager;
    }

    /**
     * 清空实例  当用户修改时，重新创建新的实例
     */
    public static void resetSdkManager() {
        sdkManager = null;
    }

}
