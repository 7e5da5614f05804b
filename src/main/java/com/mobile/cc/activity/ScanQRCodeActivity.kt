/*
 * Takes a camera picture, reads a QR code from it and routes the text. onCreate starts the camera
 * at once and the scan button starts it again. onActivityResult takes the bitmap the camera
 * returns in the result's "data" extra, and decode turns it into text or null. onCodeScanned then
 * either opens ManageDeviceLoginActivity or hands the text back to the caller, and finishes. A
 * picture with no readable code only shows the scan tip and keeps the screen open.
 */
package com.mobile.cc.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.core.util.JsonUtils
import app.message.SdkHolder
import com.cc.baselibrary.activity.BaseActivity
import com.google.zxing.BinaryBitmap
import com.google.zxing.ReaderException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.mobile.cc.R
import com.mobile.cc.model.QRCode
import com.mobile.widget.SystemTitle

/**
 * Scans a QR code from a camera picture. A device-login code (the QRCode JSON) opens
 * ManageDeviceLoginActivity; any other code goes back to the caller as "info", with the user's
 * session id as "sid".
 */
class ScanQRCodeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_qrcode)
        findViewById<SystemTitle>(R.id.system_title).apply {
            setTitleText(getString(R.string.scan_title))
            setLeftIcon(R.drawable.ic_back)
        }
        findViewById<Button>(R.id.btnScan).setOnClickListener { takePicture() }
        // Starts the camera as soon as the screen is created; the button repeats this after a
        // failed read.
        takePicture()
    }

    private fun takePicture() {
        startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PICTURE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled capture or any other request code does nothing, and the screen stays as it
        // was.
        if (requestCode != REQUEST_PICTURE || resultCode != Activity.RESULT_OK) return
        // Missing data, a missing bitmap or an unreadable code all end up as null here.
        val text = data?.getParcelableExtra<Bitmap>("data")?.let { decode(it) }
        if (text == null) {
            findViewById<TextView>(R.id.tvScanTip).visibility = View.VISIBLE
        } else {
            onCodeScanned(text)
        }
    }

    fun onCodeScanned(text: String) {
        // The code counts as a device-login code only when fromJson yields a QRCode whose U is not
        // null; any other text takes the else branch.
        val qrCode = JsonUtils.fromJson(text, QRCode::class.java)
        if (qrCode?.U != null) {
            startActivity(Intent(this, ManageDeviceLoginActivity::class.java).putExtra("QR_CODE", text))
        } else {
            // The caller gets RESULT_OK with the raw text and the current auth session id; the
            // device-login branch sets no result.
            setResult(
                Activity.RESULT_OK, Intent().putExtra("info", text)
                    .putExtra("sid", SdkHolder.getSdkManager().GetLogDetail("").m_sAuthsid)
            )
        }
        // Both branches close the screen, so the caller gets its result, or none, right away.
        finish()
    }

    private fun decode(bitmap: Bitmap): String? {
        // One int per pixel, row by row: a 640x480 picture gives 307200 entries, and the stride
        // equals the width because the rows are packed.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return try {
            // HybridBinarizer turns the luminance into black and white. QRCodeReader throws a
            // ReaderException subclass when it finds no code or the code fails its checks, and
            // that becomes null.
            QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
        } catch (e: ReaderException) {
            null
        }
    }

    companion object {
        const val REQUEST_PICTURE = 1
    }
}
