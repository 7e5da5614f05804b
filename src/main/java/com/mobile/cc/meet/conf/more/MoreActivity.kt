/*
 * Shows and edits the in-meeting settings. onCreate loads stored switch values from LocalSettings,
 * attaches listeners that write each change straight back, and fills the user, room and host-only
 * rows from IMServiceTools and ConferenceState. onResume re-reads the quality, share quality,
 * resolution and polling labels, so values picked in the setting screens opened here appear on
 * return. The share switch sends setShareEnabled, records the intended flag in shareState and
 * schedules shareCheckTask on handler, which re-reads the group info ten seconds later and puts
 * the switch back if the server flag differs. onDestroy clears the handler so no check outlives
 * the activity.
 */
package com.mobile.cc.meet.conf.more

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.cc.baselibrary.BaseApplication
import com.cc.baselibrary.activity.BaseActivity
import com.cc.baselibrary.util.shareMeetInfo
import com.mobile.cc.meet.R
import com.mobile.cc.meet.conf.SettingQualityActivity
import com.mobile.cc.meet.conf.SettingResolutionActivity
import com.mobile.cc.meet.conf.SettingShareQualityActivity
import com.mobile.cc.meet.util.IMServiceTools
import com.mobile.widget.SystemTitle
import app.core.util.LocalSettings
import app.core.util.setGone
import app.solveto.SolveToDetails
import app.im.util.getGroupInfo
import app.im.util.setShareEnabled
import conference.ui.ConferenceState
import conference.ui.pickResolution
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Serves as the click listener for the views registered with this in onCreate; other rows get
 * method references instead.
 */
class MoreActivity: BaseActivity() , View.OnClickListener{

    /**
     * Group info from the setupShareSwitch call; refreshShareLock reads getGroupInfo afresh rather
     * than this field.
     */
    var shareConfig : SolveToDetails?=null
    /**
     * Handler() binds to the Looper of the thread creating the activity, the main thread, so
     * shareCheckTask may touch the Switch directly.
     */
    val handler : Handler = Handler()   //上锁和解锁的检查任务
    /**
     * This starts at 1 but is replaced by the server's share flag in setupShareSwitch.
     */
    var shareState:Int=1    //本地记录分享上锁的状态

    override fun onClick(v: View?) {
        // A null v gives a null id, so no branch matches and nothing happens.
        when(v?.id){
            R.id.llJoinMsg -> findViewById<Switch>(R.id.swJoinMsg).callOnClick()
            R.id.llQuitMsg -> findViewById<Switch>(R.id.swQuitMsg).callOnClick()
            R.id.llQuality -> {
                val intent = Intent(
                    this,
                    SettingQualityActivity::class.java
                )
                startActivity(intent)
            }
            R.id.btnShare -> {
                // ConferenceState.isHost is read at tap time, not cached from onCreate.
                shareMeetInfo(this, host = ConferenceState.isHost)
            }
            R.id.cl_virtual_camera -> {
                ARouter.getInstance().build("/meet/VirtualCameraActivity").navigation(applicationContext)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Stored 1 and 2 pick a label; 0, the default when unset, and any other value show the
        // automatic label.
        findViewById<TextView>(R.id.tvQuality).text = when(LocalSettings.getInt(this,"select_video_quality",0)){
            1 ->{
                getString(R.string.quality_preferred) // 画质优先
            }
            2 -> {
                getString(R.string.fluency_preferred) // 流畅优先
            }
            else -> {
                getString(R.string.textAuto) // 自动
            }
        }
        // Default here is 1, so an unset value shows quality preferred; with no else branch, a
        // stored value outside 0..2 leaves the text as it was.
        when(LocalSettings.getInt(applicationContext,"share_video_quality",1)){  // 分享视频质量
            0 -> {
                findViewById<TextView>(R.id.tvShareQuality).text = getString(R.string.textAuto) // 自动
            }
            1 -> {
                findViewById<TextView>(R.id.tvShareQuality).text = getString(R.string.quality_preferred) // 画质优先
            }
            2 -> {
                findViewById<TextView>(R.id.tvShareQuality).text = getString(R.string.fluency_preferred) // 流畅优先
            }
        }

        findViewById<TextView>(R.id.tvResolution).text = getResolutionName() // 分辨率
        // Only 30, 60 and 90 have labels; any other interval, for example 45, is shown with the
        // thirty-second label.
        findViewById<TextView>(R.id.tvPollingTime).text = when(ConferenceState.pollingInterval){ // 轮询时间
            30 -> getString(R.string.thirtySecond)
            60 -> getString(R.string.sixtySecond)
            90 -> getString(R.string.ninetySecond)
            else -> getString(R.string.thirtySecond)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_more)
        findViewById<LinearLayout>(R.id.llLayoutVideo).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llQuality).setOnClickListener(this)
        findViewById<ImageView>(R.id.btnShare).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_virtual_camera).setOnClickListener(this)
        // Join and quit messages default off, chatting and mike display default on; these defaults
        // are what a first visit shows.
        findViewById<Switch>(R.id.swJoinMsg).isChecked =
            LocalSettings.getBoolean(this, "join_meeting_message", false)
        findViewById<Switch>(R.id.swQuitMsg).isChecked =
            LocalSettings.getBoolean(this, "quit_meeting_message", false)
        findViewById<Switch>(R.id.swChattingMeg).isChecked =
            LocalSettings.getBoolean(this, "chatting_meeting_message", true)
        findViewById<Switch>(R.id.swMikeDisplay).isChecked =
            LocalSettings.getBoolean(applicationContext, "mike_volume_display",true)
        // Listeners are attached after isChecked is set, so loading the stored values writes
        // nothing back.
        findViewById<Switch>(R.id.swJoinMsg).setOnCheckedChangeListener(this::saveJoinMessageSetting)
        findViewById<Switch>(R.id.swQuitMsg).setOnCheckedChangeListener(this::saveQuitMessageSetting)
        findViewById<Switch>(R.id.swChattingMeg).setOnCheckedChangeListener(this::saveChattingMessageSetting)
        findViewById<Switch>(R.id.swMikeDisplay).setOnCheckedChangeListener(this::saveMikeDisplaySetting)

        val userInfo = IMServiceTools.getInstance().userInfo
        if(IMServiceTools.getInstance().isOnline){
            findViewById<TextView>(R.id.tvUserName).text = userInfo.account
            // The name is fetched on Dispatchers.IO and assigned to tvName once withContext
            // resumes the launching coroutine.
            launch {
                val name = withContext(Dispatchers.IO) {
                    IMServiceTools.getInstance().userName
                }
                findViewById<TextView>(R.id.tvName).text = name
            }
        }
        else{
            findViewById<ConstraintLayout>(R.id.llUserName).setVisibility(View.GONE)
            findViewById<TextView>(R.id.line_account).setVisibility(View.GONE)
            // Offline users see the locally saved name, or empty text when none was saved.
            findViewById<TextView>(R.id.tvName).text = LocalSettings.getStringOr(this,
                "keyOfNotLoginUserName","")
        }
        findViewById<LinearLayout>(R.id.llAbout).setOnClickListener(this::openAboutPage)
        findViewById<SystemTitle>(R.id.moreToolbar).setTitleText(getString(R.string.room_setting))
        // A groupMeetDetail, when present, supplies the room id; otherwise the plain
        // ConferenceState.roomId is shown.
        if (ConferenceState.groupMeetDetail == null) {
            findViewById<TextView>(R.id.tvRoomId).text = ConferenceState.roomId
        } else {
            findViewById<TextView>(R.id.tvRoomId).text = ConferenceState.groupMeetDetail!!.roomId
        }

        if (!ConferenceState.isHost){
            findViewById<LinearLayout>(R.id.llLayoutVideo).visibility = View.GONE
        }

        findViewById<LinearLayout>(R.id.llShareQuality).setOnClickListener(this::openShareQualitySetting)
        findViewById<LinearLayout>(R.id.llResolution).setOnClickListener(this::openResolutionSetting)
        findViewById<LinearLayout>(R.id.llPollingTime).setOnClickListener(this::openPollingSetting)
        // Only the rows are hidden for non-hosts; setupShareSwitch below still runs for everyone.
        if(!ConferenceState.isHost){
            findViewById<LinearLayout>(R.id.llSharePermission).setGone()
            findViewById<LinearLayout>(R.id.llPollingTime).setGone()
        }
        setupShareSwitch()
    }
    /**
     * view is unused; the signature matches OnCheckedChangeListener so the method can be passed as
     * a reference. The key must match the one read in onCreate.
     */
    private fun saveJoinMessageSetting(
        view: CompoundButton,
        value:Boolean
    ){
        LocalSettings.putBoolean(
            baseContext,
            "join_meeting_message",
            value
        )
    }

    private fun saveQuitMessageSetting(
        view: CompoundButton,
        value:Boolean
    ) {
        LocalSettings.putBoolean(
            baseContext,
            "quit_meeting_message",
            value
        )
    }

    private fun saveChattingMessageSetting(
        view: CompoundButton,
        value:Boolean
    ) {
        LocalSettings.putBoolean(
            baseContext,
            "chatting_meeting_message",
            value
        )
    }

    /**
     * Written through applicationContext, the same context onCreate reads this key with.
     */
    private fun saveMikeDisplaySetting(
        view: CompoundButton,
        value:Boolean
    ) {
        LocalSettings.putBoolean(
            applicationContext,
            "mike_volume_display",
            value
        )
    }

    /**
     * Opened by route path through ARouter, so the target class is resolved at run time.
     */
    private fun openAboutPage(it: View?) {
        ARouter.getInstance().build(
            "/im/SettingAbout").navigation(this)
    }

    private fun openShareQualitySetting(it : View?){
        val tIntent = Intent()
        tIntent.setClass(this, SettingShareQualityActivity::class.java)
        startActivity(tIntent)
    }

    private fun openResolutionSetting(it: View?) {
        startActivity(Intent(this, SettingResolutionActivity::class.java))
    }

    private fun openPollingSetting(it: View?) {
        startActivity(Intent(this, SettingPollingActivity::class.java))
    }

    /**
     * Called once from onCreate; afterwards shareState equals the server flag that
     * refreshShareLock compares against.
     */
    fun setupShareSwitch() {
        shareConfig = getGroupInfo()
        // The !! throws if getGroupInfo returns null, so the let below always runs. The listener
        // is attached after the initial isChecked, so loading the state sends no setShareEnabled.
        findViewById<Switch>(R.id.swShare).isChecked = shareConfig!!.solveToBaseInfo.share != 0
        findViewById<Switch>(R.id.swShare).setOnCheckedChangeListener(this::onShareLockChanged)
        shareConfig?.let {
            shareState = it.solveToBaseInfo.share
        }
    }

    private fun onShareLockChanged(
        view:CompoundButton,
        value:Boolean
    ){
        // 1 means sharing is allowed and 0 means it is forbidden, matching the share flag from
        // getGroupInfo.
        shareState = if (value) { // 开
            showToast(getString(R.string.allow_share))
            1
        } else { // 关
            showToast(getString(R.string.forbid_share))
            0
        }
        // Sent before the check is scheduled; whether it took effect is only seen through
        // getGroupInfo in refreshShareLock.
        setShareEnabled(value)

        // Removing first debounces: three toggles within ten seconds leave a single check, 10,000
        // ms after the last one, compared against the last value.
        handler.removeCallbacks(shareCheckTask)
        handler.postDelayed(shareCheckTask, 1000*10)
    }

    /**
     * Held in a field so the same Runnable instance can be found by removeCallbacks.
     */
    val shareCheckTask: Runnable = Runnable {
        refreshShareLock()
    }

    private fun refreshShareLock(){
        // Reads fresh group info instead of shareConfig, which still holds the state from
        // onCreate.
        val shareLock = getGroupInfo().solveToBaseInfo.share
        // Example: the user turns sharing off, so shareState is 0; if the server still reports 1
        // after ten seconds, the values differ and the switch is reverted.
        if( shareLock != shareState){  // 上锁和解锁失败
            // 恢复到 上锁之前的状态
            findViewById<Switch>(R.id.swShare).setOnCheckedChangeListener(null)
            // Checked only when the flag is exactly 1.
            findViewById<Switch>(R.id.swShare).isChecked = shareLock == 1
            findViewById<Switch>(R.id.swShare).setOnCheckedChangeListener(this::onShareLockChanged)
            // A checked switch after the revert means sharing stayed allowed, so the forbid
            // request failed; unchecked means the allow request failed.
            if(findViewById<Switch>(R.id.swShare).isChecked){
                showToast(getString(R.string.forbid_share_fail))
            }else{
                showToast(getString(R.string.allow_share_fail))
            }
        }
    }

    /**
     * pickResolution must lie within resolution_config, or the array lookup throws.
     */
    fun getResolutionName() : String{
        // Read through the application's resources rather than this activity's.
        val resolutionArray = BaseApplication.application.resources.getStringArray(R.array.resolution_config)
        val index = pickResolution()
        return resolutionArray[index]
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback and message, including a waiting
        // shareCheckTask, so it cannot touch the views of a destroyed activity.
        handler.removeCallbacksAndMessages(null)
    }

}
