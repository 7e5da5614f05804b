/*
 * Picks a microphone volume drawable from the application context, either green or gray, by
 * mapping a volume level, read as 0 to 100, onto fixed bands. The first matching branch wins, so
 * each band covers the values from the previous threshold up to its own. ContextCompat can return
 * null, so the result is nullable.
 */
package app.im.util

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.cc.baselibrary.BaseApplication
import com.mobile.cc.meet.R

fun getGreenVolumeIcon(volume: Int): Drawable? {
    return when {
        // -1 is a sentinel for a muted mic and is checked before the range tests; any other
        // negative value falls into the under-20 band.
        volume == -1 -> ContextCompat.getDrawable(BaseApplication.application, R.drawable.ic_mic_off_little)
        volume == 0 -> ContextCompat.getDrawable(BaseApplication.application, R.drawable.ic_green_volume0)
        volume < 20 -> ContextCompat.getDrawable(BaseApplication.application, R.drawable.ic_green_volume01)
        volume < 40 -> ContextCompat.getDrawable(BaseApplication.application, R.drawable.ic_green_volume1)
        volume < 60 -> ContextCompat.getDrawable(BaseApplication.application, R.drawable.ic_green_volume2)
        volume < 80 -> ContextCompat.getDrawable(BaseApplication.application, R.drawable.ic_green_volume3)
        else -> ContextCompat.getDrawable(BaseApplication.application, R.drawable.ic_green_volume4)
    }
}

fun getGrayVolumeIcon(volume: Int): Drawable? {
    return when {
        // Zero shows the plain mic-on icon instead of an empty level.
        volume == 0 -> ContextCompat.getDrawable(BaseApplication.application, R.drawable.ic_mic_on)
        // Bands are 10 wide, so a volume of 45 gives ic_gray_volume5, and negatives also land
        // here.
        volume < 10 -> ContextCompat.getDrawable(BaseApplication.application, R.drawable.ic_gray_volume1)
        volume < 20 -> ContextCompat.getDrawable(BaseApplication.application, R.drawable.ic_gray_volume2)
        volume < 30 -> ContextCompat.getDrawable(BaseApplication.application, R.drawable.ic_gray_volume3)
        volume < 40 -> ContextCompat.getDrawable(BaseApplication.application, R.drawable.ic_gray_volume4)
        volume < 50 -> ContextCompat.getDrawable(BaseApplication.application, R.drawable.ic_gray_volume5)
        volume < 60 -> ContextCompat.getDrawable(BaseApplication.application, R.drawable.ic_gray_volume6)
        volume < 70 -> ContextCompat.getDrawable(BaseApplication.application, R.drawable.ic_gray_volume7)
        volume < 80 -> ContextCompat.getDrawable(BaseApplication.application, R.drawable.ic_gray_volume8)
        volume < 90 -> ContextCompat.getDrawable(BaseApplication.application, R.drawable.ic_gray_volume9)
        else -> ContextCompat.getDrawable(BaseApplication.application, R.drawable.ic_gray_volume10)
    }
}
