/*
 * Lets the user assign conference participants to the screen regions of a chosen video layout and
 * then applies that layout to the room. onCreate reads the layout id and mode from the intent and
 * seeds selectedUsers from the cached mix info. It then finds the matching layout and draws one
 * tappable frame per region. Tapping a frame opens a participant picker whose result updates
 * selectedUsers. Confirming sends the layout and selections to the server, updates ConferenceState
 * and rebuilds the cached mix layout.
 */
package com.mobile.cc.meet.conf.more

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.webview.LoadingDialog
import app.core.ui.StatusBarUtil
import app.core.util.DpUtils
import app.core.util.ToastUtil
import conference.ui.ConferenceState
import app.util.parse.str2decimal
import com.cc.baselibrary.BaseApplication
import com.cc.baselibrary.activity.BaseActivity
import com.cc.baselibrary.bean.WillParticipant
import com.cc.baselibrary.util.LogUtil
import com.jalritec.adapter.mtsdk.MixInfoForGet
import com.jalritec.adapter.mtsdk.RegionInfo
import com.jalritec.adapter.mtsdk.VoiceLayout
import com.mobile.cc.meet.R
import com.mobile.cc.meet.bean.Area
import com.mobile.cc.meet.bean.Region
import com.mobile.cc.meet.bean.UserInfo
import com.mobile.cc.meet.bean.VideoLayout
import com.mobile.cc.meet.util.MtAdapterTools
import kotlinx.android.synthetic.main.activity_change_layout_video.*
import kotlinx.coroutines.launch

/**
 * The fields declared at the end of the class are initialised at construction, so mixInfo is
 * already read from the room-status cache before onCreate runs.
 */
class ChangeLayoutVideoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_change_layout_video)
        StatusBarUtil.setStatusBar(this, true, android.R.color.white)
        system_title.setTitleText(intent.getStringExtra("title"))
        system_title.setLeftButton(getString(R.string.cancel), {
            finish()
        }, false)
        system_title.setLeftButtonColor(
            ContextCompat.getColor(
                this,
                R.color.text_color_gray_666
            )
        )
        system_title.setRightTextColor(
            ContextCompat.getColor(
                this,
                R.color.deep_blue_style_color
            )
        )
        system_title.setRightButton(getString(R.string.ok), {
            confirmLayout()
        })
        system_title.setTitleTextColor(ContextCompat.getColor(this, R.color.title_color))
        // The intent extra "videoLayout" is the mode: 0 means automatic, and any other value means
        // regions are assigned by hand.
        layoutId = intent.getStringExtra("layoutId")
        videoLayoutType = intent.getIntExtra("videoLayout", 0)

        // Only fixed entries with a non-empty id count as existing selections.
        val curLayout = mixInfo?.curLayout?.filter {
            it.fixed && it.id.isNotEmpty()
        }

        // For a different layout, the existing selections are renumbered by position. Ids 3, 1 and
        // 7 become keys "1", "2" and "3", so they land on the new layout's regions with those ids.
        // For the current layout, the region ids are kept as they are.
        if (layoutId != ConferenceState.layoutId) {
            //按区域编号排序后，以1开始的序号作为画面编号
            curLayout?.sortedWith(RegionIdComparator())
                ?.mapIndexed { index, regionInfo ->
                    (index + 1).toString() to regionInfo.toUserInfo()
                }
                ?.toMap()
                ?.apply { selectedUsers.putAll(this) }
        } else {
            curLayout?.forEach {
                selectedUsers[it.id] = it.toUserInfo()
            }
        }

        voiceLayout = ConferenceState.voiceLayouts?.find { it.id == layoutId }
        // Without a matching layout there are no regions to draw, so the screen closes instead of
        // showing an empty board.
        if (voiceLayout == null) {
            LogUtil.d(
                tag,
                "布局池信息${ConferenceState.voiceLayouts?.size} 无法找到layoutId${layoutId}的布局信息"
            )
            finish()
            return
        }


        val videoLayouts = mutableListOf<VideoLayout>()
        // Each region's position and size are kept as "num/den" fraction strings. showVideoLayouts
        // turns them back into pixels.
        voiceLayout?.region?.forEach {
            val area =
                Area(
                    "${it.height_num}/${it.height_den}",
                    "${it.left_num}/${it.left_den}",
                    "${it.top_num}/${it.top_den}",
                    "${it.width_num}/${it.width_den}"
                )
            val region =
                Region(area, it.id, it.shape, null)
            val videoLayout =
                VideoLayout(region, selectedUsers[it.id])
            videoLayouts.add(videoLayout)
        }
        showVideoLayouts(videoLayouts)
    }

    private fun RegionInfo.toUserInfo() = UserInfo(this.name, this.cid, this.uid)

    /**
     * Runs the whole change in one coroutine so that the server call and the voice-activation call
     * can suspend without blocking the UI.
     */
    private fun confirmLayout() {
        val progressDialog = LoadingDialog(this)
        launch {
            progressDialog.show()
            progressDialog.setMessage(getString(R.string.plWait))
            val httpResult = MtAdapterTools.get().changeRoomVideoLayout( voiceLayout, selectedUsers
            )

            // On any non-200 code, ConferenceState and the cached layout stay untouched.
            if (httpResult.httpCode != 200) {
                showToast(getString(R.string.set_layout_failure))
                progressDialog.dismiss()
                return@launch
            }
            ConferenceState.layoutMode = videoLayoutType
            ConferenceState.layoutId = layoutId
            // While voice activation is on, it is switched off after the layout change.
            if (ConferenceState.voiceActivatedLiveData.value == true) {
                disableVoiceLayout()
            }
            //重建当前布局：自动模式清空选屏信息，手动模式保存所选画面
            mixInfo?.curLayout?.clear()
            // In automatic mode the activity stays open after success and only the dialog is
            // dismissed. In manual mode it returns RESULT_OK and closes.
            if (videoLayoutType == 0) {
                selectedUsers.clear()
                mixInfo?.manual = false
            } else {
                // Each selection is written back as a RegionInfo with only the region key and the
                // user's name, cid and uid filled in. The other fields stay zero or empty, and the
                // final flag is true.
                selectedUsers.forEach { (t, u) ->
                    mixInfo?.curLayout?.add(
                        RegionInfo(t, "", 0, 0, 0, 0, 0, 0, 0, 0, "", u.name, u.cid, u.uid, null, true)
                    )
                }
                mixInfo?.manual = true
                setResult(Activity.RESULT_OK)
                finish()
            }
            progressDialog.dismiss()
        }
    }

    /**
     * Orders regions by numeric id, so "2" sorts before "10", unlike string order. An id that is
     * not an integer makes toInt throw NumberFormatException.
     */
    private class RegionIdComparator : Comparator<RegionInfo> {
        override fun compare(a: RegionInfo, b: RegionInfo): Int = compareValues(a.id.toInt(), b.id.toInt())
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 101 matches the one used when a region frame is tapped in showVideoLayouts.
        if (Activity.RESULT_OK == resultCode && requestCode == 101) {
            val selectedParticipant = data?.getParcelableExtra<WillParticipant>("participant")!!
            val textAuto = getString(R.string.textAuto)
            (fl_video_layout.findViewWithTag<FrameLayout>(selectedRegionId).getChildAt(0) as TextView).text =
                selectedParticipant.name
            // Choosing the "auto" entry clears the region's assignment rather than storing a user
            // named auto.
            if (selectedParticipant.name == textAuto) selectedUsers.remove(selectedRegionId)
            else {
                // A participant may hold only one region. If another region already has this uid,
                // that frame's label reverts to auto and its mapping is dropped before the new
                // region takes the user.
                var notSelectedKey = selectedUsers.filter {
                    it.key != selectedRegionId && it.value.uid == selectedParticipant.userId
                }.keys.firstOrNull()
                if (notSelectedKey != null) {
                    (fl_video_layout.findViewWithTag<FrameLayout>(notSelectedKey).getChildAt(0) as TextView).text =
                        textAuto
                    var info = selectedUsers.remove(notSelectedKey)
                }
                selectedUsers[selectedRegionId] =
                    UserInfo(selectedParticipant.name, selectedParticipant.cId, selectedParticipant.userId)
            }
        }
    }

    private fun showVideoLayouts(videoLayouts: List<VideoLayout>) {
        // In automatic mode no frames are drawn, so nothing can be picked by hand.
        if (videoLayoutType == 0) {
            return
        }
        fl_video_layout.removeAllViews()
        val textAuto = getString(R.string.textAuto)
        videoLayouts.forEach {
            val name = if (it.user?.name.isNullOrEmpty()) textAuto else it.user?.name
            var tvVideoFrame = FrameLayout(this)
            val lp = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            // The drawing area is the screen width minus 32dp, and heights use a 16:9 ratio of
            // that width. For example, a 1080px screen at density 3 gives a 984px width. A region
            // width of 1/2 then gives 492px, and a height of 1/2 gives 0.5*984*9/16 = 276.75,
            // truncated to 276px.
            val videoLayoutWidth = DpUtils.getScreenWidth(this) - DpUtils.dp2px(this,32f)
            lp.width = (str2decimal(it.region.area.width) * videoLayoutWidth).toInt()
            lp.height = (str2decimal(it.region.area.height) * videoLayoutWidth * 9 / 16).toInt()
            lp.leftMargin = (str2decimal(it.region.area.left) * videoLayoutWidth).toInt()
            lp.topMargin = (str2decimal(it.region.area.top) * videoLayoutWidth * 9 / 16).toInt()
            tvVideoFrame.layoutParams = lp
            var tvVideoName = TextView(this)
            tvVideoName.text = name
            tvVideoName.setTextColor(Color.parseColor("#87BBF5"))
            tvVideoName.textSize = 10f
            var textViewLP = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            textViewLP.gravity = Gravity.CENTER
            tvVideoName.layoutParams = textViewLP
            tvVideoFrame.addView(tvVideoName)
            // The region id is used as the tag so onActivityResult can find this frame again with
            // findViewWithTag.
            tvVideoFrame.tag = it.region.id
            tvVideoFrame.background = ContextCompat.getDrawable(this, R.drawable.video_layout_item_gb)
// 添加点击事件
            tvVideoFrame.setOnClickListener { view ->
                selectedRegionId = it.region.id
                // Passes the region's current user id so the picker knows who is already assigned
                // there.
                var intent = Intent(this, DesignatedParticipantActivity::class.java)
                var info = selectedUsers[tvVideoFrame.tag.toString()]
                intent.putExtra("APPOINT_USERID", info?.uid)
                startActivityForResult(intent, 101)
            }
            fl_video_layout.addView(tvVideoFrame)
        }
    }

    /**
     * Called only from inside confirmLayout's coroutine. On success it posts false to the
     * LiveData, and on failure it shows a toast and leaves the flag as it was.
     */
    private suspend fun disableVoiceLayout() {
        val result = MtAdapterTools.get().setVoiceActiveStatue(false)
        if (result.httpCode == 200) {
            ConferenceState.voiceActivatedLiveData.postValue(false)
        } else {
            ToastUtil.getInstance(BaseApplication.application).showText(getString(R.string.voice_off_failure))
        }
    }

    private var videoLayoutType = 0
    private val mixInfo: MixInfoForGet? = MtAdapterTools.get().getRoomStatusFromCache().mixInfos.firstOrNull()
    private var voiceLayout: VoiceLayout? = null
    private var layoutId: String? = null


    /**
     * Holds the region id of the last tapped frame, which onActivityResult reads when the picker
     * returns.
     */
    var selectedRegionId = ""
    /**
     * Maps a region key to its assigned user. A region with no entry is shown and sent as
     * automatic.
     */
    private val selectedUsers = mutableMapOf<String, UserInfo>()

}
