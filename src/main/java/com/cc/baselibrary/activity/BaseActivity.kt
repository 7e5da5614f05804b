/*
 * Gives every activity subclass shared lifecycle plumbing: a main-thread coroutine scope and an
 * RxJava disposable bag, both torn down in onDestroy, plus registration in ActivityStack. On a
 * fresh start it injects ARouter fields, styles the status bar and keeps the screen on when
 * VideoConferencingActivity is involved. When recreated from saved state it instead relaunches the
 * launch route in a cleared task and finishes. While that conferencing activity is on the stack or
 * current, volume keys step the music and voice-call streams together, show a one-second level
 * overlay and broadcast the audible state over RxBus.
 */
package com.cc.baselibrary.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.LocaleList
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import app.state.AudibleState
import app.core.ui.StatusBarUtil
import app.core.util.ActivityStack
import app.core.util.DpUtils
import app.core.util.RxBus
import app.core.util.ToastUtil
import com.cc.baselibrary.R
import com.cc.baselibrary.util.LogUtil
import com.blankj.utilcode.util.LanguageUtils
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import java.util.Locale
import kotlin.coroutines.CoroutineContext

open class BaseActivity : AppCompatActivity(), CoroutineScope {

    /**
     * MainScope runs launched coroutines on the main thread; all of them are cancelled together in
     * onDestroy.
     */
    private val coroutineScope: CoroutineScope = MainScope()

    /**
     * Delegating to the private scope lets subclasses call launch directly, because the activity
     * itself is the CoroutineScope.
     */
    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext

    /**
     * Runtime subclass name, so log lines name the concrete screen rather than BaseActivity.
     */
    val tag: String = javaClass.simpleName

    /**
     * Subclasses add subscriptions here but cannot replace the bag; it is disposed in onDestroy,
     * after which RxJava disposes anything added immediately.
     */
    var disposables = CompositeDisposable()
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.d(tag, "${tag}onCreate")
        // A null bundle means a fresh launch; a non-null one means the process or activity was
        // recreated.
        if (savedInstanceState == null) {
            ARouter.getInstance().inject(this)
            StatusBarUtil.setStatusBar(this, true, R.color.activity_bg_color)
            // Pushed only on a fresh start; onDestroy removes it again.
            ActivityStack.push(this)
            //屏幕常亮
            if (ActivityStack.containsClassName("VideoConferencingActivity") or
                javaClass.simpleName.equals("VideoConferencingActivity")
            ) {
                // The check runs after push, so the stack lookup may already see this activity
                // itself.
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        } else {
            // Restored from saved state: restart from the launch screen
            ARouter.getInstance().build("/app/LaunchActivity")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK).navigation(
                    this
                )
            // The restored instance finishes at once, so it skips injection, status-bar setup and
            // the stack push.
            finish()
        }
    }

    /**
     * newConfig is ignored: the stored app language is re-applied first, and super receives the
     * corrected resources configuration instead of the system one.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        Log.d(tag, "onConfigurationChanged: ")
        updateLocale(this)
        super.onConfigurationChanged(resources.configuration)
    }

    fun updateLocale(context: Context) {
        // With no applied language the method returns without touching any configuration.
        val locale = LanguageUtils.getAppliedLanguage() ?: return
        val resources = context.resources
        val dm = resources.displayMetrics
        val config = resources.configuration
        // This mutates the resources' own Configuration object in place.
        config.setLocale(locale)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val localeList = LocaleList(locale)
            // On API 24 and above the default LocaleList and Locale are changed process-wide, not
            // only for this context.
            LocaleList.setDefault(localeList)
            config.setLocales(localeList)
            context.createConfigurationContext(config)
            context.applicationContext.createConfigurationContext(config)
            Locale.setDefault(locale)
        }
        // Runs on every API level and pushes the mutated configuration into the resources, so
        // later string lookups use the chosen language.
        resources.updateConfiguration(config, dm)
    }

    override fun onDestroy() {
        LogUtil.d(tag, "$tag onDestroy")
        // Removal, coroutine cancellation and disposal all happen before super.onDestroy.
        ActivityStack.remove(this)
        coroutineScope.cancel()
        disposables.dispose()
        super.onDestroy()
    }

    /**
     * 隐藏虚拟键盘
     */
    fun hideKeyboard(view: View) {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // The view only supplies the window token; HIDE_NOT_ALWAYS leaves a keyboard that was
        // forced open still showing.
        imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * 呼出键盘
     */
    fun toggleKeyboard() {
        val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // Toggling shows the keyboard if hidden and hides it if shown.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 2)
    }

    fun showToast(stringId: Int) {
        // runOnUiThread runs immediately on the main thread and posts otherwise, so both overloads
        // may be called from any thread.
        runOnUiThread { ToastUtil.getInstance(this).showResource(stringId) }
    }

    fun showToast(txt: String) {
        runOnUiThread { ToastUtil.getInstance(this).showText(txt) }
    }

    /**
     * Returning true consumes the key, so the default system volume handling is skipped; otherwise
     * super handles it.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> {
                if (showVolumePanel(true)) return true
            }
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                if (showVolumePanel(false)) return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    fun getContentView(activity: Activity): ViewGroup {
        // android.R.id.content is the FrameLayout holding the setContentView content, which is why
        // FrameLayout params are used for the overlay.
        return activity.findViewById(android.R.id.content) as ViewGroup
    }

    /**
     * Returns true only when the key was handled here; false hands it back to onKeyDown's super
     * call.
     */
    fun showVolumePanel(addAction: Boolean): Boolean {
        if ((ActivityStack.containsClassName("VideoConferencingActivity")) or
            (javaClass.simpleName.equals("VideoConferencingActivity"))
        ) {
            val audioManager =
                getSystemService(AUDIO_SERVICE) as AudioManager
            if (addAction) {
                // Both streams move one step with flags 0, so no system volume UI or sound is
                // triggered.
                audioManager.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE,
                    0
                )
                audioManager.adjustStreamVolume(
                    AudioManager.STREAM_VOICE_CALL,
                    AudioManager.ADJUST_RAISE,
                    0
                )
            } else {
                audioManager.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER,
                    0
                )
                audioManager.adjustStreamVolume(
                    AudioManager.STREAM_VOICE_CALL,
                    AudioManager.ADJUST_LOWER,
                    0
                )
            }
            val contentView = getContentView(this)

            // The MATCH_PARENT values are overwritten at once: 33.33dp by 160dp, pinned to the
            // bottom, 160dp above it and 14dp from the left.
            var layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            layoutParams.width = DpUtils.dp2px(this, 33.33f)
            layoutParams.height = DpUtils.dp2px(this, 160f)
            layoutParams.bottomMargin = DpUtils.dp2px(this, 160f)
            layoutParams.leftMargin = DpUtils.dp2px(this, 14f)
            layoutParams.gravity = Gravity.BOTTOM

            // Inflated without a parent; its layout params come from the addView call below.
            var targetView = LayoutInflater.from(this).inflate(R.layout.volume_progress, null)
            audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            var streamcallMaxVolume =
                audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)
            var streamcallVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL)
            Log.d(
                tag,
                "showVolumeUI: streamcallMaxVolume: $streamcallMaxVolume streamcallVolume:$streamcallVolume"
            )
            var progressBar = targetView.findViewById(R.id.progress_volume) as ProgressBar
            // The bar reflects the voice-call stream only, not the music stream.
            progressBar.max = streamcallMaxVolume
            audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            // A call volume of 1 shows as empty: with max 5, volume 1 gives progress 0 while
            // volume 3 gives progress 3.
            if (streamcallVolume == 1) {
                progressBar.progress = 0
            } else {
                progressBar.progress = streamcallVolume
            }

            var boo = true
            // Only a call volume of exactly 1 posts AudibleState(false); any other level posts
            // true.
            if (streamcallVolume == 1) {
                boo = false
            }

            //发布通知，改变声音状态
            RxBus.getInstance().post(AudibleState(boo))

            // The icon follows the bar, so call volumes 0 and 1 both show the minimum icon.
            if (progressBar.progress == 0) {
                (targetView.findViewById(R.id.iv_volume) as ImageView).setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_volume_min
                    )
                )
            } else {
                (targetView.findViewById(R.id.iv_volume) as ImageView).setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_volume_on
                    )
                )
            }
            // Each press adds a new overlay; repeated presses within a second stack several, each
            // removed by its own callback.
            contentView.addView(targetView, layoutParams)
            // The delayed removal targets this specific overlay instance one second later on the
            // main looper.
            Handler(Looper.getMainLooper()).postDelayed({
                contentView.removeView(targetView)
            }, 1000)
            return true
        }
        return false
    }
}
