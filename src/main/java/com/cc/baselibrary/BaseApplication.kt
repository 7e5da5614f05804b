/*
 * Sets up the app process and tracks app-wide state. onCreate stores the instance in the
 * companion, starts crash reporting, dialog style and utility init, and runs group-share setup
 * only in the main process. The lifecycle callbacks count started activities to tell whether any
 * is on screen, post AppVisible events on RxBus, and open an APK install that DownLoadService
 * queued through pendingInstall. On configuration changes the applied app language is forced back
 * onto the app and onto each open activity. The companion keeps the login and server-change flags
 * that isLoginRequired reads.
 */
package com.cc.baselibrary

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import android.os.Process
import android.util.Log

import androidx.core.content.FileProvider

import com.cc.baselibrary.bean.AppVisible
import com.cc.baselibrary.util.getMainHandler
import com.cc.baselibrary.view.UploadWebView
import com.kongzue.dialog.util.DialogSettings
import com.tencent.bugly.crashreport.CrashReport

import com.blankj.utilcode.util.Utils
import app.core.util.GroupShareHandler
import app.core.util.RxBus
import app.core.util.StoragePaths
import app.core.util.LocalSettings

import io.reactivex.Observable

import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit

open class BaseApplication : Application(), Application.ActivityLifecycleCallbacks {
    /**
     * These are lateinit and not assigned in this class; reading one before something assigns it
     * throws UninitializedPropertyAccessException.
     */
    lateinit var docUploadWebView: UploadWebView
    lateinit var docPreviewUploadWebView: UploadWebView
    lateinit var mediaUploadWebView: UploadWebView

    /**
     * Only onActivityStarted and onActivityStopped change this count, and isAppVisible treats any
     * value above zero as visible.
     */
    var activityCount = 0
        private set

    override fun onCreate() {
        super.onCreate()
        // Set before anything else so companion helpers such as setSeverChanged, and
        // DownLoadService through application, can reach the instance; they throw if used before
        // onCreate runs.
        application = this
        if ("appserver.example:7777".contains("testcv")) {
            CrashReport.initCrashReport(applicationContext, "BUGLY_TEST_APP_ID", true)
        } else {
            CrashReport.initCrashReport(applicationContext, "BUGLY_APP_ID", true)
        }
        DialogSettings.style = DialogSettings.STYLE.STYLE_IOS
        Utils.init(this)
        // The main process is the one whose name equals the package name, so the app's extra
        // processes skip this setup.
        if (isMainProcess(this)) GroupShareHandler.init(this)

    }

    /**
     * Scans the running processes for the one with this process's pid and returns its name; if
     * none matches, the result stays empty and isMainProcess returns false.
     */
    open fun getProcessName(context: Context): String {
        var processName = ""
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (process in am.runningAppProcesses) {
            if (process.pid == Process.myPid()) processName = process.processName
        }
        return processName
    }

    open fun isMainProcess(context: Context): Boolean = context.packageName == getProcessName(context)

    override fun onConfigurationChanged(newConfig: Configuration?) {
        Log.d("BaseApplication", "onConfigurationChanged: ")
        applyLocale(this)
        // 每秒检查一次各 Activity 的语言，5 秒后停止
        val disposable = Observable
            .interval(0, 1, TimeUnit.SECONDS)
            .subscribe {
                com.blankj.utilcode.util.ActivityUtils.getActivityList().forEach {
                    val locale = com.blankj.utilcode.util.LanguageUtils.getAppliedLanguage()
                    // Only the language part is compared, so en-US against en-GB counts as equal
                    // and is left alone.
                    if (it.resources.configuration.locale.language != locale?.language) {
                        Log.d(
                            "BaseApplication",
                            "onResume: ${it.resources.configuration.locale}$locale"
                        )
                        this.applyLocale(it)
                    }
                }
            }
        getMainHandler().postDelayed({ disposable.dispose() }, 5000)
        // 设置后依然调用系统的方法
        super.onConfigurationChanged(resources.configuration)
    }


    /**
     * Writes the language chosen through LanguageUtils into the given context's resources; with no
     * applied language it returns at once and leaves the current locale. The configuration object
     * taken from resources is changed in place and then pushed back by updateConfiguration, which
     * makes the change take effect on these resources.
     */
    fun applyLocale(context: Context) {
        val locale = com.blankj.utilcode.util.LanguageUtils.getAppliedLanguage() ?: return
        val resources = context.resources
        val dm = resources.displayMetrics
        val config = resources.configuration

        // 设置语言
        config.setLocale(locale)

        // From Android N the locale list, not just the single locale, decides resource lookup, so
        // both the list and the JVM default are set to this one locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val localeList = LocaleList(locale)
            LocaleList.setDefault(localeList)
            config.setLocales(localeList)


            context.createConfigurationContext(config)
            context.applicationContext.createConfigurationContext(config)

            Locale.setDefault(locale)
        }

        resources.updateConfiguration(config, dm)
    }

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {

    }

    /**
     * Runs on every activity start, so AppVisible(true) is posted even when another activity of
     * the app was already showing.
     */
    override fun onActivityStarted(activity: Activity) {
        activityCount++
        val clsName = activity.javaClass.name
        RxBus.getInstance().post(AppVisible(true, clsName))
        // DownLoadService sets this when a download finished while no activity was started;
        // clearing it first means the installer opens once, on the first start afterwards.
        if (pendingInstall) {
            pendingInstall = false
            val path = StoragePaths.getDownloadPath()
            val apkFile = File(path, "app_update.apk")
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            var data: Uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val authority = applicationInfo.packageName + ".provider"
                data = FileProvider.getUriForFile(applicationContext, authority, apkFile)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                data = Uri.fromFile(apkFile)
            }
            intent.setDataAndType(data, "application/vnd.android.package-archive")
            startActivity(intent)
        }
    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivityPaused(activity: Activity?) {

    }

    override fun onActivityStopped(activity: Activity) {
        // AppVisible(false) is posted only when the count falls to zero, and it carries the name
        // of the last activity to stop.
        activityCount--
        if (activityCount == 0) {
            val clsName = activity.javaClass.name
            RxBus.getInstance().post(AppVisible(false, clsName))
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {

    }

    override fun onActivityDestroyed(activity: Activity?) {

    }

    fun isAppVisible(): Boolean {
        return activityCount > 0
    }

    companion object {
        lateinit var application: BaseApplication
        var sessionId: String = ""

        /**
         * DownLoadService sets this and onActivityStarted reads and clears it; it lives only in
         * memory, so it is lost if the process dies.
         */
        var pendingInstall = false

        fun setSeverChanged(isSeverChanged: Boolean) {
            // Persisted in LocalSettings under SEVER_CHANGE, so unlike loggingIn it survives a
            // restart; isSeverChanged reads false when the flag was never set.
            LocalSettings.putBoolean(application, "SEVER_CHANGE", isSeverChanged)
        }

        fun isSeverChanged() =
            LocalSettings.getBoolean(application, "SEVER_CHANGE", false)

        /** Set while a login is under way; LoginActivity clears it once the login went through. */
        private var loggingIn = false

        fun setLoggingIn(loggingIn: Boolean) {
            this.loggingIn = loggingIn
        }

        /** A login left unfinished or a changed server sends the user to the login screen first. */
        fun isLoginRequired() = loggingIn || isSeverChanged()

        /** The logged-in account is a visitor's (a meeting guest's), not a regular user's. */
        fun isVisitorMode() = app.message.LoginManager.getInstance().isVisitor()
    }
}
