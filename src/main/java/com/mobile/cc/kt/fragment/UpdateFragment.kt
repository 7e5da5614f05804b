/*
 * Checks for an app update or reuses cached version info, then drives the update prompts and the
 * APK download through CheckUpdatePresenter. In onActivityCreated the need_check argument picks
 * the path: a server check whose answer comes back through onUpdateInfo, or the JSON cached under
 * SERVER_APP_VERSION_INFO, shown at once. Both paths end in showUpdateDialog, which starts the
 * download and removes the fragment tagged "update" when its dialog closes. The presenter is
 * created in onActivityCreated and released in onDestroyView.
 */
package com.mobile.cc.kt.fragment

import android.os.Bundle
import android.content.Context
import app.core.util.JsonUtils
import app.core.util.LocalSettings
import app.core.util.ToastUtil
import app.web.bridge.UpdateCallback
import app.webview2.CheckUpdatePresenter
import com.cc.baselibrary.DownLoadService
import com.cc.baselibrary.activity.BaseFragment
import com.cc.baselibrary.bean.DownLoadResult
import com.cc.baselibrary.view.CustomizeAlertDialog
import com.mobile.cc.R
import com.mobile.cc.model.UpdateInfo
import com.mobile.cc.widget.UpdateDialog

class UpdateFragment : BaseFragment(), UpdateCallback {

    lateinit var mUpdatePresenter: CheckUpdatePresenter
    private var updateDialog: UpdateDialog? = null
    /**
     * Nullable so that a missing arguments bundle leaves it null, which the check in
     * onActivityCreated treats the same as true.
     */
    private var needCheck: Boolean? = null
    /**
     * Optional message shown as a toast in onDismiss; when it is null no toast appears.
     */
    private var tip: String? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        needCheck = arguments?.getBoolean("need_check", true)
        tip = arguments?.getString("tip")
        mUpdatePresenter = CheckUpdatePresenter(this)
        if (needCheck != false) {
            mUpdatePresenter.checkUpdate()
        } else {
            // Relies on version info already being cached under this key; the parsed result must
            // not be null.
            val jsonAppVision = LocalSettings.getString(requireContext(), "SERVER_APP_VERSION_INFO")
            val updateInfo = JsonUtils.fromJson(jsonAppVision, UpdateInfo::class.java)
            showUpdateDialog(updateInfo!!)
        }
    }

    private fun showUpdateDialog(updateResult: UpdateInfo) {
        updateDialog = UpdateDialog(requireActivity(), updateResult)
        // Closing the dialog removes this fragment by its "update" tag; commitAllowingStateLoss
        // lets the removal go through even after the activity has saved its state.
        updateDialog?.setOnDismissListener {
            val fragment = activity?.supportFragmentManager?.findFragmentByTag("update")
            activity?.supportFragmentManager?.beginTransaction()?.run {
                remove(fragment!!)
                commitAllowingStateLoss()
            }
        }
        updateDialog?.retryAction = {
            mUpdatePresenter.downloadApk(updateResult.fileinfo.url)
        }
        updateDialog?.show()
        // Skips starting a second download while DownLoadService reports one in progress;
        // retryAction starts one without this check.
        if (DownLoadService.state != DownLoadResult.State.DOWNLOADING) {
            mUpdatePresenter.downloadApk(updateResult.fileinfo.url);
        }
    }

    /**
     * Same cached-info path as need_check set to false, for callers once the fragment is attached.
     */
    fun showLocalUpdate() {
        val jsonAppVision = LocalSettings.getString(requireContext(), "SERVER_APP_VERSION_INFO")
        val updateInfo = JsonUtils.fromJson(jsonAppVision, UpdateInfo::class.java)
        showUpdateDialog(updateInfo!!)
    }

    /**
     * A forced update shows a prompt that cannot be cancelled and has only the update button.
     * Otherwise a "later" button just closes the prompt, and no download is started.
     */
    override fun onUpdateInfo(updateResult: UpdateInfo) {
        activity?.runOnUiThread {
            //强制更新
            if (updateResult.isForce) {
                CustomizeAlertDialog.Builder(requireActivity())
                        .setTitle(getString(R.string.update_msg))
                        .setPositiveButton(getString(R.string.update_now), object : CustomizeAlertDialog.ClickListener {
                            override fun onClick(dialog: CustomizeAlertDialog) {
                                dialog.dismiss()
                                showUpdateDialog(updateResult)
                            }
                        })
                        .setCancelable(false)
                        .show()
            } else {
                CustomizeAlertDialog.Builder(requireActivity())
                        .setTitle(getString(R.string.update_msg))
                        .setPositiveButton(getString(R.string.update_now), object : CustomizeAlertDialog.ClickListener {
                            override fun onClick(dialog: CustomizeAlertDialog) {
                                dialog.dismiss()
                                showUpdateDialog(updateResult)
                            }

                        })
                        .setNegativeButton(getString(R.string.update_later), object : CustomizeAlertDialog.ClickListener {
                            override fun onClick(dialog: CustomizeAlertDialog) {
                                dialog.dismiss()
                            }
                        })
                        .show()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mUpdatePresenter.release()
    }

    /**
     * Shows the tip passed in the arguments, if any, as a toast on the UI thread.
     */
    override fun onDismiss() {
        if (tip != null) activity?.runOnUiThread { ToastUtil.getInstance(requireContext()).showText(tip) }
    }

    override fun getHostContext(): Context {
        return requireContext()
    }
}
