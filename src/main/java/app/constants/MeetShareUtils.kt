/*
 * Builds meeting invitation text and link snippets, then hands them to Android sharing or the
 * clipboard. createShareText does the main work. It reads one of three sources in order: an
 * explicit ShareInfo, then the group detail held in ConferenceState, then ConferenceState's own
 * fields. copyHost picks between the host link and the participant link. shareMeetInfo and
 * copyMeetInfoToClipboard take an optional ShareInfo JSON string, and an empty string makes them
 * fall back to the current ConferenceState. isCurrentUserHost compares the host id in LiveData
 * with the signed-in user's uid.
 */
@file:JvmName("MeetShareUtils")

package app.constants

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.cc.baselibrary.BaseApplication
import com.cc.baselibrary.bean.ShareInfo
import com.google.gson.Gson
import com.mobile.cc.meet.R
import com.mobile.cc.meet.util.IMServiceTools
import com.mobile.cc.meet.util.MtAdapterTools
import conference.ui.ConferenceState
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Returns the invitation text. A non-null shareInfo returns from inside let, so ConferenceState is
 * read only when shareInfo is null. copyHost switches both the link label and the link itself.
 */
fun createShareText(shareInfo: ShareInfo? = null, copyHost: Boolean = false): String {
    // 格式化时间戳
    fun Long.toDate(): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(this))

    val meetingMsg = BaseApplication.application.getString(R.string.meet_invitation)
    val shortLinkTitle =
        if (copyHost) BaseApplication.application.getString(R.string.host_URL) else BaseApplication.application.getString(
            R.string.Participants_URL
        )
    val startTime = BaseApplication.application.getString(R.string.start_time)
    val meetID = BaseApplication.application.getString(R.string.input_meet_id)
    val host = BaseApplication.application.getString(R.string.host)
    val meetDuration = BaseApplication.application.getString(R.string.meet_duration)

    val telJoinMeet = BaseApplication.application.getString(R.string.tel_join_meet)
    val telAccessNumber = BaseApplication.application.getString(R.string.tel_access_number)
    val passcode = BaseApplication.application.getString(R.string.passcode)
    val joinDesc = BaseApplication.application.getString(R.string.how_to_join)
    shareInfo?.let {
        val hostURL = if (copyHost) it.hostshortlink else it.shortlink
        val duration = it.duration.length
        // The duration line is added only when the duration text is non-empty and not exactly "0".
        // For example, "30" adds the line, while "" or "0" drops it.
        val message = if (duration > 0 && it.duration.toString() != "0") {
            meetingMsg +
                    it.name + "\n" +
                    startTime + "：" + it.createdTime + "\n" +
                    meetDuration + "：" + it.duration + "\n" +
                    host + "：" + it.hostName + "\n" +
                    meetID + "：" + it.roomId + "\n" +
                    shortLinkTitle + "：" + hostURL + "\n"
        } else {
            meetingMsg +
                    it.name + "\n" +
                    startTime + "：" + it.createdTime + "\n" +
                    host + "：" + it.hostName + "\n" +
                    meetID + "：" + it.roomId + "\n" +
                    shortLinkTitle + "：" + hostURL + "\n"
        }
        // The dial-in section is appended only when the ShareInfo carries an access number. Its
        // passcode is printed even if empty.
        if(!TextUtils.isEmpty(it.phoneAccessNumber)) {
            return message + "\n" +
                    telJoinMeet + "\n" +
                    telAccessNumber + it.phoneAccessNumber + "\n" +
                    passcode + it.phoneGuestPassCode + "\n" +
                    joinDesc
        }
        return message
    }
    // With no explicit info, the group detail takes priority over the plain ConferenceState
    // fields.
    if (ConferenceState.groupMeetDetail != null) {
        val hostURL =
            if (copyHost) ConferenceState.groupMeetDetail!!.hostshortlink else ConferenceState.groupMeetDetail!!.shortlink

        // startTime is multiplied by 1000 before formatting, so it is held in seconds; for
        // example, 1000 becomes 1000000 ms.
        val message =
            meetingMsg +
                    ConferenceState.displayName + "\n" +
                    startTime + "：" + (ConferenceState.startTime * 1000).toDate() + "\n" +
                    meetID + "：" + ConferenceState.groupMeetDetail!!.roomId + "\n" +
                    shortLinkTitle + "：" + hostURL + "\n"
        // Here the dial-in section depends on sipHostURL being non-empty, not on the access
        // number. An empty sipAccessNumber is replaced by the default_access_number string.
        return if(ConferenceState.groupMeetDetail!!.sipHostURL.isNotEmpty()){
            var  phoneAccessNumber :String = if (TextUtils.isEmpty(ConferenceState.groupMeetDetail!!.sipAccessNumber)) BaseApplication.application.getString(R.string.default_access_number) else  ConferenceState.groupMeetDetail!!.sipAccessNumber
            message + "\n" +
                    telJoinMeet + "\n" +
                    telAccessNumber + phoneAccessNumber + "\n" +
                    passcode + ConferenceState.groupMeetDetail!!.sipPassCode + "\n" +
                    joinDesc
        }else {
            message
        }
    } else {
        // Without group detail, roomCid is used as the host link, shortLink as the participant
        // link, and roomId as the meeting ID.
        val hostURL =
            if (copyHost) ConferenceState.roomCid else ConferenceState.shortLink

        val message = meetingMsg +
                ConferenceState.displayName + "\n" +
                startTime + "：" + (ConferenceState.startTime * 1000).toDate() + "\n" +
                meetID + "：" + ConferenceState.roomId + "\n" +
                shortLinkTitle + "：" + hostURL + "\n"
        // The dial-in section depends on sipHostUrl, and its number and passcode come from the
        // cached room info.
        return if(ConferenceState.sipHostUrl.isNotEmpty()){
            // Uses the same fallback to default_access_number as the group branch when the cached
            // access number is empty.
            var  phoneAccessNumber :String = if (TextUtils.isEmpty(MtAdapterTools.instance.getRoomInfoFromCache().sipAccessNumber)) BaseApplication.application.getString(R.string.default_access_number) else  MtAdapterTools.instance.getRoomInfoFromCache().sipAccessNumber
            message + "\n" +
                    telJoinMeet + "\n" +
                    telAccessNumber + phoneAccessNumber + "\n" +
                    passcode + MtAdapterTools.instance.getRoomInfoFromCache().sipPassCode + "\n" +
                    joinDesc
        }else {
            message

        }
    }

}

/**
 * Shares the full invitation as plain text through the system chooser. copyHost stays false, so
 * the shared text always carries the participant link.
 */
fun shareMeetInfo(activity: Activity, info: String = "") {
    val shareContent = if (info.isNotEmpty()) {
        // Gson's parse exception on malformed JSON is not caught here and reaches the caller.
        val shareInfo: ShareInfo = Gson().fromJson(info, ShareInfo::class.java)
        createShareText(shareInfo)
    } else {
        createShareText()
    }
    val intent = Intent()
    intent.action = Intent.ACTION_SEND
    intent.type = "text/plain"
    intent.putExtra(Intent.EXTRA_TEXT, shareContent)
    activity.startActivity(Intent.createChooser(intent, "title"))

}

/**
 * Copies only the link line, not the full invitation: a label plus the host or participant link
 * chosen by copyHost. It reads from the JSON info, or else from ConferenceState in the same
 * group-detail-first order as createShareText.
 */
fun copyMeetInfoToClipboard(activity: Activity, info: String, copyHost: Boolean) {
    val clipboard =
        activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val copyContent = if (info.isNotEmpty()) {
        val shareInfo: ShareInfo = Gson().fromJson(info, ShareInfo::class.java)
        if (copyHost)
            BaseApplication.application.getString(R.string.host_URL) + ": " + shareInfo.hostshortlink
        else
            BaseApplication.application.getString(R.string.Participants_URL) + ": " + shareInfo.shortlink
    } else {

        // Without group detail, roomCid serves as the host link and shortLink as the participant
        // link, as in createShareText.
        if (ConferenceState.groupMeetDetail == null)
            if (copyHost) BaseApplication.application.getString(R.string.host_URL) + ":" + ConferenceState.roomCid else BaseApplication.application.getString(
                R.string.Participants_URL
            ) + ":" + ConferenceState.shortLink
        else if (copyHost) BaseApplication.application.getString(R.string.host_URL) + ":" +ConferenceState.groupMeetDetail!!.hostshortlink else BaseApplication.application.getString(
            R.string.Participants_URL
        ) + ":" + ConferenceState.groupMeetDetail!!.shortlink
    }
    val clip = ClipData.newPlainText("label", copyContent)
    clipboard.setPrimaryClip(clip)

}

/**
 * Copies arbitrary text as a plain-text clip, replacing whatever the primary clip held.
 */
fun copyTextToClipboard(context: Context, info: String) {
    val clipboard =
        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText("label", info)
    clipboard.setPrimaryClip(clip)
}
/**
 * True only when the host id currently held by hostUidLiveData equals the signed-in user's uid.
 * Before the LiveData has a value, the comparison is made against null.
 */
fun isCurrentUserHost():Boolean{
    return ConferenceState.hostUidLiveData.value == IMServiceTools.getInstance().userInfo.uid
}
