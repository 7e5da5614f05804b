package app.webview

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.mobile.cc.R

/**
 * Modal spinner with an optional message, shown while a request runs. It does not close on the
 * back key or an outside touch unless setCancelable(true) is called.
 */
class LoadingDialog(context: Context) : Dialog(context, R.style.DialogTransparentBG) {

    private var message: String? = null
    private var cancelClickListener: View.OnClickListener? = null

    init {
        setCancelable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading)
        setup()
    }

    /**
     * Clears the window frame so only the card shows, and puts in the message set so far.
     */
    fun setup() {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setMessage(message)
        cancelClickListener?.let { setOnCancelClickListener(it) }
    }

    fun setupViews() = setup()

    /**
     * An empty or null message hides the text line.
     */
    fun setMessage(text: String?) {
        message = text
        val view = findViewById<TextView>(R.id.loading_message) ?: return
        view.text = text
        view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Shows a close mark on the card that runs the listener.
     */
    fun setOnCancelClickListener(listener: View.OnClickListener) {
        cancelClickListener = listener
        findViewById<View>(R.id.loading_close)?.run {
            visibility = View.VISIBLE
            setOnClickListener(listener)
        }
    }

    fun setNotCancelable() {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    /**
     * Light text for a card whose background the caller has darkened.
     */
    fun updateStyle() {
        findViewById<TextView>(R.id.loading_message)?.setTextColor(Color.WHITE)
    }
}
