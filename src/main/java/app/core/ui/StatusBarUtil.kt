package app.core.ui

import android.app.Activity
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

object StatusBarUtil {
    /**
     * Colours the status bar; darkText asks for dark icons, for a light bar colour.
     */
    fun setStatusBar(activity: Activity, darkText: Boolean, @ColorRes color: Int) {
        val window = activity.window
        window.statusBarColor = ContextCompat.getColor(activity, color)
        val flags = window.decorView.systemUiVisibility
        window.decorView.systemUiVisibility = if (darkText) {
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}
