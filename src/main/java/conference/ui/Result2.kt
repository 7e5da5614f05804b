/*
 * Wraps an outcome as Success with data, Failure with optional exception and code, or Idle.
 */
package conference.ui

import com.mobile.cc.meet.conf.ACTION

sealed class Result2<out R> {
    /**
     * type tags which ACTION produced the result; null when not given.
     */
    data class Success<out T>(val data: T, val type: ACTION? = null) : Result2<T>()

    data class Failure(val exception: Exception? = null, val code: String? = "",val type: ACTION? = null) : Result2<Nothing>()

    object Idle:Result2<Nothing>()
}
