/*
 * Settings hub whose two rows open the server address screen and the About screen, each tap
 * starting a new activity on top of this one.
 */
package com.mobile.cc.kt.activity

import android.content.Intent
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import com.cc.baselibrary.activity.BaseActivity
import com.mobile.cc.R
import com.mobile.cc.activity.SetServerAddrActivity
import com.mobile.widget.SystemTitle

class SettingGuideActivity:BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.actiivty_setting_guide)
        val systemTitle = findViewById<SystemTitle>(R.id.system_title)
        systemTitle.setTitleText(getString(R.string.setting))
        // Since finish is never called, pressing back from either screen returns here.
        findViewById<ConstraintLayout>(R.id.setServer).setOnClickListener {
            startActivity(Intent(this@SettingGuideActivity, SetServerAddrActivity::class.java))
        }
        findViewById<ConstraintLayout>(R.id.aboutApp).setOnClickListener {
            startActivity(Intent(this@SettingGuideActivity,SettingAbout::class.java))
        }
    }
}
