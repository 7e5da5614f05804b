package com.mobile.cc.activity

import android.content.DialogInterface
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class CancelListener(private val continuation: CancellableContinuation<Boolean>) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        // Cancelling the dialog resumes the waiter with false: nothing was added.
        continuation.resume(false)
    }
}
