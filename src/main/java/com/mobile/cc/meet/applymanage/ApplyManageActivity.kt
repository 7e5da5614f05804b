/*
 * Lists participants' pending requests to speak or to share and lets the user ignore or grant each
 * one. refreshApplyList rebuilds applyList from the joined participants in ParsRep, and the
 * anonymous BaseAdapter renders one row per request. Ignore and agree change participant flags and
 * post the joined LiveData, whose observer calls refreshApplyList again. The list is therefore
 * redrawn from the shared participant state rather than edited in place. The toolbar's right
 * button clears all flags through ParsRep and broadcasts a ParPowerChange over RxBus.
 */
package com.mobile.cc.meet.applymanage

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import com.cc.baselibrary.activity.BaseActivity
import com.cc.baselibrary.arouter.IMService
import com.cc.baselibrary.bean.ApplyType
import com.cc.baselibrary.bean.WillApplyPar
import com.mobile.cc.meet.R
import com.mobile.cc.meet.conf.adapter.MeetTipsListAdapter
import com.mobile.widget.SystemTitle

import app.core.util.RxBus
import app.core.util.ToastUtil
import com.mobile.cc.meet.conf.participant.data.ParsRep
import app.im.util.setParticipantsProperty
import app.meet.event.ParPowerChange

import pl.droidsonroids.gif.GifImageView

/**
 * 申请管理
 */
class ApplyManageActivity : BaseActivity(), View.OnClickListener {
    /**
     * Assigned in onCreate before refreshApplyList first runs; refreshApplyList uses it, so an
     * earlier call would throw.
     */
    lateinit var adapter: BaseAdapter
    /**
     * One entry per request, so a participant asking both to speak and to share appears twice.
     */
    val applyList = mutableListOf<WillApplyPar>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_manage)
        findViewById<SystemTitle>(R.id.mToolbar)
          .setTitleText(getString(R.string.applyManag))
        findViewById<SystemTitle>(R.id.mToolbar)
          .setRightButton(getString(R.string.ignore_all), this)

        //设置申请列表展示
        adapter = object : BaseAdapter() {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                val mView = convertView ?: layoutInflater.inflate(R.layout.apply_manage_list_item, parent, false)
                val typeOfPlatform = mView.findViewById<ImageView>(R.id.typeOfPlatform)
                val applyText = mView.findViewById<TextView>(R.id.tvApplyText)//申请发言/共享文字内容
                val btnIgnore = mView.findViewById<TextView>(R.id.tvIgnore)//忽略
                val btnAgree = mView.findViewById<Button>(R.id.btnAgree)//同意按钮
                val progressBar = mView.findViewById<GifImageView>(R.id.progressBar)

                val currentPar = applyList[position]
                // Null when ParsRep no longer has the participant; then agree does nothing, and
                // ignore only reposts the LiveData without sending an event.
                val par = ParsRep.findParticipantById(currentPar.parId)
                // E.g. after agreeing to an AUDIO request, isAudioApplying becomes true, so on the
                // next refresh this row shows the progress animation instead of the agree button.
                if (currentPar.isApplying) {
                    btnAgree.visibility = View.GONE
                    progressBar.visibility = View.VISIBLE
                } else {
                    btnAgree.visibility = View.VISIBLE
                    progressBar.visibility = View.GONE
                }

                //本地忽略请求
                btnIgnore.setOnClickListener {
                    // dismissApply clears only the show flag; a row whose isAudioApplying or
                    // isShareApplying is set stays after the refresh, because refreshApplyList
                    // also keeps those.
                    dismissApply(position)
                    if (par != null) {
                        when (currentPar.applyType) {
                            ApplyType.AUDIO -> RxBus.getInstance().post(ParPowerChange(MeetTipsListAdapter.TipsType.TIPS_APPLY_SPEAK, par.userId))
                            ApplyType.SHARE -> RxBus.getInstance().post(ParPowerChange(MeetTipsListAdapter.TipsType.TIPS_APPLY_SHARE, par.userId))
                            else -> {}
                        }
                    }
                }

                //允许发言
                btnAgree.setOnClickListener {
                    if (par != null) {
                        when (currentPar.applyType) {
                            ApplyType.AUDIO -> {
                                // On success the AUDIO row turns into an applying row on the next
                                // refresh; on failure no flag changes and only a toast appears.
                                if (setParticipantsProperty(IMService.UserGroupPropertiesType.AUDIO, 1, listOf(par))) {
                                    par.isAudioApplying = true
                                    ParsRep.getJoinedLiveData().postValue(ParsRep.getJoinedList())
                                } else {
                                    ToastUtil.getInstance(this@ApplyManageActivity).showResource(R.string.op_error)
                                }
                            }
                            ApplyType.SHARE -> {
                                // Granting a share request clears showAppliedShare; if
                                // isShareApplying is false, the row drops out on the next refresh.
                                if (setParticipantsProperty(IMService.UserGroupPropertiesType.SHARE, 1, listOf(par))) {
                                    par.showAppliedShare = false
                                    ParsRep.getJoinedLiveData().postValue(ParsRep.getJoinedList())
                                } else {
                                    ToastUtil.getInstance(this@ApplyManageActivity).showResource(R.string.op_error)
                                }
                            }
                            else -> {}
                        }
                    }
                }
                //设备图标
                val imageRes = when (currentPar.platform) {
                    "Android" -> {
                        R.mipmap.platform_tag_android
                    }
                    "iPhone" -> {
                        R.mipmap.plateform_tag_ios
                    }
                    "Windows" -> {
                        R.mipmap.plateform_tag_windows
                    }
                    "Mac" -> {
                        R.mipmap.plateform_tag_mac_os
                    }
                    "Web" -> {
                        R.mipmap.plateform_tag_web
                    }
                    "tv" -> {
                        R.mipmap.plateform_tag_tv
                    }
                    "Android_box" -> {
                        R.mipmap.platform_tag_android_box
                    }
                    "Android_touch" -> {
                        R.mipmap.platform_tag_touch
                    }
                    else -> {
                        R.mipmap.normal_rad
                    }
                }
                // Platform matching is exact and case-sensitive: "iPhone" picks the iOS tag, while
                // "android" or any unlisted value falls back to normal_rad.
                typeOfPlatform.setImageResource(imageRes)
                //申请说话 or 共享内容
                val appType = when (currentPar.applyType) {
                    ApplyType.AUDIO -> {
                        getString(R.string.applySpeak)
                    }
                    ApplyType.SHARE -> {
                        getString(R.string.applyShare)
                    }
                    else -> ""
                }
                // Joined with no separator; for an applyType other than AUDIO or SHARE only the
                // name is shown.
                applyText.text = currentPar.name + appType
                return mView
            }

            /**
             * 忽略申请发言或共享
             */
            fun dismissApply(position: Int) {
                val currentPar = applyList[position]
                when (currentPar.applyType) {
                    ApplyType.AUDIO -> {
                        ParsRep.findParticipantById(currentPar.parId)?.apply {
                            this.showAppliedAudio = false
                        }

                    }
                    ApplyType.SHARE -> {
                        ParsRep.findParticipantById(currentPar.parId)?.apply {
                            this.showAppliedShare = false
                        }
                    }
                    else -> {}
                }
                // Reposts the same value so that observers, including the one calling
                // refreshApplyList, run again after the flag change; postValue delivers later on
                // the main thread, not immediately.
                ParsRep.getJoinedLiveData().postValue(ParsRep.getJoinedLiveData().value)
            }

            override fun getItem(position: Int): Any = applyList[position]
            // Ids are positions, so they do not stay stable across refreshes.
            override fun getItemId(position: Int): Long = position.toLong()
            override fun getCount(): Int = applyList.size
        }

        findViewById<ListView>(R.id.mListView).adapter = adapter
        // Fills the list at once; observe below may also deliver the current value when the
        // activity starts, which refreshes it again.
        refreshApplyList()

        ParsRep.getJoinedLiveData().observe(this) {
            refreshApplyList()
        }
    }

    //处理参会者申请共享及发言
    fun refreshApplyList() {
        applyList.clear()

        ParsRep.getJoinedList()?.filter {
            // E.g. a participant with showAppliedAudio true and isShareApplying true passes this
            // filter and yields an AUDIO row with isApplying false and a SHARE row with isApplying
            // true.
            it.showAppliedShare || it.showAppliedAudio || it.isAudioApplying || it.isShareApplying
        }
          ?.forEach { par ->
              if (par.showAppliedAudio||par.isAudioApplying) {
                  applyList.add(WillApplyPar(par.id, par.name, par.platform, ApplyType.AUDIO, par.isAudioApplying))
              }

              if (par.showAppliedShare||par.isShareApplying) {
                  applyList.add(WillApplyPar(par.id, par.name, par.platform, ApplyType.SHARE, par.isShareApplying))
              }
          }

        adapter.notifyDataSetChanged()
    }
    override fun onClick(v: View?) {//清除标记
        // Runs for the toolbar's right button; this method does not call refreshApplyList itself,
        // so any redraw comes through the joined LiveData observer.
        ParsRep.resetApplyFlags()
        RxBus.getInstance().post(ParPowerChange(MeetTipsListAdapter.TipsType.TIPS_HANDUP, ""))
    }
}
