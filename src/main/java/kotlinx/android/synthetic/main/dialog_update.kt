/*
 * Each property searches the dialog's views with findViewById on every read, and the views can
 * only be found after the dialog's content has been set from this layout.
 */
package kotlinx.android.synthetic.main.dialog_update

import android.app.Dialog
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.mobile.cc.R

/** Views of R.layout.dialog_update, as the Kotlin Android Extensions plugin generates them. */
val Dialog.divider_line_vertical: View get() = findViewById(R.id.divider_line_vertical)
/**
 * line and divider_line_vertical are typed as plain View, so any view class under those ids is
 * accepted.
 */
val Dialog.line: View get() = findViewById(R.id.line)
/**
 * A view of another class under this id fails the cast to ProgressBar when the property is read.
 */
val Dialog.progressBar: ProgressBar get() = findViewById(R.id.progressBar)
val Dialog.tvDownload: TextView get() = findViewById(R.id.tvDownload)
val Dialog.tvHide: TextView get() = findViewById(R.id.tvHide)
val Dialog.tvProgress: TextView get() = findViewById(R.id.tvProgress)
val Dialog.tvRate: TextView get() = findViewById(R.id.tvRate)
val Dialog.tvTitle: TextView get() = findViewById(R.id.tvTitle)
