/*
 * Compares an old and a new participant list for RecyclerView's DiffUtil, which calls these
 * methods to work out inserted, removed, moved and changed rows. Rows are matched by userId. A
 * matched pair counts as unchanged only when five of its fields agree.
 */
package com.mobile.cc.meet.conf.data

import androidx.recyclerview.widget.DiffUtil

import com.cc.baselibrary.bean.WillParticipant

class ParticipantDiffCallback(
    private val oldDataList: List<WillParticipant>,
    private val newDataList: List<WillParticipant>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldDataList.size
    }

    override fun getNewListSize(): Int {
        return newDataList.size
    }

    /**
     * Identity is userId alone, so a participant whose other fields change is reported as changed,
     * not as removed and re-added.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldDataList[oldItemPosition].userId == newDataList[newItemPosition].userId
    }

    /**
     * Only host flag, platform, video status, audio status and stream id are compared, so a change
     * in any other WillParticipant field does not mark the row as changed.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldDataList[oldItemPosition].isHost == newDataList[newItemPosition].isHost &&
                oldDataList[oldItemPosition].platform == newDataList[newItemPosition].platform &&
                oldDataList[oldItemPosition].videoStatus == newDataList[newItemPosition].videoStatus &&
                oldDataList[oldItemPosition].audioStatue == newDataList[newItemPosition].audioStatue &&
                oldDataList[oldItemPosition].streamId == newDataList[newItemPosition].streamId
    }
}
