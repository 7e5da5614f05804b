/*
 * Confirms another device's login from a scanned QR code. onCreate parses the `QR_CODE` extra into
 * a QRCode, picks the icon and label from its D field and binds both buttons. confirmLogin checks
 * the network, then sends an authorization request through JniQRCode off the main thread. The
 * tvTip view's visibility carries state between taps: after a failed attempt it is shown, and the
 * next confirm tap reopens the scanner instead of retrying.
 */
package com.mobile.cc.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.core.util.DeviceUtil
import app.core.util.JsonUtils
import app.core.util.NetworkUtil
import app.core.util.ToastUtil
import app.core.util.setVisible
import app.message.SdkHolder
import com.cc.baselibrary.BaseApplication
import com.cc.baselibrary.activity.BaseActivity
import com.mobile.cc.R
import com.mobile.cc.model.QRCode
import com.mobile.widget.SystemTitle
import com.calvovex.adapter.jnipack.JniQRCode
import com.calvovex.adapter.jnipack.jniclass.QRAuthorization
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Confirms the login of another device from the QR code JSON passed in the
 * `QR_CODE` intent extra.
 */
class ManageDeviceLoginActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_device_login)

        findViewById<SystemTitle>(R.id.system_title).setLeftIcon(R.drawable.ic_close_x)

        // Get QR Code
        val qrCodeInfo = intent.getStringExtra("QR_CODE")
        // The !! makes onCreate throw if fromJson returns null.
        val qrcode = JsonUtils.fromJson(qrCodeInfo, QRCode::class.java)!!

        // Show device type of the scanned QR code
        if (qrcode.D == "WIN") {
            findViewById<ImageView>(R.id.ivDevice).setImageResource(R.drawable.ic_windows_device)
            findViewById<TextView>(R.id.tvDevice).text = getString(R.string.windows_device_login)
        } else {
            // Any D other than exactly "WIN", null included, lands here.
            findViewById<ImageView>(R.id.ivDevice).setImageResource(R.drawable.ic_device_other)
            findViewById<TextView>(R.id.tvDevice).text = getString(R.string.other_device_login)
        }

        // Bind cancel click
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { cancelLogin(it) }

        // Bind login click
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener { confirmLogin(qrcode, it) }
    }

    private fun cancelLogin(view: View) {
        finish()
    }

    /**
     * In this class tvTip is only made visible after a failed authorization, so its visibility
     * serves as the failed-attempt flag checked first.
     */
    private fun confirmLogin(qrcode: QRCode, view: View) {
        // Check QR code result
        if (findViewById<TextView>(R.id.tvTip).visibility == View.VISIBLE) {
            // QR code invalid, rescan
            startActivity(Intent(this, ScanQRCodeActivity::class.java))
            finish()
            return
        }

        if (!NetworkUtil.isNetworkAvailable(this@ManageDeviceLoginActivity)) {
            ToastUtil.getInstance(this@ManageDeviceLoginActivity).showText(
                getString(R.string.toastLoginFailure)
            )
            return
        }

        // The JNI call runs on Dispatchers.IO; views are only touched after withContext returns to
        // the launching context.
        launch {
            val bResult = withContext(Dispatchers.IO) {
                // The request holds the code's U field, this device's id, the fixed type "Android"
                // and the current session's auth sid, and is passed to JNI as its toString form.
                val qr = QRAuthorization()
                qr.sQRCode = qrcode.U
                qr.sDevId = DeviceUtil.getDeviceId(BaseApplication.application)
                qr.sDevType = "Android"
                qr.sSid = SdkHolder.sdkManager.GetLogDetail("").m_sAuthsid
                // Log in
                val iResult = JniQRCode.JniQRAuthorization(
                    SdkHolder.sdkManager.GetSdkObJect(),
                    qr.toString()
                )

                Log.d(
                    tag, "二维码验证结果" + iResult + " error" +
                        SdkHolder.sdkManager.GetLastErrorInfo() +
                        "errorCode" + SdkHolder.sdkManager.GetLastErrorCode()
                )
                iResult
            }

            // On failure the tip is shown and the confirm button is relabeled, so the next tap
            // takes the rescan path above.
            if (bResult) {
                finish()
            } else {
                // Display invalid tip
                setVisible(findViewById<TextView>(R.id.tvTip))
                findViewById<TextView>(R.id.tvConfirm).text =
                    getString(R.string.scan_code_login_again)
            }
        }
    }
}
