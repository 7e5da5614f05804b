/*
 * Shows a confirmation dialog with a selectable checkbox image whose state is passed to the
 * confirm callback. Fields set through the Builder are copied into the layout in onCreate.
 * onCreate also sizes the window to full width, applies optional button colours, hides empty
 * buttons together with the view_sl separator, and shows the checkbox and its label. The checkbox
 * starts selected, each tap flips it, and the positive click reports its state at that moment. Key
 * presses are forwarded to the hosting Activity while ActivityStack reports a
 * VideoConferencingActivity.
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
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.cc.baselibrary.R
import app.core.util.ActivityStack
import app.core.util.setVisible

class EndMeetGroupDialog(context: Context) : AppCompatDialog(context, R.style.dialog_theme) {

    var negativeText: String? = null
    var positiveText: String? = null
    var title: String? = null
    var subtitle: String? = null
    var negativeListener: ClickListener? = null
    var positiveListener: ClickListener? = null
    var positiveTextColor: Int? = null
    var negativeTextColor: Int? = null
    var cancelableFlag = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout size is set before setContentView. The non-null assertion throws if the
        // dialog has no window.
        val window = this.window!!
            window.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT // 高度

            )
        setContentView(R.layout.layout_dialog)

        findViewById<TextView>(R.id.tvTitle)!!.text = title
        findViewById<TextView>(R.id.negativeButton)!!.text = negativeText
        // Starts selected, so a user who never taps it confirms with isChecked true; one tap turns
        // it to false.
        findViewById<ImageView>(R.id.iv_select)!!.isSelected = true
        findViewById<ImageView>(R.id.iv_select)!!.setOnClickListener {
            findViewById<ImageView>(R.id.iv_select)!!.isSelected =
                !findViewById<ImageView>(R.id.iv_select)!!.isSelected
        }
        findViewById<TextView>(R.id.negativeButton)!!.setOnClickListener {
            // This call leaves out isChecked, so the interface default applies and the negative
            // callback always receives true, whatever the checkbox shows.
            negativeListener?.onItemClick(this)
        }
        findViewById<TextView>(R.id.positiveButton)!!.setOnClickListener {
            // The selection state is read at click time, so it reflects every toggle made before
            // the tap.
            positiveListener?.onItemClick(
                this,
                findViewById<ImageView>(R.id.iv_select)!!.isSelected
            )
        }
        findViewById<TextView>(R.id.positiveButton)!!.text = positiveText
        // Colours apply only when they are set, and null keeps the layout's colour. The Builder
        // sets only the positive colour; negativeTextColor has to be assigned on the dialog
        // directly.
        positiveTextColor?.let {
            findViewById<TextView>(R.id.positiveButton)!!.setTextColor(it)
        }

        negativeTextColor?.let {
            findViewById<TextView>(R.id.negativeButton)!!.setTextColor(it)
        }
        // A missing button on either side also hides view_sl, so a dialog with only positive text
        // shows one button and no separator.
        if (TextUtils.isEmpty(negativeText)) {
            findViewById<TextView>(R.id.negativeButton)!!.visibility = View.GONE
            findViewById<View>(R.id.view_sl)!!.visibility = View.GONE
        }
        if (TextUtils.isEmpty(positiveText)) {
            findViewById<TextView>(R.id.positiveButton)!!.visibility = View.GONE
            findViewById<View>(R.id.view_sl)!!.visibility = View.GONE
        }

        // When a subtitle is present, the title is recoloured and the subtitle view is shown and
        // filled.
        if (!TextUtils.isEmpty(subtitle)) {
            findViewById<TextView>(R.id.tvTitle)!!.setTextColor(Color.parseColor("#333333"))
            findViewById<TextView>(R.id.tvSubTitle)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvSubTitle)!!.text = subtitle
        }
        setCancelable(cancelableFlag)
        findViewById<ImageView>(R.id.iv_select)!!.setVisible()
        findViewById<TextView>(R.id.checkboxText)!!.apply {
            setVisible()
        }
    }

    class Builder(context: Context) {
        private val dialog = EndMeetGroupDialog(context)
        fun setTitle(title: String): Builder {
            dialog.title = title

            // The stored title field is what onCreate uses; the direct view update only takes
            // effect when the view is found.
            val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
            tvTitle?.text = title
            return this
        }

        fun setSubtitle(text: String): Builder {
            dialog.subtitle = text
            return this
        }

        /**
         * 设置Cancel监听
         */
        fun setNegativeButton(
            negativeText: String?,
            onClickListener: ClickListener
        ): Builder {
            dialog.negativeText = negativeText
            dialog.negativeListener = onClickListener
            return this
        }

        /**
         * 设置Ok监听
         */
        fun setPositiveButton(
            positiveText: String?,
            onClickListener: ClickListener
        ): Builder {
            dialog.positiveText = positiveText
            dialog.positiveListener = onClickListener
            return this
        }

        fun setPositiveTextColor(color: Int): Builder {
            dialog.positiveTextColor = color
            return this
        }

        /**
         * This Builder has no build method, so showing is the only way it hands over the dialog.
         * The first show runs onCreate with the fields set so far.
         */
        fun show(): Builder {
            dialog.show()
            return this
        }
    }

    /**
     * isChecked defaults to true for callers that omit it, as the negative button click does.
     */
    interface ClickListener {
        fun onItemClick(dialog: EndMeetGroupDialog, isChecked: Boolean = true)
    }

    /**
     * When the check passes, the key goes to the Activity unwrapped from the context. If no
     * Activity is found, the dialog's default handling runs.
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
     * Follows baseContext through ContextWrappers until it reaches an Activity, and returns null
     * for any other context.
     */
    fun Context.getActivity(): Activity? = when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.getActivity()
        else -> null
    }
}
