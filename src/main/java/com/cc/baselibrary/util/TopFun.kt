/*
 * Top-level helpers for sharing meeting info through dialogs, checking the main thread, resolving
 * colors, detecting a Chinese app locale and tagging URLs with a lang query parameter. Sharing and
 * copying go through MeetServiceTools' service, and hosts first choose between a copy dialog and a
 * plain share. Both locale checks prefer the applied language and fall back to the system
 * language. The main-thread Handler is built lazily by getMainHandler and then reused.
 */
package com.cc.baselibrary.util

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.annotation.ColorRes
import androidx.annotation.NonNull
import androidx.core.content.ContextCompat
import com.cc.baselibrary.R
import com.cc.baselibrary.view.ChoseShareDialog
import com.cc.baselibrary.view.ShareDialog
import com.blankj.utilcode.util.LanguageUtils
import app.core.util.ToastUtil
import com.mobile.cc.util.MeetServiceTools
import java.util.Locale

@JvmField
var mainHandler: Handler? = null

//分享会议相关信息
fun shareMeetInfo(activity: Activity, info: String? = "", host: Boolean = false) {
    // Non-hosts share at once; hosts get a chooser whose finish action opens the copy dialog and
    // whose leave action shares.
    if (!host){
        MeetServiceTools.getInstance().service.share(activity, info)
    }else{
        val builder = ChoseShareDialog.Builder(activity)
        builder.setFinishListener {
            it.dismiss()
            showCopyDialog(activity, info)
        }
        builder.setLeaveListener {
            it.dismiss()
            MeetServiceTools.getInstance().service.share(activity, info)
        }
        val dialog = builder.build()
        dialog.show()
    }
}

fun showCopyDialog(activity: Activity, info: String?){
    val builder = ShareDialog.ShareDialogBuilder(activity)
    builder.withFinishListener {
        it.dismiss()
        // Both buttons copy and show the same success toast; they differ only in the boolean
        // passed to copyMeetInfo.
        MeetServiceTools.getInstance().service.copyMeetInfo(activity, info, true)
        ToastUtil.getInstance(activity).showText(activity.getString(R.string.copy_meet_info_success))
    }
    builder.withLeaveListener {
        it.dismiss()
        MeetServiceTools.getInstance().service.copyMeetInfo(activity, info, false)
        ToastUtil.getInstance(activity).showText(activity.getString(R.string.copy_meet_info_success))
    }
    val dialog = builder.build()
    dialog.show()
}

//判断当前是否在主线程
fun isMainThread(): Boolean {
    // myLooper is null on a thread without a Looper, so such threads report false.
    return Looper.getMainLooper() == Looper.myLooper()
}

//获得color
fun getColor(@NonNull context: Context, @ColorRes id: Int): Int {
    return ContextCompat.getColor(context, id)
}

//判断当前应用语言
fun isChineseLocale(): Boolean {
    // LanguageUtils.getSystemLanguage() is used only when LanguageUtils.getAppliedLanguage() returns null.
    val locale = if (LanguageUtils.getAppliedLanguage() != null) {
        LanguageUtils.getAppliedLanguage()
    } else {
        LanguageUtils.getSystemLanguage()
    }
    // Only the language code is compared, so zh-CN and zh-TW both count as Chinese.
    return locale.language == Locale.CHINESE.language
}

//获取主线程handler
fun getMainHandler():Handler{
    if(mainHandler==null){
        mainHandler = Handler(Looper.getMainLooper())
    }
    return mainHandler!!
}

//添加语言相关参数
fun String.appendLanguageParam():String{
    val locale = if (LanguageUtils.getAppliedLanguage() != null) {
        LanguageUtils.getAppliedLanguage()
    } else {
        LanguageUtils.getSystemLanguage()
    }
    return if(locale.language == Locale.CHINESE.language){
        if(this.contains("?")){
            this+"&lang=zh-CN"
        }else{
            this+"?lang=zh-CN"
        }
    }else{
        if(this.contains("?")){
            this+"&lang=en-US"
        }else{
            this+"?lang=en-US"
        }
    }
}
