package kotlinx.android.synthetic.main.dialog_leave_conf

import android.app.Dialog
import android.widget.TextView
import com.mobile.cc.R

/** Views of R.layout.dialog_leave_conf, as the Kotlin Android Extensions plugin generates them. */
val Dialog.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Dialog.tv_cancel: TextView get() = findViewById(R.id.tv_cancel)
val Dialog.tv_finish: TextView get() = findViewById(R.id.tv_finish)
val Dialog.tv_leave: TextView get() = findViewById(R.id.tv_leave)
