/*
 * Shows an update prompt for the version in an UpdateInfo and mirrors download progress that
 * arrives as DownLoadResult events on RxBus. onCreate lays out the dialog, wires both buttons and
 * subscribes; COMPLETE either closes the dialog or turns the hide button into an install button,
 * and ERROR reveals a retry button. Retrying calls the callback stored by setOnRetryListener,
 * which should be set before the user can tap download. The subscription ends when the window
 * detaches.
 */
package com.mobile.cc.widget

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import app.core.util.RxBus
import app.core.util.StoragePaths
import app.core.util.setGone
import app.core.util.setInvisible
import app.core.util.setVisible
import com.cc.baselibrary.BaseApplication
import com.cc.baselibrary.DownLoadService
import com.cc.baselibrary.bean.DownLoadResult
import com.mobile.cc.R
import com.mobile.cc.model.UpdateInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.dialog_update.*
import java.io.File

class UpdateDialog(context: Context, updateResult: UpdateInfo) : AppCompatDialog(context, R.style.dialog_theme) {
    val updateInfo = updateResult
    val TAG: String = "UpdateDialog"
    var subscription: Disposable? = null
    /**
     * While null, tapping download only resets the views.
     */
    var retryAction: (() -> Unit)? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_update)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val params = window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = params
        val latestVersion =
            updateInfo.version.main.toString() + "." + updateInfo.version.minor + "." + updateInfo.version.revision + "." + updateInfo.version.build
        tvTitle.text = context.getString(R.string.download_latest_apk, latestVersion)
        // A forced update hides the dismiss button and its separator and cannot be cancelled by
        // the back key.
        if (updateInfo.isForce) {
            tvHide.setGone()
            line.setInvisible()
            setCancelable(false)
        }
        tvHide.setOnClickListener {
            // The service's current state is checked first, so after an error this button just
            // closes, even for a forced update; otherwise a forced update uses it to install, as
            // COMPLETE relabels it.
            if (DownLoadService.state == DownLoadResult.State.ERROR) {
                dismiss()
            } else if (updateInfo.isForce) {
                installApk()
            } else {
                dismiss()
            }
        }
        // Only the ERROR branch shows this button, so this is the retry path: it restores the
        // normal title and colour, hides itself and hands the new attempt to retryAction.
        tvDownload.setOnClickListener {
            if (updateInfo.isForce) {
                tvHide.setGone()
                line.setInvisible()
            }
            tvTitle.text = context.getString(R.string.download_latest_apk, latestVersion)
            tvTitle.setTextColor(ContextCompat.getColor(context, R.color.title_color))
            tvDownload.setGone()
            divider_line_vertical.setGone()
            tvHide.text = context.getString(R.string.hide_update_view)
            retryAction?.invoke()
        }
        subscription = RxBus.instance.toObservable(DownLoadResult::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe({
            if (it.state == DownLoadResult.State.DOWNLOADING) {
                // Bytes show as megabytes: current 5,242,880 and total 20,971,520 give "5M/20M"
                // and a bar value of 25.
                tvRate.text = ((it.current / 1024 / 1024).toInt().toString() + "M/" + (it.total / 1024 / 1024).toInt().toString() + "M")
                tvProgress.text = ((it.current * 100) / it.total).toString() + "%"
                progressBar.progress = (((it.current * 100) / it.total).toInt())
            } else if (it.state == DownLoadResult.State.COMPLETE) {
                if (!updateInfo.isForce) {
                    dismiss()
                } else {
                    tvHide.setVisible()
                    line.setVisible()
                    tvHide.text = context.getString(R.string.install_apk)
                }
            } else if (it.state == DownLoadResult.State.ERROR) {
                tvTitle.text = context.getString(R.string.retry_download)
                tvTitle.setTextColor(Color.parseColor("#DE353D"))
                tvHide.setVisible()
                line.setVisible()
                tvDownload.setVisible()
                divider_line_vertical.setVisible()
                tvHide.text = context.getString(R.string.cancel)
            }
        }, {
            // After this error callback RxJava ends the subscription, so later download events no
            // longer reach the dialog.
            Log.d(TAG, "版本更新失败: ${it.message}")
        })

    }

    fun installApk() {
        //安装包存储位置
        val file = File(StoragePaths.getDownloadPath(), "ExampleApp.apk")
        val intent = Intent(Intent.ACTION_VIEW)
        // 由于没有在Activity环境下启动Activity,设置下面的标签
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        //Android 7.0以上版本使用FileProvider
        val data: Uri
        if (Build.VERSION.SDK_INT >= 24) {
            //参数二:fileprovider authorities
            data = FileProvider.getUriForFile(BaseApplication.application, BaseApplication.application.getApplicationInfo().packageName + ".provider", file)
            //授予临时权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            data = Uri.fromFile(file)
        }
        intent.setDataAndType(data, "application/vnd.android.package-archive")
        BaseApplication.application.startActivity(intent)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops events from updating views of a dialog no longer shown.
        subscription?.dispose()
    }

    fun setOnRetryListener(retry: () -> Unit) {
        retryAction = retry
    }
}
