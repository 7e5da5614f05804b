/*
 * Runs the login screen: it restores the saved account and password, checks input, starts
 * LoginPresenter with a 60-second timeout and reacts through the ShareCallback methods.
 * onShareCancel leads after 100 ms to navigateToMainAfterLogin, which saves the credentials and
 * opens MainActivity. onShareResult sends failure codes to handleLoginError, where code 3031
 * starts a slider-captcha round whose result calls startCapture again. Captcha ids are fetched on
 * worker threads, and their results reach the UI through the main-thread handler. The screen also
 * handles the language and agreement controls, meeting-join routing, and first-launch permission
 * and update prompts.
 */
package com.mobile.cc.kt.activity

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.Editable
import android.text.InputType
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.animation.CycleInterpolator
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.cc.baselibrary.BaseApplication
import com.cc.baselibrary.activity.BaseActivity
import com.cc.baselibrary.util.LogUtil
import com.cc.baselibrary.view.CustomizeAlertDialog
import com.mobile.cc.R
import com.mobile.cc.activity.MainActivity
import com.mobile.cc.kt.fragment.UpdateFragment
import com.mobile.cc.main.IMApplication
import com.mobile.cc.managers.RosterManager
import com.mobile.cc.services.NetService
import com.mobile.cc.services.WatchService
import com.mobile.cc.widget.CustomImageVerify
import com.calvovex.adapter.jnipack.JniNet
import com.calvovex.adapter.jnipack.jniclass.JniErrCode
import com.calvovex.adapter.sdkmanager.LogDetail
import com.tbruyelle.rxpermissions2.RxPermissions
import app.core.util.DpUtils
import app.core.util.LocalSettings
import app.core.util.NetworkUtil
import app.core.util.ToastUtil
import app.core.util.UserSettings
import com.blankj.utilcode.util.LanguageUtils
import app.web.bridge.ShareCallback
import app.message.LoginManager
import app.message.SdkHolder
import app.webview2.CheckUpdatePresenter
import app.webview2.LoginPresenter
import app.service.ServiceManager
import app.avatar.ServerUrlConfig
import app.dialog.DialogHelper
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.util.Locale

/**
 * Reachable through ARouter at this path. It implements the listener interfaces itself, so the
 * views wired in initListeners call straight back into this instance.
 */
@Route(path = "/im/LoginActivity")
class LoginActivity : BaseActivity(),
    View.OnClickListener,
    ShareCallback,
    TextWatcher,
    CompoundButton.OnCheckedChangeListener,
    View.OnFocusChangeListener,
    ActionMode.Callback {

    /**
     * Kept so onResume can dismiss the notification prompt once notifications have been enabled in
     * system settings.
     */
    private var pushAlertDialog: CustomizeAlertDialog? = null
    /**
     * Same role as pushAlertDialog, but for the draw-over-other-apps prompt; onResume dismisses it
     * once overlays are allowed.
     */
    private var overlayAlertDialog: CustomizeAlertDialog? = null
    /**
     * Written on a worker thread by startCaptchaRequest or refreshCaptcha and read on the main
     * thread after the handler post. It must be set before showImageVerifyDialog reads it.
     */
    lateinit var verifyImageID: String
    /**
     * Assigned only in showImageVerifyDialog. For that reason handleLoginError checks
     * isInitialized before touching it or imageVerify, because reading either earlier would throw.
     */
    lateinit var imageVerifyError: TextView
    lateinit var imageVerify: CustomImageVerify
    /**
     * Created in onCreate and used only for the first-launch storage and phone-state request.
     */
    private var permissionHelper: RxPermissions? = null
    /**
     * Progress dialog for captcha fetches; showImageVerifyDialog and updateCaptchaImage dismiss it
     * when the id arrives.
     */
    var loadingDialog: Dialog? = null
    /**
     * Progress dialog shown by onShareStart and dismissed on navigation, on error handling or on
     * timeout.
     */
    var loginDialog: Dialog? = null
    /**
     * Login driver, built in onCreate with this activity as its argument and released in
     * onDestroy.
     */
    private var captureManager: LoginPresenter? = null
    /**
     * Shared by both input fields, so toggleKeyboard runs on the first field tap only, whichever
     * field that is.
     */
    private var hasPromptedFocus = false
    /**
     * A non-empty value forwards the user straight to the join-room screen.
     */
    private var meetPassword: String? = null
    /**
     * When the firstCheck extra is true, onCreate shows the permission prompts, requests
     * permissions and may add UpdateFragment.
     */
    private var firstCheck = false
    /**
     * afterTextChanged sets this to true when the password is blank, and onResume recomputes it
     * from the length. While it is false, clearing or revealing the password also deletes the
     * stored LAST_ACCOUNT_PWD.
     */
    private var passwordEmpty = false
    /**
     * Bottom captcha dialog, rebuilt on every showImageVerifyDialog call.
     */
    var imageVerifyDialog: Dialog? = null
    /**
     * Created while the activity is constructed, so it posts to the main looper. Worker-thread
     * results and delayed steps reach the UI through it.
     */
    val handler = Handler()
    /**
     * A single shared instance, so one removeCallbacks call cancels every pending timeout posted
     * by earlier startCapture calls.
     */
    val timeoutRunnable = Runnable { onLoginTimeout() }

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        return false
    }

    /**
     * Returning false aborts any action mode started with this callback before it shows a menu.
     */
    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        return false
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        return false
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
    }

    /**
     * Shows a field's clear button on focus only when the field holds non-blank text, and hides it
     * on blur. afterTextChanged keeps the button in step while typing.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            val id = v?.id
            if (id == R.id.et_login_pwd) {
                val pwd = findViewById<EditText>(R.id.et_login_pwd).text
                if (pwd.trim().isNotEmpty()) {
                    findViewById<ImageView>(R.id.btn_clear_pwd).visibility = View.VISIBLE
                }
            } else if (id == R.id.et_login_name) {
                val pwd = findViewById<EditText>(R.id.et_login_name).text
                if (pwd.trim().isNotEmpty()) {
                    findViewById<ImageView>(R.id.btn_clear_name).visibility = View.VISIBLE
                }
            }
        } else {
            val id = v?.id
            if (id == R.id.et_login_pwd) {
                findViewById<ImageView>(R.id.btn_clear_pwd).visibility = View.GONE
            } else if (id == R.id.et_login_name) {
                findViewById<ImageView>(R.id.btn_clear_name).visibility = View.GONE
            }
        }
    }

    /**
     * Switches the password field between plain and masked input.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            // While passwordEmpty is false, revealing wipes both the field and the stored
            // LAST_ACCOUNT_PWD. setText("") then fires afterTextChanged, which sets passwordEmpty,
            // so later reveals keep whatever the user types until onResume recomputes the flag.
            if (!passwordEmpty) {
                findViewById<EditText>(R.id.et_login_pwd).setText("")
                LocalSettings.remove(this, "LAST_ACCOUNT_PWD")
            }
            findViewById<EditText>(R.id.et_login_pwd).inputType = InputType.TYPE_CLASS_TEXT
        } else {
            findViewById<EditText>(R.id.et_login_pwd).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        // Places the cursor after the last character once the input type has changed.
        findViewById<EditText>(R.id.et_login_pwd).setSelection(findViewById<EditText>(R.id.et_login_pwd).text.toString().length)
    }

    /**
     * Both fields share this watcher, so each edit re-evaluates both clear buttons. A blank
     * password sets passwordEmpty, but a filled one never resets it. Buttons appear only for the
     * field that has focus.
     */
    override fun afterTextChanged(s: Editable?) {
        val pwd = findViewById<EditText>(R.id.et_login_pwd).text
        val fill = pwd.trim().isNotEmpty()
        if (!fill) {
            findViewById<ImageView>(R.id.btn_clear_pwd).visibility = View.GONE
            passwordEmpty = true
        } else {
            if (findViewById<EditText>(R.id.et_login_pwd).hasFocus()) {
                findViewById<ImageView>(R.id.btn_clear_pwd).visibility = View.VISIBLE
            }
        }

        val name = findViewById<EditText>(R.id.et_login_name).text
        val nameFilled = name.trim().isNotEmpty()
        if (!nameFilled) {
            findViewById<ImageView>(R.id.btn_clear_name).visibility = View.GONE
        } else {
            if (findViewById<EditText>(R.id.et_login_name).hasFocus()) {
                findViewById<ImageView>(R.id.btn_clear_name).visibility = View.VISIBLE
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Returns the trimmed account name.
     */
    override fun getShareTitle(): String {
        return findViewById<EditText>(R.id.et_login_name).text.toString().trim()
    }

    /**
     * Returns the password field text untrimmed, unlike getShareTitle.
     */
    override fun getShareUrl(): String {
        return findViewById<EditText>(R.id.et_login_pwd).text.toString()
    }

    /**
     * The handle is kept so navigation, error handling and the timeout can dismiss the dialog.
     */
    override fun onShareStart() {
        loginDialog = DialogHelper.showProgressDialog(this@LoginActivity, getString(R.string.loging), false)
    }

    override fun onShareCancel() {
        // Continues to navigateToMainAfterLogin after a 100 ms delay on the main-thread handler
        // rather than calling it directly.
        handler.postDelayed({ navigateToMainAfterLogin() }, 100)
    }

    /**
     * Ends the logging-in state first. Only when LoginManager reports the current user does it
     * save the account and password that initListeners restores next launch, start MainActivity
     * and WatchService, and close this screen.
     */
    private fun navigateToMainAfterLogin() {
        loginDialog?.dismiss()
        BaseApplication.setLoggingIn(false)
        handler.removeCallbacks(timeoutRunnable)
        UserSettings.getPrefs(this)
        // For any other user the screen stays open, with the dialog and the timeout already
        // cleared.
        if (!LoginManager.getInstance().isCurrentUser()) {
            LogUtil.debug(tag, "非当前操作用户${LoginManager.getInstance().getCurrentUser().m_sLogName}")
            return
        }
        LocalSettings.putString(this, "PRE_ACCOUNT", findViewById<EditText>(R.id.et_login_name).text.toString())
        LocalSettings.putString(this, "LAST_ACCOUNT_PWD", findViewById<EditText>(R.id.et_login_pwd).text.toString())
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        val serviceIntent = Intent(this, WatchService::class.java)
        startService(serviceIntent)
        // finish() removes the login screen, so pressing back in MainActivity does not return
        // here.
        finish()
    }

    /**
     * Cancels the timeout first so it cannot add a second failure toast, then hands the code to
     * handleLoginError on the main thread.
     */
    override fun onShareResult(result: Int, msg: String?) {
        LogUtil.info(tag, "onLoginFailed:result:$result gpAction:$msg")
        handler.removeCallbacks(timeoutRunnable)
        handler.post { handleLoginError(result) }
    }

    /**
     * Maps a failure code to UI. Codes 1002, 1003 and -4 only close the progress dialog, and code
     * 2 shows nothing further. The listed BIZ_ codes show the wrong-credentials toast, 3031 starts
     * a captcha round, and 3032 resets the slider and shows its error text. Any other code shows a
     * retry toast and resets the slider if one exists.
     */
    private fun handleLoginError(result: Int) {
        loginDialog?.dismiss()
        if (result == 1002
            || result == 1003
            || result == -4
        ) {
            return
        }
        // For these codes an open captcha dialog is closed along with the toast.
        if (result != JniErrCode.BIZ_AUTH_NOEXIST
            && result != JniErrCode.BIZ_AUTH_PWDERROR
            && result != JniErrCode.BIZ_LOC_NOEXIST
            && result != JniErrCode.BIZ_AUTH_LOCKED
            && result != JniErrCode.BIZ_AUTH_PWDERROR
        ) {
            if (result != 3031) {
                if (result == 3032) {
                    // Skipped when no captcha dialog has been shown yet, since imageVerify is
                    // assigned only there.
                    if (::imageVerify.isInitialized) {
                        imageVerify.animateReset()
                    }
                    if (::imageVerifyError.isInitialized) {
                        imageVerifyError.visibility = View.VISIBLE
                    }
                } else {
                    if (result != 2) {
                        ToastUtil.getInstance(applicationContext)
                            .showResource(R.string.toastLoginFailurePlsRetry)
                        if (::imageVerify.isInitialized) {
                            imageVerify.animateReset()
                        }
                    }
                }
            } else {
                //获取验证码
                startCaptchaRequest()
            }
        } else {
            ToastUtil.getInstance(applicationContext)
                .showResource(R.string.loginAccountOrPasswordWrong)
            if (::imageVerify.isInitialized) {
                imageVerifyDialog?.dismiss()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RosterManager.getInstance().clearCache()
        meetPassword = intent.getStringExtra("MeetPwd")
        firstCheck = intent.getBooleanExtra("firstCheck", false)

        // A meeting password in the intent forwards the user to the join-room screen right away,
        // before the layout is even set.
        if (!TextUtils.isEmpty(meetPassword)) {
            ARouter.getInstance().build("/meet/NotLoginJoinRoomActivity")
                .withString("MeetPwd", meetPassword).navigation()
        }

        setContentView(R.layout.login_activity_kt)
        permissionHelper = RxPermissions(this)
        // Must follow setContentView because it looks up views. It also restores the saved account
        // and password into the fields.
        initListeners()

        // With is_login_remove set, a dialog offers either plain dismissal or a retry of the
        // login.
        val isRemove = intent.getBooleanExtra("is_login_remove", false)
        if (isRemove) {
            val dialogBuilder = CustomizeAlertDialog.Builder(this)
            val title = getString(R.string.youAccountLoginOnOtherDevice)
            dialogBuilder.setTitle(title)
            dialogBuilder.setNegativeButton(
                getString(R.string.ok),
                DismissAlertListener()
            )
            dialogBuilder.setPositiveButton(
                getString(R.string.retry_login),
                object : CustomizeAlertDialog.ClickListener {
                    // Retries with the credentials still in the fields. captureManager exists by
                    // then, because onCreate has finished before any tap can reach this.
                    override fun onClick(dialog: CustomizeAlertDialog) {
                        dialog.dismiss()
                        startCapture(0)
                    }
                })
            dialogBuilder.show()
        } else if (firstCheck) {
            showPermissionPrompts()
            requestStoragePermissions()
            if (!CheckUpdatePresenter.isCheckDone()) {
                supportFragmentManager.beginTransaction().add(UpdateFragment(), "update")
                    .commitAllowingStateLoss()
            }
        }
        // Created only once per instance; onDestroy nulls it, so a recreated activity builds a
        // fresh presenter.
        if (captureManager == null) {
            captureManager = LoginPresenter(this)
        }
        //展示语言选择
        val drawableLanguage = ContextCompat.getDrawable(this, R.drawable.ic_language)
        // Scaled to a 20 dp square, because setCompoundDrawables needs explicit bounds, unlike the
        // WithIntrinsicBounds variant.
        drawableLanguage?.setBounds(
            0,
            0,
            DpUtils.dp2px(this, 20f),
            DpUtils.dp2px(this, 20f)
        )
        findViewById<TextView>(R.id.tvLanguage).setCompoundDrawables(
            drawableLanguage,
            null,
            null,
            null
        )
        var selected: Int
        // Index into language_config: 0 when no language is applied, 1 for Chinese and 2 for any
        // other applied language. For example, an applied English locale gives 2, so the array
        // needs at least three entries.
        selected = if (LanguageUtils.getAppliedLanguage() != null) {
            if (LanguageUtils.getAppliedLanguage().getLanguage() == Locale.CHINESE.language) 1 else 2
        } else {
            0
        }
        val sentenceInfo = BaseApplication.application.resources.getStringArray(
            R.array.language_config
        )
        findViewById<TextView>(R.id.tvLanguage).text = sentenceInfo[selected]
        setupPolicyLinks()
    }

    /**
     * A reused instance gets the meeting password here and forwards it as onCreate does; the other
     * launch extras are not re-read.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        meetPassword = intent?.getStringExtra("MeetPwd")
        if (!TextUtils.isEmpty(meetPassword)) {
            ARouter.getInstance().build("/meet/NotLoginJoinRoomActivity")
                .withString("MeetPwd", meetPassword).navigation()
        }
    }

    /**
     * Both fields start non-focusable, so neither takes focus or raises the keyboard on launch;
     * onClick enables focus on the first tap. The text watcher is attached before the saved values
     * are set, so restoring them already runs afterTextChanged.
     */
    private fun initListeners() { //先跳到设置语言的地方
        findViewById<TextView>(R.id.tvLanguage).setOnClickListener(this)
        //点击协议
        findViewById<ImageView>(R.id.iv_agree).setOnClickListener(this)
        //加入视频会议
        findViewById<TextView>(R.id.bntJoinMeeting).setOnClickListener(this)

        findViewById<EditText>(R.id.et_login_name).isFocusable = false
        findViewById<EditText>(R.id.et_login_name).isFocusableInTouchMode = false

        findViewById<EditText>(R.id.et_login_pwd).isFocusable = false
        findViewById<EditText>(R.id.et_login_pwd).isFocusableInTouchMode = false

        findViewById<EditText>(R.id.et_login_name).setOnClickListener(this)
        findViewById<EditText>(R.id.et_login_pwd).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_login).setOnClickListener(this)
        findViewById<EditText>(R.id.et_login_name).addTextChangedListener(this)
        findViewById<EditText>(R.id.et_login_pwd).addTextChangedListener(this)
        findViewById<CheckBox>(R.id.cb_see_pwd).setOnCheckedChangeListener(this)
        findViewById<ImageView>(R.id.btn_clear_name).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_clear_pwd).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivAbout).setOnClickListener(this)
        findViewById<EditText>(R.id.et_login_name).onFocusChangeListener = this
        findViewById<EditText>(R.id.et_login_pwd).onFocusChangeListener = this
        // navigateToMainAfterLogin writes PRE_ACCOUNT and LAST_ACCOUNT_PWD; when nothing is stored
        // the fields stay empty.
        findViewById<EditText>(R.id.et_login_name).setText(
            LocalSettings.getStringOr(
                this,
                "PRE_ACCOUNT", ""
            )
        )
        findViewById<EditText>(R.id.et_login_pwd).setText(
            LocalSettings.getStringOr(
                this,
                "LAST_ACCOUNT_PWD", ""
            )
        )
    }

    /**
     * Dispatches clicks by view id for every view registered in initListeners; any other id does
     * nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_clear_name -> findViewById<EditText>(R.id.et_login_name).setText("")
            R.id.btn_clear_pwd -> {
                // Deletes the stored password only while passwordEmpty is false. setText then runs
                // afterTextChanged, which marks the password empty.
                if (!passwordEmpty) {
                    LocalSettings.remove(this, "LAST_ACCOUNT_PWD")
                }
                findViewById<EditText>(R.id.et_login_pwd).setText("")
            }
            R.id.bntJoinMeeting -> ARouter.getInstance().build("/meet/NotLoginJoinRoomActivity")
                .navigation()
            // The first tap makes the field focusable in touch mode, so later taps focus it
            // directly. The keyboard toggle happens once per activity.
            R.id.et_login_name -> {
                findViewById<EditText>(R.id.et_login_name).isFocusableInTouchMode = true
                findViewById<EditText>(R.id.et_login_name).isFocusable = true
                findViewById<EditText>(R.id.et_login_name).requestFocus()
                if (!hasPromptedFocus) {
                    toggleKeyboard()
                    hasPromptedFocus = true
                }
            }
            R.id.et_login_pwd -> {
                findViewById<EditText>(R.id.et_login_pwd).isFocusableInTouchMode = true
                findViewById<EditText>(R.id.et_login_pwd).isFocusable = true
                findViewById<EditText>(R.id.et_login_pwd).requestFocus()
                if (!hasPromptedFocus) {
                    toggleKeyboard()
                    hasPromptedFocus = true
                }
            }
            // An unticked agreement blocks the login and shakes its row: it swings between -20 and
            // +20 px twice over 300 ms and ends back at 0.
            R.id.btn_login -> {
                if (!findViewById<ImageView>(R.id.iv_agree).isSelected) {
                    findViewById<LinearLayoutCompat>(R.id.ll_agreement).animate().translationX(20f)
                        .setInterpolator(CycleInterpolator(2f)).setDuration(300).start()
                    return
                }
                // Position 0 is passed here and on retry; only the captcha slider passes a
                // non-zero value.
                startCapture(0)
            }
            R.id.ivAbout -> {
                startActivity(Intent(this@LoginActivity, SettingGuideActivity::class.java))
            }
            R.id.tvLanguage -> {
                startActivity(Intent(this@LoginActivity, SetLanguageActivity::class.java))
            }
            R.id.iv_agree -> {
                // The selected state is the agreement flag that btn_login reads.
                findViewById<ImageView>(R.id.iv_agree).isSelected = !(findViewById<ImageView>(R.id.iv_agree).isSelected)
            }
        }
    }

    /**
     * 校验输入后发起登录
     */
    private fun startCapture(capturePos: Int) {
        // With no network, only a failure toast is shown and no timeout is scheduled.
        if (NetworkUtil.isNetworkAvailable(this)) {
            //验证输入的合法性
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_login_name).text)) {
                ToastUtil.getInstance(applicationContext)
                    .showResource(R.string.input_account)
                return
            }
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_login_pwd).text)) {
                ToastUtil.getInstance(applicationContext)
                    .showResource(R.string.input_pwd)
                return
            }
            // Arms the 60 000 ms timeout before starting. Each call posts another copy of the same
            // runnable, and removeCallbacks in the result paths clears all of them.
            handler.postDelayed(timeoutRunnable, (60 * 1000).toLong())
            // Does nothing once onDestroy has nulled the presenter.
            captureManager?.startLogin(capturePos)
        } else {
            ToastUtil.getInstance(applicationContext)
                .showText(getString(R.string.toastLoginFailure))
        }
    }

    /**
     * Only closes the progress dialog and shows a failure toast; no call is made to the presenter
     * here.
     */
    private fun onLoginTimeout() {
        LogUtil.print("登录超时")
        if (loginDialog != null) {
            loginDialog?.dismiss()
        }
        ToastUtil.getInstance(applicationContext)
            .showText(getString(R.string.toastLoginFailure))
    }

    /**
     * Drops every pending handler post, including the timeout and the delayed navigation, before
     * releasing the presenter.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        captureManager?.unregister()
        captureManager = null
    }

    /**
     * 打开应用，申请读写权限
     */
    private fun requestStoragePermissions() {
        // RxPermissions emits a single true only when both permissions are granted. The databases
        // and location server are initialised only in that case, so a denial leaves them untouched
        // here.
        if (permissionHelper != null) {
            val observable: Observable<Boolean>? = permissionHelper!!.request(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE
            )
            observable?.subscribe(Consumer<Boolean> { granted ->
                if (granted!!) {
                    IMApplication.getInstance().initGlobalDb()
                    IMApplication.getInstance().initLocationServer()
                    IMApplication.getInstance().initUserDb()
                    ServiceManager.getInstance().initGlobalDb()
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    //按后退键 退出
    override fun onBackPressed() {
        // Stops NetService after the default back handling has finished this activity.
        super.onBackPressed()
        val intent = Intent(this, NetService::class.java)
        stopService(intent)
    }

    /**
     * Replaces any visible captcha dialog with a new full-width dialog that has a transparent
     * background and cannot be cancelled with back. It assigns imageVerify and imageVerifyError,
     * after which the isInitialized checks in handleLoginError pass.
     */
    private fun showImageVerifyDialog(logName: String) {
        // Closes the progress dialog from startCaptchaRequest, now that the id has arrived.
        loadingDialog?.dismiss()
        if (imageVerifyDialog != null && imageVerifyDialog!!.isShowing) {
            imageVerifyDialog!!.dismiss()
        }
        imageVerifyDialog = Dialog(this@LoginActivity, com.mobile.widget.R.style.BottomMenu2)
        imageVerifyDialog?.setContentView(R.layout.image_verify_dialog_layout)
        val params = imageVerifyDialog?.window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        imageVerifyDialog?.window?.attributes = params
        imageVerifyDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        imageVerifyDialog?.setCancelable(false)
        imageVerifyError = imageVerifyDialog?.findViewById<TextView>(R.id.txt_verify_error_tips)!!
        imageVerify = imageVerifyDialog?.findViewById<CustomImageVerify>(R.id.image_verify)!!
        // Uses the id the worker thread stored in verifyImageID just before posting this call.
        imageVerifyDialog?.findViewById<CustomImageVerify>(R.id.image_verify)!!.setImageID(verifyImageID)
        imageVerifyDialog?.findViewById<ImageView>(R.id.btn_close)!!.setOnClickListener(
            View.OnClickListener { v ->
                imageVerifyDialog!!.dismiss()
            })
        imageVerifyDialog?.findViewById<TextView>(R.id.btn_refresh)!!.setOnClickListener(
            View.OnClickListener { v -> refreshCaptcha(logName, imageVerifyDialog!!, v) })
        // A finished slide hides the old error and retries the login with the slider value,
        // sending 0 as 1. For example, 0 gives startCapture(1) and 42 gives startCapture(42), so
        // it never sends the button's 0.
        imageVerifyDialog?.findViewById<CustomImageVerify>(R.id.image_verify)!!.setVerifyFinishListener(object : CustomImageVerify.OnVerifyFinishListener {
            override fun onVerified(progress: Int) {
                Log.d(tag, "onVerifyChange : $progress")
                imageVerifyError.visibility = View.INVISIBLE
                startCapture(if (progress == 0) 1 else progress)
            }
        })
        imageVerifyDialog!!.show()
    }

    /**
     * Shows a loading dialog and fetches a new captcha id on a worker thread, keeping the JNI call
     * off the main thread; updateCaptchaImage then applies the result.
     */
    private fun refreshCaptcha(logName: String, mImageVerifyDialog: Dialog, v: View) {
        loadingDialog = DialogHelper.showProgressDialog(this@LoginActivity, getString(R.string.loading), false)
        Thread {
            val idCaputure = JniNet.JniGetCaptchaId(SdkHolder.getSdkManager().GetSdkObJect(), logName, 20)
            verifyImageID = idCaputure
            // Posts back so the dialog's views are touched only on the main thread.
            handler.post { updateCaptchaImage(mImageVerifyDialog) }
        }.start()
    }

    /**
     * Closes the loading dialog and loads the refreshed id into the same dialog's slider view.
     */
    private fun updateCaptchaImage(dialog: Dialog) {
        loadingDialog?.dismiss()
        dialog.findViewById<CustomImageVerify>(R.id.image_verify).setImageID(verifyImageID)
    }

    /**
     * Rechecks both permissions on every resume, which covers coming back from the settings
     * screens the prompts open.
     */
    override fun onResume() {
        super.onResume()
        val notificationSettingsSettings = NotificationManagerCompat.from(this)
        val notificationAllow = notificationSettingsSettings.areNotificationsEnabled()
        if (notificationAllow) {
            if (pushAlertDialog != null) {
                pushAlertDialog!!.dismiss()
            }
        }
        // canDrawOverlays exists from API 23; below that no overlay check is made.
        if (Build.VERSION.SDK_INT >= 23) {
            val overlaySettingsAllow = Settings.canDrawOverlays(this)
            if (overlaySettingsAllow) {
                if (overlayAlertDialog != null) {
                    overlayAlertDialog!!.dismiss()
                }
            }
        }
        // Uses the exact length, so a password of only spaces counts as non-empty here.
        // afterTextChanged trims instead, so for three spaces this gives false where it gives
        // true.
        val pwd = findViewById<EditText>(R.id.et_login_pwd).text
        passwordEmpty = pwd.length == 0
    }

    /**
     * Shows one prompt per missing permission: notifications, then overlays on API 23 and above.
     * Each prompt leads to this app's system settings page, and the build() results are kept so
     * onResume can close them.
     */
    private fun showPermissionPrompts() {
        val notificationSettingsSettings = NotificationManagerCompat.from(this)
        val notificationAllow = notificationSettingsSettings.areNotificationsEnabled()
        if (!notificationAllow) {
            val dialogBuilder = CustomizeAlertDialog.Builder(this)
            val title = getString(R.string.open_push_title)
            dialogBuilder.setTitle(title)
            val subtitle = getString(R.string.open_push_subtitle)
            dialogBuilder.setSubtitle(subtitle)
            dialogBuilder.setNegativeButton(getString(R.string.not_open), PushPermissionDismissListener())
            dialogBuilder.setPositiveButton(getString(R.string.go_open), object : CustomizeAlertDialog.ClickListener {
                override fun onClick(dialog: CustomizeAlertDialog) {
                    dialog.dismiss()
                    val mIntent = Intent()
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    mIntent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                    // The package URI opens the details page for this app specifically.
                    mIntent.data = Uri.fromParts("package", packageName, null)
                    startActivity(mIntent)
                }
            })
            dialogBuilder.show()
            pushAlertDialog = dialogBuilder.build()
        }
        if (Build.VERSION.SDK_INT >= 23) {
            val overlaySettingsAllow = Settings.canDrawOverlays(this)
            if (!overlaySettingsAllow) {
                val dialogBuilder = CustomizeAlertDialog.Builder(this)
                val title = getString(R.string.open_float_window)
                dialogBuilder.setTitle(title)
                val subtitle = getString(R.string.open_float_window_tip)
                dialogBuilder.setSubtitle(subtitle)
                dialogBuilder.setNegativeButton(getString(R.string.not_open), OverlayPermissionDismissListener())
                dialogBuilder.setPositiveButton(getString(R.string.go_open), object : CustomizeAlertDialog.ClickListener {
                    override fun onClick(dialog: CustomizeAlertDialog) {
                        dialog.dismiss()
                        val intent = Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION")
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        // The action set here replaces the one given to the constructor.
                        intent.action = Settings.ACTION_MANAGE_OVERLAY_PERMISSION
                        intent.data = Uri.fromParts("package", packageName, null)
                        startActivity(intent)
                    }
                })
                dialogBuilder.show()
                overlayAlertDialog = dialogBuilder.build()
            }
        }
    }

    /**
     * 设置政策和条款的显示链接
     */
    private fun setupPolicyLinks() {
        // Both the policy and the terms strings must occur inside user_notice in every locale,
        // because indexOf returns -1 otherwise and setSpan would throw. Only the first occurrence
        // of each is styled.
        val tvPolicyFinal = resources.getString(R.string.policy)
        val tvTermFinal = resources.getString(R.string.terms)
        val noticeDetails = resources.getString(R.string.user_notice)
        val policyStartIndex = noticeDetails.indexOf(tvPolicyFinal)
        val termsStartIndex = noticeDetails.indexOf(tvTermFinal)
        val sSB = SpannableStringBuilder(noticeDetails)
        sSB.setSpan(ForegroundColorSpan(Color.parseColor("#2081EB")), policyStartIndex, policyStartIndex + tvPolicyFinal.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sSB.setSpan(ForegroundColorSpan(Color.parseColor("#2081EB")), termsStartIndex, termsStartIndex + tvTermFinal.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The empty updateDrawState keeps the ForegroundColorSpan colour and drops the default
        // link colour and underline.
        sSB.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Opens the in-app web view through an implicit action, with a toolbar and the
                // policy URL as extras.
                val intent = Intent()
                intent.action = "com.mobile.cc.webview"
                intent.putExtra("HAS_TOOLS_BAR", true)
                intent.putExtra("TOOlS_BAR_TITLE", getString(R.string.cloudViewPolicy))
                intent.putExtra("URL", ServerUrlConfig.getPolicyUrl())
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {}
        }, policyStartIndex, policyStartIndex + tvPolicyFinal.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sSB.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent()
                intent.action = "com.mobile.cc.webview"
                intent.putExtra("HAS_TOOLS_BAR", true)
                intent.putExtra("TOOlS_BAR_TITLE", getString(R.string.cloudViewTerms))
                intent.putExtra("URL", ServerUrlConfig.getTermsUrl())
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {}
        }, termsStartIndex, termsStartIndex + tvTermFinal.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tvDesc).text = sSB
        // LinkMovementMethod is what routes taps to the ClickableSpans.
        findViewById<TextView>(R.id.tvDesc).movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Starts a captcha round: on a worker thread it logs in through the SDK with the trimmed name,
     * fetches a captcha id and posts showImageVerifyDialog. Without a network it only shows a
     * toast.
     */
    private fun startCaptchaRequest() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            val logName = findViewById<EditText>(R.id.et_login_name).text.toString().trim()
            val logDetail: LogDetail = SdkHolder.getSdkManager().GetLogDetail("")
            // Stays open until showImageVerifyDialog closes it.
            loadingDialog = DialogHelper.showProgressDialog(this@LoginActivity, getString(R.string.loading), false)
            Thread {
                SdkHolder.getSdkManager().Login(logName, logDetail.m_appid)
                //获取登录验证码
                val idCaputure = JniNet.JniGetCaptchaId(
                    SdkHolder.getSdkManager().GetSdkObJect(), logName, 20
                )
                // Written before the post, so the dialog reads the new id.
                verifyImageID = idCaputure
                handler.post { showImageVerifyDialog(logName) }
            }.start()
        } else {
            showToast(R.string.network_disconnected)
        }
    }
}
