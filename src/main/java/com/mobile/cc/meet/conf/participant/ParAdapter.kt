/*
 * Binds a participant list into a RecyclerView and shows a single placeholder row when the list is
 * empty. setParticipants replaces the adapter's own copy and redraws every row. onBindViewHolder
 * then decides what each row shows from ConferenceState.isHost, whether the participant has
 * joined, the view model's current tab and the adapter's viewMode. For a host viewing not-joined
 * participants in selection mode, binding also writes each participant's isChecked flag, which the
 * selector icon and toggleChecked read back. Row clicks go through openParMenu, which may show a
 * ParDialog for that participant.
 */
package com.mobile.cc.meet.conf.participant

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cc.baselibrary.bean.WillParticipant
import com.cc.baselibrary.bean.WillParticipant.AVState
import com.cc.baselibrary.bean.WillParticipant.ParticipantType
import com.mobile.cc.meet.R
import com.mobile.cc.meet.conf.participant.host.ParTabStatus
import com.mobile.cc.meet.conf.participant.host.ParViewModel
import com.mobile.cc.meet.conf.participant.host.not_join.ParListViewMode
import com.mobile.cc.meet.conf.view.ParDialog
import conference.ui.ConferenceState
import com.mobile.cc.meet.conf.participant.data.ParsRep

class ParAdapter(val viewModel: ParViewModel) : RecyclerView.Adapter<ParAdapter.ViewHolder>() {
    /**
     * The adapter keeps its own mutable copy, so later changes to the list passed to
     * setParticipants do not reach it until setParticipants is called again.
     */
    private var participants: MutableList<WillParticipant> = mutableListOf()
    /**
     * Any viewType equal to this value is inflated as the empty layout, and every other value gets
     * a participant row.
     */
    var emptyViewType: Int = 0
    /**
     * In NORMAL mode the selector icon is hidden for not-joined rows; any other mode shows it and
     * sets the participants' checked state.
     */
    var viewMode: ParListViewMode = ParListViewMode.NORMAL

    /**
     * An empty list still reports one row, so the placeholder layout is shown instead of a blank
     * list.
     */
    override fun getItemCount(): Int = if (participants.isEmpty()) 1 else participants.size

    fun setParticipants(value: List<WillParticipant>?) {
        // A null argument is treated as an empty list, which switches the adapter to its single
        // placeholder row.
        participants = value?.toMutableList() ?: mutableListOf()
        notifyDataSetChanged()
    }

    open class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {}

    class EmptyViewHolder(view: View) : ViewHolder(view) {}

    class ItemViewHolder(v: View) : ViewHolder(v) {
        val itemLayout: ConstraintLayout = v.findViewById(R.id.CL_ParticipantItem)
        val nameText: TextView = v.findViewById(R.id.tvNameItem)
        val tagText: TextView = v.findViewById(R.id.tvTagHostOrMe)
        val micCheck: CheckBox = v.findViewById(R.id.imgMic)
        val cameraCheck: CheckBox = v.findViewById(R.id.imgCamera)
        val platformImage: ImageView = v.findViewById(R.id.imagePlatform)
        val callStateText: TextView = v.findViewById(R.id.tvCallState)
        val raiseHandImage: ImageView = v.findViewById(R.id.ivItemRaiseHand)
        val topImage: ImageView = v.findViewById(R.id.ivToping)
        val selectorImage: ImageView = v.findViewById(R.id.cbSelector)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (viewType == emptyViewType) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.list_empty, parent, false)
            EmptyViewHolder(v)
        } else {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.participant_item, parent, false)
            ItemViewHolder(v)
        }
    }

    /**
     * Every position gets the same type: emptyViewType while the list is empty, otherwise
     * ITEM_TYPE.
     */
    override fun getItemViewType(position: Int): Int = if (participants.isEmpty()) emptyViewType else ITEM_TYPE

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The placeholder row has nothing to bind.
        if (getItemViewType(position) != ITEM_TYPE) return
        val itemHolder = holder as ItemViewHolder
        val par = participants[position]
        if (ConferenceState.isHost) {
            if (par.isNotJoined) {
                val stateText = itemHolder.callStateText
                // The status text is only written on the not-joined tab; on other tabs the row
                // keeps whatever text and visibility it already had.
                if (viewModel.tabStatus.value == ParTabStatus.IN_NOT_JOIN) {
                    stateText.visibility = View.VISIBLE
                    // Statuses 1, 4, 6 and 7 all map to the same "left" text, while 0 and any
                    // unlisted value map to an empty string.
                    stateText.text = when (par.status) {
                        0 -> ""
                        1 -> stateText.context.getString(R.string.left)
                        2 -> stateText.context.getString(R.string.refuseInvit)
                        3 -> stateText.context.getString(R.string.application)
                        4, 6, 7 -> stateText.context.getString(R.string.left)
                        STATE_CANCELLED -> stateText.context.getString(R.string.cancelled)
                        STATE_IN_CALL -> {
                            if (par.isNoAnswer) {
                                stateText.context.getString(R.string.noAnswer)
                            } else {
                                // This runs on every bind of an answered in-call row, so each
                                // rebind calls it again for the same userId.
                                ParsRep.scheduleCallTimeout(par.userId)
                                stateText.context.getString(R.string.inTheCall)
                            }
                        }
                        STATE_BUSY -> stateText.context.getString(R.string.busy)
                        else -> ""
                    }
                }
                itemHolder.platformImage.visibility = View.GONE
                if (viewMode == ParListViewMode.NORMAL) {
                    itemHolder.selectorImage.visibility = View.GONE
                } else {
                    // Example: status 1001 without noAnswer leaves the selector INVISIBLE and
                    // isChecked untouched, while status 2 makes it VISIBLE and marks it checked.
                    itemHolder.selectorImage.visibility =
                        if (par.status == STATE_IN_CALL && !par.isNoAnswer) View.INVISIBLE else View.VISIBLE
                    if (par.status != STATE_IN_CALL || par.isNoAnswer) {
                        par.isChecked = true
                    }
                    // This check runs after the one above, so a CALL-type participant ends up
                    // unchecked whenever unattendedDialout is off. For example, a participant with
                    // status 2 is first set to true and then back to false.
                    if (par.participantType == ParticipantType.CALL && !ConferenceState.unattendedDialout) {
                        par.isChecked = false
                    }
                }
                // The icon's selected state reflects the flag as it stands after the adjustments
                // above.
                itemHolder.selectorImage.isSelected = par.isChecked
                itemHolder.selectorImage.setOnClickListener { view ->
                    toggleChecked(par, view)
                }
            } else {
                showMicAndCam(holder, par)
                itemHolder.platformImage.visibility = View.VISIBLE
                if (viewModel.tabStatus.value == ParTabStatus.IN_JOINED && ConferenceState.isHost) {
                    itemHolder.raiseHandImage.visibility =
                        if (par.showAppliedAudio || par.showAppliedShare) View.VISIBLE else View.GONE
                    // Example: a non-host with sort 3 shows the pin icon; a participant with sort
                    // 0, or any host, keeps its space but hides it.
                    itemHolder.topImage.visibility =
                        if (par.sort <= 0 || par.isHost) View.INVISIBLE else View.VISIBLE
                }
                // This runs after showMicAndCam, so for CALL-type participants the hang-up icon
                // replaces whatever video-state drawable was set.
                if (par.participantType == ParticipantType.CALL) {
                    itemHolder.cameraCheck.buttonDrawable = ContextCompat.getDrawable(
                        itemHolder.cameraCheck.context,
                        R.drawable.ic_hangup_call_participant
                    )
                }
            }
        } else {
            showMicAndCam(holder, par)
            // The same pin-icon rule as the host's joined tab, but applied to every row a non-host
            // sees.
            itemHolder.topImage.visibility = if (par.sort <= 0 || par.isHost) View.INVISIBLE else View.VISIBLE
        }

        // Platform strings are matched exactly and are case-sensitive; any other value, including
        // an unknown platform, falls back to normal_rad.
        itemHolder.platformImage.setImageResource(
            when (par.platform) {
                "iPhone" -> R.mipmap.plateform_tag_ios
                "tv" -> R.mipmap.plateform_tag_tv
                "Windows" -> R.mipmap.plateform_tag_windows
                "Web" -> R.mipmap.plateform_tag_web
                "Web_lianmai" -> R.mipmap.ic_platform_lianmai
                "Mac" -> R.mipmap.plateform_tag_mac_os
                "Android" -> R.mipmap.platform_tag_android
                "Android_box" -> R.mipmap.platform_tag_android_box
                "Android_touch" -> R.mipmap.platform_tag_touch
                "pexip" -> R.mipmap.ic_platform_sip
                "call" -> R.mipmap.platform_call
                else -> R.mipmap.normal_rad
            }
        )
        val nameView = itemHolder.nameText
        var name = par.name
        // Host and Web_lianmai names are cut to four characters before the suffix is added, so the
        // suffix still fits. Example: "Alexander" as host becomes "Alex..." followed by the host
        // mark, while "Bob" simply gets the mark appended.
        if (par.isHost) {
            name = if (name.length > 4) {
                name.substring(0, 4) + "..." + nameView.context.getString(R.string.host_mark)
            } else {
                name + nameView.context.getString(R.string.host_mark)
            }
        } else if (par.platform == PLATFORM_WEB_LIANMAI) {
            name = if (name.length > 4) {
                name.substring(0, 4) + "..." + nameView.context.getString(R.string.live_mic)
            } else {
                name + nameView.context.getString(R.string.live_mic)
            }
        } else if (name.length > 9) {
            name = name.substring(0, 9) + "..."
        }
        nameView.text = name
        // The listener captures the position passed to this bind, which is what the menu receives.
        itemHolder.itemLayout.setOnClickListener { view -> openParMenu(par, this, position, view) }
        itemHolder.tagText
    }

    /**
     * The holder is cast to ItemViewHolder, so this must only be called with a participant row.
     * Both icons are made visible even when their state clears the drawable.
     */
    fun showMicAndCam(holder: ViewHolder, par: WillParticipant) {
        val itemHolder = holder as ItemViewHolder
        itemHolder.micCheck.visibility = View.VISIBLE
        itemHolder.cameraCheck.visibility = View.VISIBLE
        when (par.audioStatue) {
            AVState.AVAILABLE -> itemHolder.micCheck.buttonDrawable = ContextCompat.getDrawable(
                itemHolder.micCheck.context,
                R.drawable.img_unmut_participant
            )

            AVState.UNAVAILABLE -> itemHolder.micCheck.buttonDrawable = ContextCompat.getDrawable(
                itemHolder.micCheck.context,
                R.drawable.img_mut_participant
            )

            // A null or NONE audio state removes the button drawable rather than showing either
            // mic icon.
            AVState.NONE, null -> itemHolder.micCheck.buttonDrawable = null
        }
        when (par.videoStatus) {
            AVState.AVAILABLE -> itemHolder.cameraCheck.buttonDrawable = ContextCompat.getDrawable(
                itemHolder.cameraCheck.context,
                R.drawable.img_camera_on
            )

            AVState.UNAVAILABLE -> itemHolder.cameraCheck.buttonDrawable = ContextCompat.getDrawable(
                itemHolder.cameraCheck.context,
                R.drawable.img_camera_off
            )

            AVState.NONE, null -> itemHolder.cameraCheck.buttonDrawable = null
        }
    }

    companion object {
        private const val ITEM_TYPE = 1
        private const val STATE_CANCELLED = 8
        private const val STATE_IN_CALL = 1001
        private const val STATE_BUSY = 1002
        private const val PLATFORM_WEB_LIANMAI = "Web_lianmai"

        /**
         * CALL-type participants cannot be toggled while unattendedDialout is off, which matches
         * the forced-unchecked state set during binding. Otherwise the model flag and the view's
         * selected state are flipped together so they stay in step.
         */
        fun toggleChecked(par: WillParticipant, view: View) {
            if (par.participantType == ParticipantType.CALL && !ConferenceState.unattendedDialout) {
                return
            }
            par.isChecked = !par.isChecked
            view.isSelected = par.isChecked
        }

        fun openParMenu(par: WillParticipant, adapter: ParAdapter, position: Int, view: View) {
            // 未入会成员且 groupMeetDetail 不为空时不弹出菜单
            if (!par.isNotJoined || ConferenceState.groupMeetDetail == null) {
                // The dialog is built with this adapter and shown for the tapped participant and
                // its bound position.
                ParDialog.Factory.create(view.context, adapter).showFor(par, position)
            }
        }
    }
}
