/*
 * Coroutine launch helpers for ViewModels: work runs in viewModelScope, so it stops when the
 * ViewModel is cleared. Failures go to onError, and onComplete runs after success, failure or
 * cancellation.
 */
package com.cc.baselibrary.util

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun ViewModel.launch(
    block: suspend CoroutineScope.() -> Unit,
    onError: (Throwable) -> Unit = {},
    onComplete: () -> Unit = {}
): Unit {
    val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        onError(throwable)
    }

    viewModelScope.launch(exceptionHandler) {
        try {
            block()
        } finally {
            onComplete()
        }
    }
}

/**
 * Uses the default callbacks, so errors are swallowed.
 */
fun ViewModel.request(block: suspend CoroutineScope.() -> Unit) = launch(block)
