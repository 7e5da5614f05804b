/*
 * Stand-in for the native SDK's QR login (JniQRCode): this logged-in device authorises the
 * device that shows the QR code, through the server stand-in.
 */
package com.calvovex.adapter.jnipack;

import com.alibaba.fastjson.JSON;

public class JniQRCode {

    /** sJson is a QRAuthorization: the scanned code, this device, and this session's sid. */
    public static boolean JniQRAuthorization(long lpSdk, String sJson) {
        return CcSdk.of(lpSdk).call(JSON.parseObject(sJson).fluentPut("cmd", "qrauth")) != null;
    }
}
