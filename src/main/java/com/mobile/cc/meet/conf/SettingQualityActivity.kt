/*
 * Lets the user pick a video quality mode and shows the resolution allowed for the user. onCreate
 * loads the stored mode (0 auto, 1 quality priority, 2 fluency priority) into selectedQuality and
 * the radio group. Checking a radio only changes selectedQuality; only confirm stores it under
 * select_video_quality, posts the matching ItemVideoQuality on RxBus and closes. The resolution
 * label comes from the cache, from ConferenceState, or from a background permission fetch that
 * caches a non-empty result and updates the label on the UI thread.
 */
package com.mobile.cc.meet.conf

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RadioGroup

import com.alibaba.android.arouter.facade.annotation.Route
import com.cc.baselibrary.activity.BaseActivity
import com.cc.baselibrary.util.LogUtil
import com.jalritec.adapter.mtsdk.UserPermissionRes
import com.mobile.cc.meet.R
import com.mobile.cc.meet.util.MtAdapterTools

import app.core.util.LocalSettings
import app.core.util.RxBus
import conference.ui.ConferenceState

import kotlinx.android.synthetic.main.activity_setting_quality.*

@Route(path = "/meet/SettingQualityActivity")
class SettingQualityActivity : BaseActivity() {
    // Pending choice, 0 to 2 when set by a radio; it may differ from the stored value until
    // confirm.
    private var selectedQuality = 0

    fun setSelectedQuality(quality: Int) {
        selectedQuality = quality
    }

    // A value outside 0 to 2 is still saved but posts no event.
    fun saveQualityAndFinish() {
        LocalSettings.putInt(this,
            "select_video_quality",
            selectedQuality)
        when (selectedQuality) {
            0 -> {
                RxBus.getInstance().post(ItemVideoQuality.VIDEO_AUTO)
            }
            1 -> {
                RxBus.getInstance().post(ItemVideoQuality.VIDEO_QUALITY_PREFER)
            }
            2 -> {
                RxBus.getInstance().post(ItemVideoQuality.VIDEO_FLUENCY_PREFER)
            }
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_quality)
        selectedQuality = LocalSettings.getInt(this,
            "select_video_quality",
            0)
        system_title.setRightButton(getString(R.string.confirm), View.OnClickListener { // 保存选中的清晰度并关闭
            onConfirmClick(this@SettingQualityActivity) })
        system_title.setTitleText(getString(R.string.qualityOfVideo))
        // Cancel closes without saving, so a changed radio selection is discarded.
        system_title.setLeftButton(getString(R.string.cancel),
            View.OnClickListener {
                finish()
            }, false)
        val selectQuality = LocalSettings.getInt(this,
            "select_video_quality",
            0)
        // A stored value outside 0 to 2 leaves every radio unchecked.
        when (selectQuality) {
            0 -> qualityRadioGroup.check(R.id.qualityAuto)
            1 -> qualityRadioGroup.check(R.id.priorityQuality)
            2 -> qualityRadioGroup.check(R.id.prioritySmooth)
        }
        // Registered after the initial check, so that programmatic check does not call
        // onQualityChecked.
        qualityRadioGroup.setOnCheckedChangeListener { group, checkedId -> onQualityChecked(this@SettingQualityActivity, group, checkedId) }
        // The cached resolution is shown first. A non-empty ConferenceState.resolution replaces it;
        // otherwise the permission is fetched on a background thread.
        showResolution(LocalSettings.getString(this, "user_resolution"))
        if (!TextUtils.isEmpty(ConferenceState.resolution)) {
            showResolution(ConferenceState.resolution)
        } else {
            Thread { fetchUserPermission(this) }.start()
        }
    }

    // Appends the pixel size for a tag to the user_resolution label, e.g. "720p" gives label +
    // "1280*720". Any other value, null included, leaves the text as it was.
    private fun showResolution(resolution: String?) {
        when (resolution) {
            "360p" -> {
                tv_definition.text = getString(R.string.user_resolution) + "640*360"
            }
            "720p" -> {
                tv_definition.text = getString(R.string.user_resolution) + "1280*720"
            }
            "1080p" -> {
                tv_definition.text = getString(R.string.user_resolution) + "1920*1080"
            }
        }
    }

    companion object {
        fun onConfirmClick(activity: SettingQualityActivity) {
            activity.saveQualityAndFinish()
        }

        fun onQualityChecked(activity: SettingQualityActivity, group: RadioGroup, checkedId: Int) {
            if (checkedId == R.id.qualityAuto) {
                activity.setSelectedQuality(0)
            } else if (checkedId == R.id.priorityQuality) {
                activity.setSelectedQuality(1)
            } else if (checkedId == R.id.prioritySmooth) {
                activity.setSelectedQuality(2)
            }
        }

        /**
         * Runs on the Thread started in onCreate. authAccessToken runs first and its result is
         * only logged; getUserPermission runs after it.
         */
        fun fetchUserPermission(activity: SettingQualityActivity) {
            val result = MtAdapterTools.requireInstance().authAccessToken()
            LogUtil.d(
                "SettingQualityActivity",
                " auth error " + result.lastErrorCode + " , error msg " + result.lastErrorMessage
            )
            val permissionRes: UserPermissionRes? = MtAdapterTools.requireInstance().getUserPermission()

            LogUtil.d(
                "SettingQualityActivity",
                "get user permission resolution " + permissionRes?.resolution
            )
            // The result is handed back to the main thread before any view is touched.
            activity.runOnUiThread { applyUserPermission(activity, permissionRes) }
        }

        fun applyUserPermission(activity: SettingQualityActivity, userPermissionRes: UserPermissionRes?
        ) {
                // Only a non-empty resolution overwrites the cache. showResolution runs in either
                // case, and a null or unknown value leaves the label unchanged.
                if (!TextUtils.isEmpty(userPermissionRes?.resolution)) LocalSettings.putString(activity,
                    "user_resolution",
                    userPermissionRes?.resolution)
                activity.showResolution(userPermissionRes?.resolution)
        }
    }
}
