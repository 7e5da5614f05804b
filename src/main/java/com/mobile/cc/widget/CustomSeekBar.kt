package com.mobile.cc.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * The captcha slider of CustomImageVerify (layout image_verify_view): a seek bar whose thumb is the
 * puzzle piece and whose progress is the position reported on release.
 */
class CustomSeekBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatSeekBar(context, attrs)
