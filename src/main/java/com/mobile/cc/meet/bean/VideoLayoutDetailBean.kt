/*
 * Describes one selectable layout option with its type, frame count, label and optional layout id.
 * The label and the video count are fixed at construction, while checked, available and suggest
 * reread ConferenceState on each access.
 */
package com.mobile.cc.meet.bean

import conference.ui.ConferenceState
import com.mobile.cc.meet.conf.participant.data.ParsRep
import com.cc.baselibrary.BaseApplication
import com.cc.baselibrary.bean.WillParticipant
import com.mobile.cc.meet.R

data class VideoLayoutDetailBean(
    val videoLayoutType: VideoLayoutType,
    var frameNumber: Int,
    val titleText: String = "",
    val layoutId: String? = null
) {

    /**
     * Counts joined participants whose video is AVAILABLE, only once when the bean is built, so
     * later video changes are not reflected; a null joined list counts as zero.
     */
    private val videoNum = ParsRep.getJoinedList()?.count { it.videoStatus == WillParticipant.AVState.AVAILABLE } ?: 0
    val layoutTypeDesc = when (videoLayoutType) {
        VideoLayoutType.AVERAGE -> BaseApplication.application.getString(R.string.average_layout)
        VideoLayoutType.FOCUS -> BaseApplication.application.getString(R.string.focus_layout)
        VideoLayoutType.TITLE -> {
            titleText
        }
        else -> ""
    }

    /**
     * In layoutMode 0, only the option with frameNumber 0 is checked; in any other mode, it is the
     * option whose layoutId equals ConferenceState.layoutId.
     */
    val checked
        get() =
            if (ConferenceState.layoutMode == 0) {
                frameNumber == 0
            } else {
                //判断焦点布局焦点
                layoutId == ConferenceState.layoutId
            }



    /**
     * Available only while frameNumber does not exceed ConferenceState.multiview.
     */
    val available
        get() = frameNumber <= ConferenceState.multiview

    /**
     * For example, with 3 videos the options with 3 or 6 frames are suggested, and with more than
     * 13 videos only 16-frame options are suggested, whatever their type.
     */
    val suggest
        get() = when (videoNum) {
            0 -> false
            1 -> frameNumber == 1 && videoLayoutType == VideoLayoutType.FOCUS
            2 -> frameNumber == 2 || frameNumber == 6
            3 -> frameNumber == 3 || frameNumber == 6
            4 -> frameNumber == 4 || frameNumber == 6
            5, 6 -> frameNumber == 9 || frameNumber == 6
            7, 8 -> frameNumber == 9 || frameNumber == 8
            9 -> frameNumber == 9 || frameNumber == 10
            10 -> (frameNumber == 16 && videoLayoutType == VideoLayoutType.AVERAGE) || (frameNumber == 10 && videoLayoutType == VideoLayoutType.FOCUS)
            11, 12, 13 -> (frameNumber == 16 && videoLayoutType == VideoLayoutType.AVERAGE) || (frameNumber == 13 && videoLayoutType == VideoLayoutType.FOCUS)
            else -> frameNumber == 16
        }
}
