/*
 * Lets the user pick one of three share-quality modes in a radio group. onCreate loads the stored
 * value into selectedQuality and checks its button, and the group's listener then tracks taps.
 * Confirm maps selectedQuality to an ItemShareQuality, stores its ordinal, posts it on RxBus and
 * closes; cancel closes without saving.
 */
package com.mobile.cc.meet.conf

import android.os.Bundle
import android.widget.RadioGroup
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.cc.baselibrary.activity.BaseActivity
import com.mobile.cc.meet.R
import com.mobile.widget.SystemTitle
import app.core.util.DpUtils
import app.core.util.LocalSettings
import app.core.util.RxBus

@Route(path = "/meet/SettingShareQualityActivity")
class SettingShareQualityActivity : BaseActivity() {

    var selectedQuality = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_quality)

        val tvDefinition = findViewById<TextView>(R.id.tv_definition)
        val layoutParams = tvDefinition.layoutParams
        layoutParams.height = DpUtils.dp2px(baseContext, 10f)

        val systemTitle: SystemTitle = findViewById(R.id.system_title)
        systemTitle.setTitleText(
                getString(R.string.qualityOfShare)
        )
        systemTitle.setRightButton(
                getString(R.string.confirm)
        ) {
            val quality = when (selectedQuality) {
                0 -> ItemShareQuality.SHARE_AUTO
                1 -> ItemShareQuality.SHARE_QUALITY_PREFER
                2 -> ItemShareQuality.SHARE_FLUENCY_PREFER
                else -> null
            }
            // A stored value outside 0..2 maps to null here, so confirm closes without saving or
            // posting.
            if (quality != null) {
                // onCreate reads this ordinal back as the 0/1/2 index, so the two agree only while
                // the enum's ordinals follow that same order.
                LocalSettings.putInt(
                        this,
                        "share_video_quality",
                        quality.ordinal
                )
                RxBus.getInstance().post(quality)
            }
            finish()
        }
        systemTitle.setLeftButton(
                getString(R.string.cancel), { finish() }, false
        )

        // 获取当前保存的质量设置
        val currentQuality = LocalSettings.getInt(
                this,
                "share_video_quality",
                1
        )
        selectedQuality = currentQuality

        // 设置 RadioButton 的选中状态
        val radioGroup = findViewById<RadioGroup>(R.id.qualityRadioGroup)
        // Runs before the listener is attached; a value outside 0..2 leaves no button checked.
        when (currentQuality) {
            0 -> radioGroup.check(R.id.qualityAuto)
            1 -> radioGroup.check(R.id.priorityQuality)
            2 -> radioGroup.check(R.id.prioritySmooth)
        }

        // 设置 RadioGroup 的选中变化监听器
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            selectedQuality = when (checkedId) {
                // Unknown ids fall back to 1.
                R.id.qualityAuto -> 0
                R.id.priorityQuality -> 1
                R.id.prioritySmooth -> 2
                else -> 1
            }
        }
    }
}
