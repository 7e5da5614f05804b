/*
 * Sets up process-wide state when the app process starts: a static block loads the native
 * libraries, and onCreate opens the global and user SDK databases and syncs the cached location
 * server. In the main process only, onCreate also warms up WebView, the image loader, emojis, the
 * skin and the broadcast receivers. A RemoveOutEvent arriving on RxBus clears user settings and
 * shows one non-cancelable logout dialog on the top activity. Its buttons lead either to the login
 * screen or back to the main screen with a websocket relogin. The flags userDbInited and
 * globalDbInited make the init methods skip work while set, and resetUser clears them so the next
 * calls redo it.
 */
package com.mobile.cc.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.cc.baselibrary.BaseApplication;
import com.cc.baselibrary.bean.RemoveOutEvent;
import com.cc.baselibrary.util.LogUtil;
import com.kongzue.dialog.util.BaseDialog;
import com.mobile.cc.R;
import com.mobile.cc.activity.MainActivity;
import com.mobile.cc.database.GreenDaoDBmanager;
import com.mobile.cc.kt.activity.LoginActivity;
import com.mobile.cc.receiver.CCBroadcastReceiver;
import com.mobile.cc.receiver.KickoutReceiver;
import com.mobile.cc.receiver.StatusChangeReceiver;
import com.calvovex.adapter.sdkmanager.LogDetail;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.crashreport.CrashReport;

import app.core.util.ActivityStack;
import app.core.util.LocalSettings;
import app.core.util.RxBus;
import app.core.util.StoragePaths;
import app.core.util.UserSettings;
import app.avatar.EmojiLoader;
import app.avatar.ServerUrlConfig;
import app.message.LoginManager;
import app.message.SdkHolder;
import app.push.PushManager;
import app.service.ServiceManager;
import app.ui.dialog.message.PromptDialog;
import app.ui.dialog.style.TextStyle;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IMApplication extends com.cc.baselibrary.BaseApplication implements Application.ActivityLifecycleCallbacks {
    public final String tag = getClass().getSimpleName();
    public com.mobile.cc.receiver.StatusChangeReceiver statusChangeReceiver;
    public com.mobile.cc.receiver.KickoutReceiver kickoutReceiver;
    public com.mobile.cc.receiver.CCBroadcastReceiver ccBroadcastReceiver;
    /**
     * Assigned in onCreate and handed out by getInstance; it is null until the application's
     * onCreate has run.
     */
    public static IMApplication instance2;



    /**
     * Becomes true only when InitUserDataBase succeeds; while it is true, initUserDb does nothing
     * but return it.
     */
    public boolean userDbInited = false;
    /**
     * Holds the result of InitGlobalDataBase, so a failed init leaves it false and a later
     * initGlobalDb call tries again.
     */
    public boolean globalDbInited = false;
    /**
     * Cleared by the first initGlobalDb call and otherwise only written to the log.
     */
    public boolean firstInit = true;

    /**
     * Undoes the lifecycle-callback and receiver registrations before passing on to the
     * superclass.
     */
    @Override
    public void onTerminate() {
        unregisterActivityLifecycleCallbacks(this);
        unregisterReceiver(statusChangeReceiver);
        unregisterReceiver(kickoutReceiver);
        unregisterReceiver(ccBroadcastReceiver);
        super.onTerminate();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        registerActivityLifecycleCallbacks(this);

        instance2 = this;
        // Forces initUserDb below to log the saved user into the SDK and open that user's database
        // on every process start.
        userDbInited = false;
        // Runs in this order: global database, location server, then the user database, which also
        // logs the saved account into the SDK.
        initGlobalDb();
        initLocationServer();
        initUserDb();


        // Everything in this block runs only in the main process; other processes get the database
        // and location setup but no UI resources and no receivers.
        if (PushManager.isMainProcess(this)) {
            // 提前创建并销毁一次 WebView
            new WebView(this).destroy();
            initImageLoader();
            EmojiLoader.loadEmojis(this);

            // Copies the bundled skin asset to the skin directory so the file is on disk before
            // loadSkin runs.
            IMApplication.this.copyAssetToSkinDir("Custom.skin");

            /**加载皮肤*/
            skin.support.SkinCompatManager.withoutActivity(this).loadSkin();
            registerReceivers();
        }

        // Kept for the whole process lifetime; events are delivered on the main thread because
        // onRemoveOut builds and shows a dialog.
        RxBus.getInstance().toObservable(RemoveOutEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRemoveOut,
                        e -> logRemoveOutError(e));
    }

    /**
     * Error consumer for the RemoveOutEvent subscription; it logs only the throwable's message.
     */
    private void logRemoveOutError(Throwable e) throws Exception {
        LogUtil.d(tag, "RemoveOutEvent " + e.getMessage());
    }


    /**
     * A non-empty stored server that differs from the configured one marks a pending install in
     * BaseApplication. For example, an empty stored value on first run sets no flag, while stored
     * A and configured B sets it. In every case the configured server is then written to the SDK
     * cache and applied. Only the stored value is trimmed before the comparison.
     */
    public void initLocationServer() {
        String oldLocationServer = SdkHolder.getSdkManager().SdkCache().GetLocationServer().trim();
        if (!TextUtils.isEmpty(oldLocationServer) && !TextUtils.equals(oldLocationServer, ServerUrlConfig.INSTANCE.getLocationServer())) {
            BaseApplication.Companion.setPendingInstall(true);
        }

        SdkHolder.getSdkManager().SdkCache().SetLocationServer(ServerUrlConfig.INSTANCE.getLocationServer());
        ServerUrlConfig.INSTANCE.applyLocationServer();
    }

    public void initGlobalDb() {

        LogUtil.d(tag, globalDbInited ? "global db is inited, then return" : "global db not inited, then to init");
        LogUtil.d(tag, "firstInit " + firstInit + "mainProcess " + isMainProcess(getApplicationContext()));
        if (!globalDbInited) {
            LogUtil.d(tag, "------ ccsdk init start ------");
            // The database directory is the external db path with a trailing separator, and the
            // flag takes the SDK's boolean result.
            globalDbInited = SdkHolder.getSdkManager().SdkCache().InitGlobalDataBase(StoragePaths.getExternalDbPath(this) + File.separator);
            LogUtil.d(tag, "------ ccsdk init finish ------" + "global db init " + globalDbInited);
        }

        firstInit = false;
    }

    /**
     * Works only when the SDK reports a logged-in account. It logs that account into the SDK and
     * then opens a per-user directory named by plain concatenation of cid and uid. For example,
     * cid 10 and uid 7 give the folder 107, and the same key names the GreenDao database. The
     * crash report user id is set even when nobody is logged in.
     */
    public boolean initUserDb() {

        LogUtil.d(tag, userDbInited ? "user db is inited" : "user db not inited, then to init");

        if (!userDbInited) {

            LogDetail logDetail = SdkHolder.getSdkManager().GetLogDetail("");
            if (logDetail.is_login()) {
                LogUtil.d(tag, "init user db , user name : " + logDetail.m_sLogName);
                SdkHolder.getSdkManager().Login(logDetail.m_sLogName, logDetail.m_appid);
                userDbInited = SdkHolder.getSdkManager().SdkCache().InitUserDataBase(StoragePaths.getExternalDbPath(this) + File.separator + logDetail.m_sCid + logDetail.m_sUid + File.separator);
                LogUtil.d(tag, "init user db result-- " + userDbInited);
                GreenDaoDBmanager.init(this, logDetail.m_sCid + logDetail.m_sUid);
            } else {

                LogUtil.d(tag, "no user loged");
            }

            // Visitor accounts are tagged in crash reports with the locally stored name; every
            // other account is tagged with its login name.
            if (logDetail.getM_sLogName().startsWith("Visitor")) {
                CrashReport.setUserId(LocalSettings.getString(this, "keyOfNotLoginUserName"));
            } else {
                CrashReport.setUserId(logDetail.getM_sLogName());
            }
        }

        return userDbInited;
    }

    /**
     * 重置初始化标识
     */

    public void resetUser() {
        // Only clears both flags, so the next initGlobalDb and initUserDb calls reinitialize;
        // nothing is closed here.
        LogUtil.d(tag, "resetUser");
        userDbInited = false;
        globalDbInited = false;
    }


    /**
     * The connectivity receiver is registered without an export flag. On API 33 and above, the
     * kick-out and service receivers use RECEIVER_NOT_EXPORTED, so other apps cannot deliver those
     * broadcasts to them.
     */
    public final void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        statusChangeReceiver = new StatusChangeReceiver();
        registerReceiver(statusChangeReceiver, filter);

        IntentFilter kickoutfilter = new IntentFilter();
        kickoutfilter.addAction("android.intent.action.kick_out");
        kickoutReceiver = new KickoutReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(kickoutReceiver, kickoutfilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(kickoutReceiver, kickoutfilter);
        }

        IntentFilter broadCastfilter = new IntentFilter();
        broadCastfilter.addAction("com.mobile.cc.services.NetService");
        ccBroadcastReceiver = new CCBroadcastReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(ccBroadcastReceiver, broadCastfilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(ccBroadcastReceiver, broadCastfilter);
        }

    }

    /**
     * 初始化ImageLoader
     */
    public final void initImageLoader() {
        // Must run before ImageLoader is used, and onCreate calls it only in the main process.
        // Loading threads get a lowered priority, and LIFO serves the most recent requests first.
        // The disk cache is capped at 50 MB (52,428,800 bytes) and 100 files with MD5 file names,
        // and a weak-reference memory cache lets the garbage collector reclaim bitmaps.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(
                        new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheSize(50 * 1024 * 1024)
                .discCacheFileCount(100)
                .memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache())
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }


    public static IMApplication getInstance() {
        return instance2;
    }

    static {
        // Runs when the class is initialized, before onCreate. Below API 17 only cc-adapter is
        // loaded; otherwise the libraries load one by one in this order, with cc-adapter last.
        if (17 > android.os.Build.VERSION.SDK_INT) {
            System.loadLibrary("cc-adapter");
        } else {
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("acl");
            System.loadLibrary("protocol");
            System.loadLibrary("acl_cpp");
            System.loadLibrary("cc");
            System.loadLibrary("ccsdk");
            System.loadLibrary("cc-adapter");
        }
    }

    /**
     * Creates the skin directory when needed and overwrites any existing file of that name. The
     * path is returned even after an IOException, which is only printed, so the file may be
     * missing or partly written. For example, Custom.skin yields the skin path followed by a
     * separator and Custom.skin.
     */
    public final String copyAssetToSkinDir(String target) {
        String file_path = StoragePaths.getSkinPath(this);
        String path_file = file_path + File.separator + target;
        try (InputStream in = getAssets().open(target)) {

            File dir = new File(file_path);
            if (!dir.exists())
                dir.mkdirs();

            try (OutputStream to = new FileOutputStream(path_file)) {
                byte buffer[] = new byte[1024];
                int byte_read = 0;
                // read returns -1 at end of stream; writing only byte_read bytes keeps the last,
                // shorter chunk from being padded with stale buffer contents.
                while ((byte_read = in.read(buffer)) != -1) {
                    to.write(buffer, 0, byte_read);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path_file;
    }


    /**
     * <p/>
     * 确认被踢下吧登出处理
     */
    public void onRemoveOut(RemoveOutEvent removeOutEvent) {
        // User settings are cleared before the dialog appears, so they are gone whichever button
        // the user picks.
        UserSettings.clear();
        showLogoutDialog(removeOutEvent.getSubType());
    }


    /**
     * The last dialog built; its isShow flag is what keeps a second logout dialog from stacking on
     * top.
     */
    public PromptDialog logoutDialog;

    /**
     * 显示退出登录dialog
     *
     * @param logoutType
     */
    public final void showLogoutDialog(int logoutType) {



        String accountDesc = "";
        // Only one logout dialog at a time. None is built while the earlier one is flagged, when
        // no activity is open, or when the login screen is already on top.
        if (logoutDialog != null && logoutDialog.isShow) {
            LogUtil.d(tag, "startLoginActivity logoutDialog is showing ,return");
            return;
        } else if (ActivityStack.INSTANCE.getTopActivity() == null || ActivityStack.INSTANCE.getTopActivity().getClass().getSimpleName().equals(LoginActivity.class.getSimpleName())) {

            return;
        }

        TextStyle left = new TextStyle();
        left.setFontSize(16);
        left.setFontColor(ContextCompat.getColor(application, R.color.text_color_gray_666));
        TextStyle right = new TextStyle();
        right.setFontSize(16);
        right.setFontColor(ContextCompat.getColor(application, R.color.text_color_gray_999));

        // Subtype 0 means another device logged in, 1 and 2 mean the account was deleted, and 3
        // and 4 mean the login info changed; any other value shows a generic login failure.
        switch (logoutType) {
            case 0:
                accountDesc = getString(R.string.youAccountLoginOnOtherDevice);
                break;
            case 1:
            case 2:
                accountDesc = getString(R.string.YouAccountDeleted);
                break;
            case 3:
            case 4:
                accountDesc = getString(R.string.loginInfoModified);
                break;
            default:
                accountDesc = getString(R.string.login_failed);
                break;
        }

        // The cast requires the top activity to be an AppCompatActivity.
        logoutDialog = PromptDialog.build((AppCompatActivity) ActivityStack.INSTANCE.getTopActivity());
        logoutDialog.setTitle(accountDesc);
        logoutDialog.setMessage(null);
        logoutDialog.setLeftTextStyle(left);
        // Not cancelable, so the dialog closes only through one of its buttons.
        logoutDialog.setCancelable(false);
        logoutDialog.setRightTextStyle(right);
        logoutDialog.setOkButton(getString(R.string.ok), this::startLoginActivity);
        if (logoutType == 0) {
            // 账号在其他设备登录时才提供重新登录
            logoutDialog.setCancelButton(getString(R.string.retry_login), this::startMainActivity);
        }

        logoutDialog.show();

    }

    /**
     * 登录
     */
    private boolean startLoginActivity(BaseDialog baseDialog, View v) {

        // Skipped when the login screen is already on top. CLEAR_TASK with NEW_TASK empties the
        // existing task, so login becomes its only activity.
        if (!ActivityStack.INSTANCE.getTopActivity().getClass().getSimpleName().equals(LoginActivity.class.getSimpleName())) {
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        return false;
    }

    /**
     * Restarts MainActivity as a fresh task unless it is already on top, matching by simple class
     * name. It then marks a login as pending and reconnects the websocket.
     */
    private boolean startMainActivity(BaseDialog baseDialog, View v) {
        Activity activity = ActivityStack.INSTANCE.getTopActivity();
        if (activity == null || !(activity.getClass().getSimpleName().equals("MainActivity"))) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        LoginManager.getInstance().loginPending = true;

        ServiceManager.getInstance().loginWebSocket();

        return false;
    }

    /**
     * Each lifecycle callback in this class only forwards to BaseApplication's implementation.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        super.onActivityCreated(activity, bundle);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        super.onActivityStopped(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        super.onActivitySaveInstanceState(activity, bundle);
    }

}
