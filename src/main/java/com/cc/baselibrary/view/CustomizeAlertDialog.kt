/*
 * Shows an alert with a title, an optional subtitle and up to two buttons, configured through
 * fields that onCreate copies into the layout. The Builder only sets those fields, so they must be
 * set before the first show. onCreate hides any button whose text is null or empty, together with
 * the view_sl separator, and then applies the cancelable flag. Button clicks call the listeners
 * with the dialog itself and do not dismiss it. Key presses are forwarded to the hosting Activity
 * while ActivityStack reports a VideoConferencingActivity.
 */
package com.cc.baselibrary.view

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.cc.baselibrary.R
import com.cc.baselibrary.util.LogUtil
import app.core.util.ActivityStack

@Suppress("MemberVisibilityCanBePrivate")
class CustomizeAlertDialog(context: Context) : AppCompatDialog(context, R.style.dialog_theme) {

    var title: String? = null
    var subtitle: String? = null
    var negativeText: String? = null
    var positiveText: String? = null
    var negativeListener: ClickListener? = null
    var positiveListener: ClickListener? = null
    var cancelableFlag = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_dialog)
        findViewById<TextView>(R.id.tvTitle)!!.text = title
        findViewById<TextView>(R.id.negativeButton)!!.text = negativeText
        findViewById<TextView>(R.id.negativeButton)!!.setOnClickListener {
            negativeListener?.onClick(this)
        }
        findViewById<TextView>(R.id.positiveButton)!!.setOnClickListener {
            positiveListener?.onClick(this)
        }
        findViewById<TextView>(R.id.positiveButton)!!.text = positiveText

        // A missing button on either side also hides view_sl. For example, positiveText "OK" with
        // a null negativeText shows a single button and no separator.
        if (TextUtils.isEmpty(negativeText)) {
            findViewById<TextView>(R.id.negativeButton)!!.visibility = View.GONE
            findViewById<View>(R.id.view_sl)!!.visibility = View.GONE
        }
        if (TextUtils.isEmpty(positiveText)) {
            findViewById<TextView>(R.id.positiveButton)!!.visibility = View.GONE
            findViewById<View>(R.id.view_sl)!!.visibility = View.GONE
        }

        // When a subtitle is present, the title is recoloured and the subtitle view is made
        // visible and filled; otherwise the subtitle view stays as the layout defines it.
        if (!TextUtils.isEmpty(subtitle)) {
            findViewById<TextView>(R.id.tvTitle)!!.setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.tvSubTitle)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvSubTitle)!!.text = subtitle
        }
        setCancelable(cancelableFlag)
    }

    /**
     * 设置自定义确认按钮
     */
    fun setPositiveButton(text: String, textColor: Int) {
        // Writes straight to the view, so it needs the content view that onCreate sets. The text
        // it sets is not stored in positiveText.
        findViewById<TextView>(R.id.positiveButton)!!.text = text
        findViewById<TextView>(R.id.positiveButton)!!.setTextColor(textColor)
    }

    /**
     * When the window gains focus but its decor view has zero width or height, this requests
     * another layout pass and logs a debug line.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        val window = window
        if (hasFocus && window != null) {
            val decorView = window.decorView
            if (decorView.height == 0 || decorView.width == 0) {
                decorView.requestLayout()
                LogUtil.d("CustomizeAlertDialog", "布局异常，重新布局")
            }
        }
    }

    class Builder(context: Context) {
        private val dialog = CustomizeAlertDialog(context)

        /**
         * 设置标题
         */
        fun setTitle(title: String): Builder {
            dialog.title = title
            // onCreate reads the stored title field, so the title still applies when the view
            // cannot yet be found and the safe call skips.
            val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
            tvTitle?.text = title
            return this
        }

        /**
         * 设置副标题
         */
        fun setSubtitle(text: String): Builder {
            dialog.subtitle = text
            return this
        }

        /**
         * 设置Cancel监听
         */
        fun setNegativeButton(negativeText: String?, onClickListener: ClickListener): Builder {
            dialog.negativeText = negativeText
            dialog.negativeListener = onClickListener
            return this
        }

        /**
         * 设置Ok监听
         */
        fun setPositiveButton(positiveText: String?, onClickListener: ClickListener): Builder {
            dialog.positiveText = positiveText
            dialog.positiveListener = onClickListener
            return this
        }

        /**
         * 设置是否可以取消
         */
        fun setCancelable(cancelable: Boolean): Builder {
            dialog.cancelableFlag = cancelable
            return this
        }

        /**
         * Showing the dialog runs onCreate on the first show, which applies the fields set so far.
         */
        fun show(): Builder {
            dialog.show()
            return this
        }

        /**
         * 生成
         */
        fun build(): CustomizeAlertDialog {
            return dialog
        }
    }

    fun interface ClickListener {
        fun onClick(dialog: CustomizeAlertDialog)
    }

    /**
     * When the check passes, the key goes to the Activity found by unwrapping the dialog's
     * context, and its result is returned. If no Activity is found, the dialog's default handling
     * runs instead.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (ActivityStack.containsClassName("VideoConferencingActivity")
            || this::class.java.simpleName == "VideoConferencingActivity"
        ) {
            this.context.getActivity()?.onKeyDown(keyCode, event)
                ?: super.onKeyDown(keyCode, event)
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Follows the baseContext chain of ContextWrappers until it reaches an Activity. Returns null
     * for a context that is neither an Activity nor a wrapper.
     */
    fun Context.getActivity(): Activity? = when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.getActivity()
        else -> null
    }
}
