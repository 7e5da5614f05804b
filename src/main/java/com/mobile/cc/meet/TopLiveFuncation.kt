/*
 * Builds the meeting invitation text and hands it to the system share sheet or the clipboard.
 * shareText and copyShareInfoToClipboard parse a non-empty info string as ShareInfo JSON. An empty
 * string falls back to the current meeting data from MeetInfo. createShareText picks the text
 * layout from the duration field or from MeetInfo.
 */
package com.mobile.cc.meet

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import com.cc.baselibrary.BaseApplication
import com.cc.baselibrary.bean.ShareInfo
import com.google.gson.Gson
import app.meet.core.module.conference.MeetInfo
import app.meet.core.module.contact.ContactRepository
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A non-empty info string must be valid ShareInfo JSON; malformed input makes Gson throw
 * JsonSyntaxException before anything is shown.
 */
fun shareText(activity: Activity, info: String = "") {
    val defInfo: String
    if (info.isNotEmpty()) {
        defInfo =
            createShareText(Gson().fromJson(info, ShareInfo::class.java))
    } else {
        defInfo = createShareText()
    }
    val intent = Intent().apply {
        action = Intent.ACTION_SEND
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, defInfo)
    }
    // Wraps the send intent in a chooser so the user picks the target app; the chooser title is
    // the literal "title".
    activity.startActivity(Intent.createChooser(intent, "title"))
}
fun copyShareInfoToClipboard(activity: Activity, info: String = "") {
    val defInfo: String
    if (info.isNotEmpty()) {
        defInfo =
            createShareText(Gson().fromJson(info, ShareInfo::class.java))
    } else {
        defInfo = createShareText()
    }
    val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText("label", defInfo)
    // Replaces whatever is on the clipboard; "label" is only the clip's description.
    clipboard.setPrimaryClip(clip)
}

fun copyToClipboard(context: Context, info: String) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText("label", info)
    clipboard.setPrimaryClip(clip)

}
/**
 * With a ShareInfo, the text uses its fields as given. With null, it is assembled from MeetInfo
 * and the contact list.
 */
fun createShareText(item: ShareInfo? = null): String {
    // Takes milliseconds and formats to minute precision; a new formatter is created on each call.
    val formatDateTime = { time: Long ->
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
            .format(Date(time))
    }
    val invite = BaseApplication.application.getString(R.string.meet_invitation)
    val joinUrl = BaseApplication.application.getString(R.string.click_to_join)
    val startTime = BaseApplication.application.getString(R.string.start_time)
    val meetNumber = BaseApplication.application.getString(R.string.input_meet_id)
    val host = BaseApplication.application.getString(R.string.host)
    val duration = BaseApplication.application.getString(R.string.meet_duration)

    val shareInfo = if (null != item) {
        when {
            item.duration.isNotEmpty() -> {
                // A duration of "0" gives the short layout, with the join link second and no
                // duration line. An empty or non-zero duration gives the full layout, and an empty
                // duration prints an empty duration line.
                if (item.duration.toString() == "0") {
                    "$invite${item.name}\n" +
                            "$joinUrl：${item.shortlink}${"\n"}" +
                            "$startTime：${item.createdTime}\n" +
                            "$meetNumber：${item.roomId}\n" +
                            "$host：${item.hostName}"
                } else {
                    "$invite${item.name}\n" +
                            "$startTime：${item.createdTime}\n" +
                            "$duration:${item.duration}\n" +
                            "$host：${item.hostName}\n" +
                            "$meetNumber：${item.roomId}\n" +
                            "$joinUrl：${item.shortlink}"
                }
            }
            else -> {
                "$invite${item.name}\n" +
                        "$startTime：${item.createdTime}\n" +
                        "$duration:${item.duration}\n" +
                        "$host：${item.hostName}\n" +
                        "$meetNumber：${item.roomId}\n" +
                        "$joinUrl：${item.shortlink}"
            }
        }
    } else {
        // Takes the second '.'-separated segment of the host id, so "a.b.c" gives "b". A null id
        // gives "", and an id without a '.' throws IndexOutOfBoundsException.
        val hostUid =
            MeetInfo.Companion.hostId()?.split('.')?.get(1) ?: ""
        // Stays empty when the contact list is null or no contact has a matching uid.
        var hostName = ""
        ContactRepository.getInstance().contacts()?.find { it.uid == hostUid }?.let {
            hostName = it.name
        }
        "$invite${MeetInfo.Companion.meetName()}\n" +
                "$joinUrl：${MeetInfo.Companion.shareLink()}${"\n"}" +
                "$startTime：${formatDateTime.invoke(MeetInfo.Companion.startTime() * 1000)}\n" +
                "$meetNumber：${MeetInfo.Companion.roomId()}\n" +
                "$host：${hostName}"

    }
    return shareInfo
}
