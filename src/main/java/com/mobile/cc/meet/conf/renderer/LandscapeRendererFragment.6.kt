package com.mobile.cc.meet.conf.renderer

import android.graphics.Point
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.core.util.StringUtils
import app.core.util.TimeFormatter
import app.core.util.setGone
import app.core.util.setVisible
import app.constants.isCurrentUserHost
import conference.ui.ConferenceControlView
import conference.ui.ConferenceState
import com.cc.baselibrary.bean.GroupAction
import com.cc.baselibrary.bean.GroupPowerApplyDown
import com.cc.baselibrary.bean.PlayInfo
import com.cc.baselibrary.bean.meetgroup.GroupDetail
import com.mobile.cc.meet.R
import com.mobile.cc.meet.bean.FilePlayMode
import com.mobile.cc.meet.bean.StreamType
import com.mobile.cc.meet.conf.doodle.DoodleBoard
import com.mobile.cc.meet.conf.doodle.DrawingView
import com.mobile.cc.meet.conf.view.DomesticSeekBar
import com.mobile.cc.meet.databinding.LayoutCustomRendererBinding
import com.mobile.cc.meet.databinding.LayoutDocShareHorizontalBinding
import com.mobile.cc.meet.util.IMServiceTools

/**
 * The companion callbacks take the fragment as an argument and update its views. Those touching
 * mRemoteLayout or mDrawingView need these lateinit fields set before they run.
 */
class LandscapeRendererFragment : RendererFragment(), ConferenceControlView, View.OnClickListener {
    private var docShareBinding: LayoutDocShareHorizontalBinding? = null
    private var flagL: Boolean = false
    private var docShared = false
    private var _drawingEnabled = false
    private var mDoodleBoard: DoodleBoard? = null
    private lateinit var mDrawingView: DrawingView
    private lateinit var mRemoteLayout: LayoutCustomRendererBinding
    private var viewReady = false
    private var remoteViews = ArrayList<View>()

    companion object {
        // Matches mode against FilePlayMode ordinals. A null or unknown value leaves the icon
        // unchanged, and nothing happens while there is no doodle board.
        fun onPlayModeChanged(fragment: LandscapeRendererFragment, mode: Int?) {
            when (mode) {
                FilePlayMode.LIST.ordinal -> {
                    fragment.mDoodleBoard?.findViewById<ImageView>(R.id.ivPlayMode)?.setImageDrawable(
                        ContextCompat.getDrawable(fragment.requireContext(), R.drawable.video_play_list)
                    )
                }
                FilePlayMode.SINGLE.ordinal -> {
                    fragment.mDoodleBoard?.findViewById<ImageView>(R.id.ivPlayMode)?.setImageDrawable(
                        ContextCompat.getDrawable(fragment.requireContext(), R.drawable.video_play_single)
                    )
                }
                FilePlayMode.SINGLE_LOOP.ordinal -> {
                    fragment.mDoodleBoard?.findViewById<ImageView>(R.id.ivPlayMode)?.setImageDrawable(
                        ContextCompat.getDrawable(fragment.requireContext(), R.drawable.video_play_single_loop)
                    )
                }
            }
        }

        fun onPlayInfoChanged(fragment: LandscapeRendererFragment, playInfo: PlayInfo) {
            // Audio-only files show the audio background
            if (!playInfo.havevedio) {
                fragment.mDoodleBoard?.findViewById<FrameLayout>(R.id.viewInsertAudioBGL)?.setVisible()
            } else {
                fragment.mDoodleBoard?.findViewById<FrameLayout>(R.id.viewInsertAudioBGL)?.setGone()
            }

            fragment.mDoodleBoard?.findViewById<TextView>(R.id.tvTotalProgress)?.text =
                TimeFormatter.formatFileDuration(playInfo.duration)
            fragment.mDoodleBoard?.findViewById<TextView>(R.id.tvCurrentProgress)?.text =
                TimeFormatter.formatFileDuration(playInfo.timestamp)
            // Guards the division, so a zero duration leaves the seek bar at its last value.
            // Multiplying by 100 before dividing keeps integer division from truncating to 0, e.g.
            // timestamp 30 and duration 120 give 3000 / 120 = 25.
            if (playInfo.duration > 0) {
                fragment.mDoodleBoard?.findViewById<DomesticSeekBar>(R.id.seekbarPlayProgress)?.progress =
                    (playInfo.timestamp * 100 / playInfo.duration).toInt()
            }
            fragment.refreshSharerInfo()
        }

        fun isCurrentGroupAction(action: GroupAction): Boolean {
            return action.gid == ConferenceState.remoteName
        }

        fun onGroupAction(fragment: LandscapeRendererFragment, action: GroupAction) {
            // Hops to the UI thread and does nothing when the fragment is not attached to an
            // activity.
            fragment.activity?.runOnUiThread {
                showRemoteLayoutOnCommand(action, fragment)
            }
        }

        private fun showRemoteLayoutOnCommand(
            action: GroupAction,
            fragment: LandscapeRendererFragment
        ) {
            // Only command 4107 shows the message tip; other commands are ignored.
            if (action.iCmd == 4107) {
                fragment.mRemoteLayout.newMeetMsgTip.visibility = View.VISIBLE
            }
        }

        fun onGroupSettingChanged(fragment: LandscapeRendererFragment, action: GroupAction) {
            // Reacts only to command 4129 for the current group, using the same gid check as
            // isCurrentGroupAction.
            if (action.gid == ConferenceState.remoteName && action.iCmd == 4129) {
                action.sSet?.apply {
                    if (this.type == "note") {
                        fragment.activity?.runOnUiThread {
                            // Any "note" setting clears the drawing, and value 0 also resets the
                            // path presenter. Both are posted to the UI thread in this order, so
                            // the clear runs before the reset.
                            fragment.mDrawingView.clearDrawing()
                        }
                        if (this.value == 0) {
                            fragment.activity?.runOnUiThread {
                                fragment.pathPresenter.resetState()
                            }
                        }
                    }
                    if (this.type == "auth") {
                        // Unlike the note branch, this is not posted to the UI thread and runs on
                        // the caller's thread. It passes true when value is 0.
                        fragment.setRemoteLock(this.value == 0)
                    }
                }
            }
        }

        fun onGroupPowerApplyDown(fragment: LandscapeRendererFragment, bean: GroupPowerApplyDown) {
            fragment.activity?.runOnUiThread {
                fragment.mRemoteLayout.newMeetMsgTip.visibility = View.VISIBLE
            }
        }

        fun onRecordingStateChanged(fragment: LandscapeRendererFragment, outLook: String?) {
            if (ConferenceState.videoEnabled) {
                fragment.mRemoteLayout.btnRecord.setVisible()
                // A null or empty outLook shows the idle record icon, and any other value shows
                // the recording icon.
                if (outLook.isNullOrEmpty()) {
                    fragment.mRemoteLayout.btnRecord.setImageDrawable(
                        ContextCompat.getDrawable(fragment.requireContext(), R.drawable.selector_record)
                    )
                } else {
                    fragment.mRemoteLayout.btnRecord.setImageDrawable(
                        ContextCompat.getDrawable(fragment.requireContext(), R.drawable.selector_recording)
                    )
                }
            } else {
                fragment.mRemoteLayout.btnRecord.setGone()
            }
        }

        fun onSharerStateChanged(fragment: LandscapeRendererFragment, isSharing: Boolean) {
            fragment.refreshSharerInfo()
        }

        fun onRegionChanged(fragment: LandscapeRendererFragment, region: String) {
            fragment.showSingleVideo(region)
        }

        fun onSizeChanged(fragment: LandscapeRendererFragment, point: Point) {
            fragment.updateLocalRendererSize(point.x, point.y)
        }

        fun onGroupDetailChanged(
            fragment: LandscapeRendererFragment,
            groupDetail: GroupDetail?
        ) {
            // A missing detail and any status other than 1 both hide the group button and dismiss
            // the group dialog.
            if (groupDetail == null) {
                fragment.mRemoteLayout.btnMeetGroup.setGone()
                fragment.hostActivity.meetGroupDialog.dismiss()
            } else {
                if (groupDetail.status == 1) {
                    fragment.mRemoteLayout.btnMeetGroup.setVisible()
                } else {
                    fragment.mRemoteLayout.btnMeetGroup.setGone()
                    fragment.hostActivity.meetGroupDialog.dismiss()
                }
            }
        }

        fun onNewInviteTipChanged(fragment: LandscapeRendererFragment, showTip: Boolean) {
            // The invite tip is shown only to the host, even when showTip is true.
            if (showTip && isCurrentUserHost()) {
                fragment.mRemoteLayout.newInviteTip.setVisible()
            } else {
                fragment.mRemoteLayout.newInviteTip.setGone()
            }
        }
    }

    /**
     * With no doodle board there is nothing to update. The !! dereferences below and in
     * resetSharerInfo rely on mDoodleBoard staying non-null past this check.
     */
    private fun refreshSharerInfo() {
        if (mDoodleBoard == null) {
            return
        }
        // Only an insert stream can turn drawing on. The local user's own insert enables it and
        // hides the sharer banner and point. Another user's insert shows them with drawing off, or
        // resets when video is disabled. Any other share type resets.
        if (fileExitPresenter.getCurrentShareInfo()?.type != StreamType.INSERT_STREAM) {
            resetSharerInfo()
        } else {
            val userUid = fileExitPresenter.getCurrentShareInfo()?.userInfo?.uid
            if (userUid == IMServiceTools.getInstance().userInfo.uid) {
                docShared = true
                _drawingEnabled = true
                updateDrawingState()
                mDoodleBoard!!.findViewById<ConstraintLayout>(R.id.clSharerInfo).setGone()
                mDoodleBoard!!.findViewById<LinearLayoutCompat>(R.id.llPoint).setGone()
            } else {
                if (ConferenceState.videoEnabled) {
                    docShared = true
                    _drawingEnabled = false
                    updateDrawingState()
                    mDoodleBoard!!.findViewById<ConstraintLayout>(R.id.clSharerInfo).setVisible()
                    mDoodleBoard!!.findViewById<LinearLayoutCompat>(R.id.llPoint).setVisible()
                } else {
                    resetSharerInfo()
                }
            }
        }
        // The icon and banner text are picked again by stream type, whichever branch ran above, so
        // they are set even after a reset.
        if (fileExitPresenter.getCurrentShareInfo()?.type == StreamType.INSERT_STREAM) {
            mDoodleBoard!!.findViewById<ImageView>(R.id.ivSharerL).setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.ic_share_intercut
                )
            )
            mDoodleBoard!!.findViewById<TextView>(R.id.tvSharerInfoLand).text =
                StringUtils.truncate(ConferenceState.roomName, 5) + getString(R.string.someone_insert_file)
        } else {
            mDoodleBoard!!.findViewById<ImageView>(R.id.ivSharerL).setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.ic_share_screen
                )
            )
            mDoodleBoard!!.findViewById<TextView>(R.id.tvSharerInfoLand).text =
                StringUtils.truncate(ConferenceState.roomName, 5) + getString(R.string.sharing)
        }
        updateShareTitle()
    }

    /**
     * Requires a non-null mDoodleBoard and is called only from refreshSharerInfo after its null
     * check. It leaves docShared and drawing off but the sharer banner visible.
     */
    private fun resetSharerInfo() {
        mDoodleBoard!!.findViewById<ImageView>(R.id.ivLock).setGone()
        docShared = false
        _drawingEnabled = false
        updateDrawingState()
        mDoodleBoard!!.findViewById<ConstraintLayout>(R.id.clSharerInfo).setVisible()
        mDoodleBoard!!.findViewById<LinearLayoutCompat>(R.id.llPoint).setVisible()
    }

    /**
     * Keyed on remoteViews.size: 1 hides the small-window point, 2 hides the third-user points, 3
     * shows them. Any other size, including 0, changes nothing.
     */
    private fun updateRemotePointLayout() {
        when (remoteViews.size) {
            1 -> {
                // 本地小窗口
                mRemoteLayout.clRemoteRendererPoint.setGone()
            }

            2 -> {
                // While the toolbar is visible the point is left as it is rather than shown.
                if (mRemoteLayout.clToolbar.visibility != View.VISIBLE) {
                    // 本地小窗口
                    mRemoteLayout.clRemoteRendererPoint.setVisible()
                }
                // 白板上的远端用户
                mRemoteLayout.viewThirdPointDocLands.setGone()
                docShareBinding?.thirdPointDocLands?.setGone()
                mDoodleBoard?.findViewById<View>(R.id.view_third_point_lands)?.setGone()
            }

            3 -> {
                if (mRemoteLayout.clToolbar.visibility != View.VISIBLE) {
                    // 本地小窗口
                    mRemoteLayout.clRemoteRendererPoint.setVisible()
                }
                // 白板上的远端用户
                docShareBinding?.thirdPointDocLands?.setVisible()
                mRemoteLayout.viewThirdPointDocLands.setVisible()
                mDoodleBoard?.findViewById<View>(R.id.view_third_point_lands)?.setVisible()
            }
        }
    }

}
