/*
 * Downloads an update APK in the background and reports progress over RxBus. onHandleIntent takes
 * the apk_url extra, downloadApk checks it and queues an OkHttp request, and the callback streams
 * the body into app_update.apk in the download folder. It posts a DOWNLOADING event per chunk,
 * then COMPLETE or ERROR. After a finished download the installer opens at once if BaseApplication
 * reports a visible activity; otherwise pendingInstall is set so BaseApplication opens it on the
 * next activity start. The companion mirrors the state of the latest DownLoadResult posted by
 * anyone.
 */
package com.cc.baselibrary

import android.annotation.SuppressLint
import android.app.IntentService
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log

import androidx.core.content.FileProvider

import com.cc.baselibrary.bean.DownLoadResult
import com.cc.baselibrary.bean.DownLoadResult.State.COMPLETE
import com.cc.baselibrary.bean.DownLoadResult.State.DOWNLOADING
import com.cc.baselibrary.bean.DownLoadResult.State.ERROR

import app.core.util.RxBus
import app.core.util.StoragePaths

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

class DownLoadService : IntentService("") {
    @SuppressLint("CheckResult")
    companion object {
        @Volatile
        var state: DownLoadResult.State = COMPLETE

        /**
         * Runs once, when the companion is first used, and stays subscribed, so this service's own
         * posts update state too.
         */
        init {
            RxBus.getInstance().toObservable<DownLoadResult>(DownLoadResult::class.java)
                .subscribe {
                    state = it.state
                }
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        // No intent or no apk_url extra means no download and no event. enqueue returns at once,
        // so this method ends before the download does, and the work carries on on OkHttp's
        // threads.
        intent?.getStringExtra("apk_url")?.let { downloadApk(it) }
    }

    fun downloadApk(apkUrl: String) {
        if (apkUrl.isEmpty() ||
            (!apkUrl.startsWith("https://") && !apkUrl.startsWith("http://"))
        ) {
            val callback = DownLoadResult()
            callback.state = ERROR
            callback.errorMsg = "url error"
            RxBus.getInstance().post(callback)
            return
        }

        val client = OkHttpClient()
        val request = Request.Builder()
            .url(apkUrl)
            .build()

        val call = client.newCall(request)

        // 创建一个回调函数处理请求结果
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                val callback = DownLoadResult()
                callback.state = ERROR
                // e.message can be null, so listeners may get an ERROR with no text.
                callback.errorMsg = e.message
                RxBus.getInstance().post(callback)
            }

            override fun onResponse(call: Call, response: Response) {
                var body: ResponseBody? = null
                var fos: FileOutputStream? = null
                try {
                    // isSuccessful covers codes 200 to 299; any other code is reported as its
                    // number, so a 404 arrives as the text 404.
                    if (response.isSuccessful) {
                        body = response.body!!
                        // contentLength is -1 when the response gives no known length, and
                        // listeners receive that value as total.
                        val total = body.contentLength()

                        val bis = BufferedInputStream(body.byteStream())

                        val path = StoragePaths.getDownloadPath()
                        val apkFile = File(path, "app_update.apk")
                        // Opening without append truncates any earlier app_update.apk, so a new
                        // download replaces the old file.
                        fos = FileOutputStream(apkFile)
                        val data = ByteArray(1024 * 8)
                        var current = 0L
                        var len = bis.read(data)
                        // Each read of up to 8192 bytes is written, flushed and announced. After
                        // two full reads of a 32768-byte body, current is 16384 and progress is
                        // 16384*100/32768 = 50.
                        while (len != -1) {
                            fos.write(data, 0, len)
                            fos.flush()
                            current += len
                            val callback = DownLoadResult()
                            callback.current = current
                            callback.state = DOWNLOADING
                            callback.total = total
                            RxBus.getInstance().post(callback)
                            val progress = (current * 100 / total).toInt()
                            Log.d("check", progress.toString())
                            len = bis.read(data)
                        }
                        // COMPLETE is posted before the installer is opened or deferred.
                        val callback = DownLoadResult()
                        callback.state = COMPLETE
                        RxBus.getInstance().post(callback)
                        if (BaseApplication.application.isAppVisible()) {
                            val intent = Intent(Intent.ACTION_VIEW)
                            // The activity is started from a service, so FLAG_ACTIVITY_NEW_TASK is
                            // needed; the URI is built the same way as in
                            // BaseApplication.onActivityStarted.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            var data: Uri
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                val authority = applicationInfo.packageName + ".provider"
                                data = FileProvider.getUriForFile(
                                    applicationContext,
                                    authority,
                                    apkFile
                                )
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            } else {
                                data = Uri.fromFile(apkFile)
                            }
                            intent.setDataAndType(data, "application/vnd.android.package-archive")
                            startActivity(intent)
                        } else {
                            BaseApplication.pendingInstall = true
                        }
                    } else {
                        val callback = DownLoadResult()
                        callback.state = ERROR
                        callback.errorMsg = response.code.toString()
                        RxBus.getInstance().post(callback)
                    }
                } catch (ex: Exception) {
                    // Any exception while opening, reading, writing or launching the installer
                    // ends as a single ERROR event with its message; a partly written file is left
                    // in place.
                    val callback = DownLoadResult()
                    callback.state = ERROR
                    callback.errorMsg = ex.message
                    RxBus.getInstance().post(callback)
                } finally {
                    fos?.close()
                    // Closing the body also closes the byte stream that bis wraps.
                    body?.close()
                }
            }
        })
    }

}
