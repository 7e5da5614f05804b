/*
 * Builds the About screen: it shows the installed version, uses cached server version data to
 * decide whether to offer an update, opens the policy and terms pages in WebviewActivity, and
 * shows a tappable filing number. The update row's click behaviour is fixed once in onCreate by
 * comparing the stored build number with the installed versionCode. Long presses on the policy and
 * terms rows copy local database files into app storage instead of opening pages.
 */
package com.mobile.cc.kt.activity

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.cc.baselibrary.activity.BaseActivity
import com.mobile.cc.R
import com.mobile.cc.activity.WebviewActivity
import com.mobile.cc.kt.fragment.UpdateFragment
import com.mobile.cc.model.UpdateInfo
import com.mobile.widget.SystemTitle
import app.core.util.LocalSettings
import app.core.util.JsonUtils
import app.core.util.StoragePaths
import app.core.util.setVisible
import app.message.SdkHolder
import app.avatar.FileUriUtil
import app.avatar.ServerUrlConfig
import java.io.File

@Route(path = "/im/SettingAbout")
class SettingAbout:BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_about)
        val systemTitle = findViewById<SystemTitle>(R.id.system_title)
        systemTitle.setTitleText(getString(R.string.about))
        val versionName = packageManager.getPackageInfo(packageName,0).versionName
        val tvAppVision = findViewById<TextView>(R.id.tvAppVision)
         // For a versionName of 2.3.1, the resource is formatted with v2.3.1.
         tvAppVision.text = getString(R.string.app_vision, "v$versionName")
        // Cached JSON stored under this key is parsed into UpdateInfo; when parsing yields null,
        // the no-update branch is taken.
        val appInfo = LocalSettings.getString(
            this@SettingAbout,
            "SERVER_APP_VERSION_INFO"
        )
        val updateInfo = JsonUtils.fromJson(appInfo, UpdateInfo::class.java)
        // An update is offered only when the cached build is strictly newer: build 120 against
        // versionCode 118 shows the update prompt, while 118 against 118 falls to the else branch.
        if (updateInfo != null && updateInfo.version.build > packageManager.getPackageInfo(packageName,0).versionCode) {
            if (updateInfo.version.build > packageManager.getPackageInfo(packageName,0).versionCode) {
                val tvUpdate = findViewById<TextView>(R.id.tvUpdate)
                tvUpdate.text = getString(R.string.update_immediately)
                val updateTipView = findViewById<View>(R.id.updateTipView)
                updateTipView.setVisible()
                findViewById<ConstraintLayout>(R.id.llUpdate).setOnClickListener{
                    // Reuses an UpdateFragment already added under the update tag rather than
                    // adding a second one.
                    val fragment = supportFragmentManager.findFragmentByTag("update")
                    if (fragment != null) {
                        (fragment as UpdateFragment).showLocalUpdate()
                    } else {
                        val updateFragment = UpdateFragment()
                        val bundle = Bundle()
                        // This branch passes only need_check as false, while the else branch
                        // passes a tip string instead.
                        bundle.putBoolean("need_check", false)
                        updateFragment.arguments = bundle
                        // commitAllowingStateLoss lets the add go through even after the activity
                        // state was saved, but the add can then be lost when the state is
                        // restored.
                        supportFragmentManager.beginTransaction().add(updateFragment, "update")
                            .commitAllowingStateLoss()
                    }
                }
            }
        }else{
            findViewById<ConstraintLayout>(R.id.llUpdate).setOnClickListener{
                // Adds a new fragment on each tap, carrying only the no-need-update tip text.
                val updateFragment = UpdateFragment()
                val bundle = Bundle()
                bundle.putString("tip", getString(R.string.no_need_update))
                updateFragment.arguments = bundle
                supportFragmentManager.beginTransaction().add(updateFragment,"update").commitAllowingStateLoss()
            }
        }
        findViewById<LinearLayout>(R.id.llPolicy).setOnClickListener{
            val intent = Intent()
            intent.setClass(this@SettingAbout, WebviewActivity::class.java)
            // WebviewActivity must read these exact keys, including the mixed-case
            // TOOlS_BAR_TITLE.
            intent.putExtra("HAS_TOOLS_BAR", true)
            intent.putExtra("TOOlS_BAR_TITLE", getString(R.string.cloudViewPolicy))
            intent.putExtra("URL", ServerUrlConfig.getPolicyUrl())
            startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.llTerms).setOnClickListener{
            val intent = Intent()
            intent.setClass(this@SettingAbout, WebviewActivity::class.java)
            intent.putExtra("HAS_TOOLS_BAR", true)
            intent.putExtra("TOOlS_BAR_TITLE", getString(R.string.cloudViewTerms))
            intent.putExtra("URL", ServerUrlConfig.getTermsUrl())
            startActivity(intent)
        }
        // Long press copies the roster database to the app's own external files dir
        findViewById<LinearLayout>(R.id.llPolicy).setOnLongClickListener {
            val sdkManager = SdkHolder.getSdkManager()
            val logDetail = sdkManager.GetLogDetail("")
            val dbpath =
                StoragePaths.getExternalDbPath(this)+File.separator+logDetail.m_sCid+logDetail.m_sUid+File.separator+"roster.db"
            // Falls back to internal filesDir when getExternalFilesDir returns null, as it does
            // when shared storage is unavailable.
            val desPath = (getExternalFilesDir(null) ?: filesDir).absolutePath+"/roster.db"
            FileUriUtil.copyFile(dbpath,desPath)
            // Returning true consumes the long press, so the normal click that opens the policy
            // page does not also fire.
            true
        }
        // Long press copies the config database to the app's own external files dir
        findViewById<LinearLayout>(R.id.llTerms).setOnLongClickListener {
            val dbpath =
                StoragePaths.getExternalDbPath(this)+File.separator+"config.db"
            val desPath = (getExternalFilesDir(null) ?: filesDir).absolutePath+"/config.db"
            FileUriUtil.copyFile(dbpath,desPath)
            true
        }
        val urlSpan = object :URLSpan("https://beian.miit.gov.cn/"){
            // Skips the superclass styling, so the text is only underlined and keeps its normal
            // colour instead of the link colour.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = true
            }
        }
        val spannableString = SpannableString(getString(R.string.filing_number))
        // The span runs from 0 to the string's length, so a tap anywhere on the text opens the
        // link.
        spannableString.setSpan(urlSpan,0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<AppCompatTextView>(R.id.tv_filing_number).text = spannableString
        // Without LinkMovementMethod, the TextView would not pass taps on to the URLSpan.
        findViewById<AppCompatTextView>(R.id.tv_filing_number).movementMethod = LinkMovementMethod.getInstance()

    }
}
