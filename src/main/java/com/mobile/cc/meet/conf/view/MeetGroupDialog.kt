/*
 * Shows a dialog pinned to the bottom of the screen that lists meeting group teams and passes host
 * and member actions to callbacks supplied by the caller. The Builder stores those callbacks on a
 * single MeetGroupDialog instance. onViewCreated sizes the window, wires the buttons and installs
 * an inline RecyclerView adapter over the shared teams list. The activity view model's
 * meetGroupDetail LiveData refills that list, and ConferenceState.hostUidLiveData triggers a new
 * button-visibility pass and a full rebind. Row actions either call joinGroupListener directly or
 * open a small popup whose agree and refuse options call the invite listeners.
 */
package com.mobile.cc.meet.conf.view

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.constants.isCurrentUserHost
import conference.ui.ConferenceState
import com.mobile.cc.meet.conf.participant.data.ParsRep
import app.core.util.DpUtils
import app.core.util.setGone
import app.core.util.setVisible
import com.cc.baselibrary.bean.meetgroup.GroupDetail
import com.cc.baselibrary.bean.meetgroup.Team
import com.mobile.cc.meet.R
import com.mobile.cc.meet.conf.VideoConferencingActivity
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class MeetGroupDialog(context: Context? = null) : AppCompatDialogFragment() {
    /**
     * Callbacks are plain nullable fields set by the Builder, and a null callback makes its click
     * do nothing. They are not stored in fragment arguments or saved state.
     */
    var inviteHostListener: ((AppCompatDialogFragment) -> Unit)? = null
    var sendMsgListener: ((AppCompatDialogFragment) -> Unit)? = null
    var endMeetGroupListener: ((AppCompatDialogFragment) -> Unit)? = null
    var joinGroupListener: ((AppCompatDialogFragment, Team) -> Unit)? = null
    var refuseInviteListener: ((AppCompatDialogFragment, Team) -> Unit)? = null
    var agreeInviteListener: ((AppCompatDialogFragment, Team) -> Unit)? = null
    var refreshListener: ((AppCompatDialogFragment) -> Unit)? = null
    /**
     * Shared by the adapter, onGroupDetailChanged and getTeamsList, and replaced in place so the
     * adapter always reads the current contents.
     */
    private var teams: MutableList<Team> = mutableListOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val rootView = inflater.inflate(
            R.layout.dialog_meet_group,
            container,
            false
        )
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Removing the decor view's padding lets MATCH_PARENT width below reach the screen edges.
        dialog!!.window!!.decorView.setPadding(0, 0, 0, 0)
        // 设置Dialog宽高和位置
        val lp = dialog!!.window!!.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT // 宽度占满
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT // 高度自适应
        lp.gravity = Gravity.BOTTOM // 显示在底部
        dialog!!.window!!.attributes = lp
        // A transparent window background leaves only the layout's own background visible.
        dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)

        val sendheight = getView()?.findViewById<TextView>(R.id.tvInviteHost)
        sendheight!!.setOnClickListener {
            if (this.inviteHostListener != null) {
                this.inviteHostListener!!(this)
            }
        }
        // Sizing uses the orientation at creation time, and callers can call updateMaxHeight again
        // when the orientation changes.
        updateMaxHeight(
            resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        )
        val endMeetGroup = getView()?.findViewById<TextView>(R.id.tvSendMsg)
        endMeetGroup!!.setOnClickListener {
            if (this.sendMsgListener != null) {
                this.sendMsgListener!!(this)
            }
        }
        val endHost = getView()?.findViewById<TextView>(R.id.tvEndMeetGroup)
        endHost!!.setOnClickListener {
            if (this.endMeetGroupListener != null) {
                this.endMeetGroupListener!!(this)
            }
        }
        val refresh = getView()?.findViewById<ImageView>(R.id.ivRefresh)
        refresh!!.setOnClickListener {
            if (this.refreshListener != null) {
                this.refreshListener!!(this)
            }
        }

        // This must run after the view exists, because updateButtonVisibility dereferences its
        // views with !!.
        updateButtonVisibility()

        // Initializes list view adapter.
        getView()?.findViewById<RecyclerView>(R.id.recyclerView)!!.adapter =
            object : RecyclerView.Adapter<ViewHolder>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                    val itemView =
                        layoutInflater.inflate(R.layout.item_meet_group, parent, false)
                    return ViewHolder(itemView)
                }

                // Rows show the title plus the member count, and the join button is disabled only
                // for the team whose tid matches the current group detail. If there is no detail,
                // the holder keeps whatever enabled state and text it had before.
                override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                    holder.teamNameView.text = context?.getString(
                        R.string.TeamName,
                        teams[position].team_title,
                        teams[position].users.size
                    )
                    val detail = ConferenceState.groupMeetDetail
                    if (detail != null) {
                        holder.joinButton.isEnabled = detail.tid != teams[position].tid
                        holder.joinButton.text = if (holder.joinButton.isEnabled) {
                            context?.getString(R.string.join)
                        } else {
                            context?.getString(R.string.joined_group)
                        }
                    }
                    // 群成员点击加入逻辑
                    holder.joinButton.setOnClickListener {
                        if (this@MeetGroupDialog.joinGroupListener != null) {
                            this@MeetGroupDialog.joinGroupListener!!(
                                this@MeetGroupDialog,
                                teams[position]
                            )
                        }
                    }

                    // The icon is hidden first so a recycled holder does not keep a previous row's
                    // visibility. It is shown only when a member has invite_status 1, the current
                    // user is host, and the team is not the current group.
                    holder.inviteJoinIcon.setGone()
                    val isInvitation =
                        teams[position].users.firstOrNull { it.invite_status == 1 } != null
                    if (isInvitation && isCurrentUserHost()) {
                        val detail = ConferenceState.groupMeetDetail
                        if (teams[position].tid != detail?.tid) {
                            holder.inviteJoinIcon.setVisible()
                        }
                    }

                    // 群成员点击邀请加入逻辑
                    holder.inviteJoinIcon.setOnClickListener {
                        // position is captured at bind time, which holds because every change to
                        // teams triggers notifyDataSetChanged and a rebind.
                        showInviteOptionPopup(it, teams[position])
                    }
                }

                override fun getItemCount(): Int {
                    return teams.size
                }
            }

        (activity as VideoConferencingActivity).viewModel.meetGroupDetail
            .observe(viewLifecycleOwner) {
                // Updates stop with the view's lifecycle. The cast requires the host activity to
                // be VideoConferencingActivity.
                onGroupDetailChanged(it)
            }

        // Host identity affects both the top buttons and each row's invite icon, so a change
        // refreshes both.
        ConferenceState.hostUidLiveData.observe(viewLifecycleOwner) {
            onCurrentUserChanged(it)
        }
    }

    /**
     * Returns the same list object the dialog mutates, not a snapshot, so later updates show
     * through it.
     */
    fun getTeamsList(): List<Team> {
        return teams
    }

    // Item的ViewHolder
    inner class ViewHolder(
        val rootView: View
    ) :
        RecyclerView.ViewHolder(rootView) {
        val teamNameView = rootView.findViewById<TextView>(R.id.tvTeamName)
        val joinButton = rootView.findViewById<TextView>(R.id.tvJoin)
        val inviteJoinIcon = rootView.findViewById<ImageView>(R.id.ivInviteJoin)
    }

    private fun onGroupDetailChanged(groupDetail: GroupDetail?) {
        // A null or empty team list returns early and leaves the previous rows displayed.
        if (groupDetail?.teams.isNullOrEmpty()) {
            return
        }
        this@MeetGroupDialog.teams.clear()
        // 过滤tid为“0”的数据
        this@MeetGroupDialog.teams.addAll(groupDetail!!.teams!!.filter { it.tid != "0" })
        view?.findViewById<RecyclerView>(R.id.recyclerView)!!.adapter!!.notifyDataSetChanged()
    }

    /**
     * The argument is unused; the current state is read again from ConferenceState and ParsRep.
     */
    private fun onCurrentUserChanged(currentUser: String?) {
        updateButtonVisibility()
        view?.findViewById<RecyclerView>(R.id.recyclerView)!!.adapter!!.notifyDataSetChanged()
    }

    /**
     * Portrait uses 60% of the longer screen side and landscape uses 64% of the shorter one. For a
     * 1080x2340 screen, portrait gives 2340*0.6=1404 and landscape gives 1080*0.64=691.2, which
     * rounds to 691.
     */
    fun updateMaxHeight(isPortrait: Boolean) {
        val maxHeight = if (isPortrait) {
            // 竖屏：高度为屏幕较长边的60%
            (max(
                DpUtils.getScreenWidth(requireContext()),
                DpUtils.getScreenHeight(requireContext())
            ) * 0.6).roundToInt()
        } else {
            // 横屏：高度为屏幕较短边的64%
            (min(
                DpUtils.getScreenWidth(requireContext()),
                DpUtils.getScreenHeight(requireContext())
            ) * 0.64).roundToInt()
        }
        // The layout's root must be a SupportMaxHeightView or this cast throws. Before the view
        // exists, the call does nothing.
        val rootView = getView() as SupportMaxHeightView?
        if (rootView != null) {
            rootView.setMaxHeight(maxHeight)
        }
    }

    /**
     * Hosts see end and send but not invite-host. A non-host who has not joined while a group
     * detail exists sees invite-host, and end and send are left unchanged. Every other non-host
     * case hides all three.
     */
    fun updateButtonVisibility() {
        if (isCurrentUserHost()) {
            getView()?.findViewById<View>(R.id.tvInviteHost)!!.setGone()
            getView()?.findViewById<View>(R.id.tvEndMeetGroup)!!.setVisible()
            getView()?.findViewById<View>(R.id.tvSendMsg)!!.setVisible()
        } else {
            // The user counts as joined when an entry in the joined list has a userId equal to the
            // current value of ConferenceState.hostUidLiveData.
            val isJoined =
                ParsRep.getJoinedList()
                    ?.firstOrNull { it.userId == ConferenceState.hostUidLiveData.value } != null
            if (ConferenceState.groupMeetDetail != null && !isJoined) {
                getView()?.findViewById<View>(R.id.tvInviteHost)!!.setVisible()
            } else {
                getView()?.findViewById<View>(R.id.tvInviteHost)!!.setGone()
                getView()?.findViewById<View>(R.id.tvEndMeetGroup)!!.setGone()
                getView()?.findViewById<View>(R.id.tvSendMsg)!!.setGone()
            }
        }
    }

    fun showInviteOptionPopup(view: View, team: Team) {
        val popupWindow = PopupWindow()
        val contentView = LayoutInflater.from(context)
            .inflate(R.layout.layout_invite_option, null)
        popupWindow.contentView = contentView
        popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        // A fixed height of 40dp becomes an EXACTLY measure spec, while the WRAP_CONTENT width
        // becomes UNSPECIFIED, so the content picks its own width.
        popupWindow.height = DpUtils.dp2px(context!!, 40f)
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        // Measuring before showing makes measuredWidth available for the centering offset.
        popupWindow.contentView.measure(
            toMeasureSpec(popupWindow.width),
            toMeasureSpec(popupWindow.height)
        )
        // The x offset centers the popup under the anchor. For example, a popup 200 wide over an
        // anchor 40 wide gives -(100-20)=-80. The y offset raises the popup by 5dp.
        popupWindow.showAsDropDown(
            view,
            -(popupWindow.contentView.measuredWidth / 2 - view.measuredWidth / 2),
            -DpUtils.dp2px(context!!, 5f),
            Gravity.START
        )
        val agree = contentView.findViewById<TextView>(R.id.tvAgree)
        val refuse = contentView.findViewById<TextView>(R.id.tvRefuse)
        // Agreeing reports the acceptance first and then runs the same join path as the row's join
        // button, before closing the popup.
        agree.setOnClickListener {
            if (this.agreeInviteListener != null) {
                this.agreeInviteListener!!(this, team)
            }
            if (this.joinGroupListener != null) {
                this.joinGroupListener!!(
                    this@MeetGroupDialog,
                    team
                )
            }
            popupWindow.dismiss()
        }
        // Refusing only reports the team and closes the popup.
        refuse.setOnClickListener {
            if (this.refuseInviteListener != null) {
                this.refuseInviteListener!!(this, team)
            }
            popupWindow.dismiss()
        }
    }

    /**
     * WRAP_CONTENT maps to UNSPECIFIED and any other value to EXACTLY with its size. For example,
     * 80px becomes EXACTLY 80.
     */
    fun toMeasureSpec(measureSpec: Int): Int {
        var result = if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) View.MeasureSpec.UNSPECIFIED else View.MeasureSpec.EXACTLY
        val size = View.MeasureSpec.getSize(measureSpec)
        result = View.MeasureSpec.makeMeasureSpec(size, result)
        return result
    }

    class Builder(context: Context) {
        /**
         * Every with* call sets a field on this one instance, so calling build more than once
         * returns the same fragment.
         */
        private val dialog = MeetGroupDialog(context)

        fun withInviteHostListener(inviteHostListener: (AppCompatDialogFragment) -> Unit): Builder {
            dialog.inviteHostListener = inviteHostListener
            return this
        }

        fun withSendMsgListener(sendMsgListener: (AppCompatDialogFragment) -> Unit): Builder {
            dialog.sendMsgListener = sendMsgListener
            return this
        }

        fun withEndMeetGroupListener(endMeetGroupListener: (AppCompatDialogFragment) -> Unit): Builder {
            dialog.endMeetGroupListener = endMeetGroupListener
            return this
        }

        fun withJoinGroupListener(joinGroupListener: (AppCompatDialogFragment, Team) -> Unit): Builder {
            dialog.joinGroupListener = joinGroupListener
            return this
        }

        fun withRefuseInviteListener(refuseInviteListener: (AppCompatDialogFragment, Team) -> Unit): Builder {
            dialog.refuseInviteListener = refuseInviteListener
            return this
        }

        fun withAgreeInviteListener(agreeInviteListener: (AppCompatDialogFragment, Team) -> Unit): Builder {
            dialog.agreeInviteListener = agreeInviteListener
            return this
        }

        fun withRefreshListener(refreshListener: (AppCompatDialogFragment) -> Unit): Builder {
            dialog.refreshListener = refreshListener
            return this
        }

        fun build(): AppCompatDialogFragment {
            return dialog
        }
    }
}
