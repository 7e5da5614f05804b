/*
 * Gives Java and Kotlin callers one set of static logcat helpers. Most aliases forward to i, so
 * they log at info level.
 */
package com.cc.baselibrary.util

import android.util.Log

/**
 * The app's logger. Every entry point writes to logcat under the given tag, or under "CC" when
 * the call names none.
 */
object LogUtil {
    private const val TAG = "CC"

    @JvmStatic
    fun d(tag: String?, msg: String?) {
        // On a null message, msg.toString() gives the text "null", so the call still logs and does
        // not throw.
        Log.d(tag ?: TAG, msg.toString())
    }

    @JvmStatic
    fun debug(tag: String?, msg: String?) = d(tag, msg)

    @JvmStatic
    fun i(tag: String?, msg: String?) {
        Log.i(tag ?: TAG, msg.toString())
    }

    @JvmStatic
    fun info(tag: String?, msg: String?) = i(tag, msg)

    /**
     * record, writeLog, printLog and both log overloads all log at info level, the same as i.
     */
    @JvmStatic
    fun record(tag: String?, msg: String?) = i(tag, msg)

    @JvmStatic
    fun writeLog(tag: String?, msg: String?) = i(tag, msg)

    @JvmStatic
    fun printLog(tag: String?, msg: String?) = i(tag, msg)

    @JvmStatic
    fun log(tag: String?, msg: String?) = i(tag, msg)

    @JvmStatic
    fun log(msg: String?) = i(TAG, msg)

    @JvmStatic
    fun print(msg: String?) = i(TAG, msg)

    @JvmStatic
    fun e(msg: String?) {
        Log.e(TAG, msg.toString())
    }

    @JvmStatic
    fun error(tag: String?, msg: String?) {
        Log.e(tag ?: TAG, msg.toString())
    }

    @JvmStatic
    fun exception(tag: String?, t: Throwable?) {
        // Passing t lets logcat print its stack trace. A null throwable or message logs the text
        // "null".
        Log.e(tag ?: TAG, t?.message.toString(), t)
    }
}
