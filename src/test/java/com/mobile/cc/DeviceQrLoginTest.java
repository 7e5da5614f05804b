/*
 * Puts zhangsan's fixture session into SdkHolder, opens the scan screen, answers its camera
 * request with a QR code bitmap, and follows the app to the confirmation page. ScanQRCodeActivity
 * asks for a camera picture during setup; the bitmap returned in the result's "data" extra is what
 * it decodes. Tapping confirm must finish the page, with the tip not visible and no new scan
 * started.
 */
package com.mobile.cc;

import static com.mobile.cc.UserDriver.await;
import static com.mobile.cc.UserDriver.next;
import static com.mobile.cc.UserDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.calvovex.adapter.ImFixture;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mobile.cc.activity.ManageDeviceLoginActivity;
import com.mobile.cc.activity.ScanQRCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.message.SdkHolder;

/**
 * Device login: the camera picture of a Windows client's login QR code opens the
 * confirmation page, and confirming authorises that client on the server with this session.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceQrLoginTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ImFixture im;

    @Before
    public void setUp() throws Exception {
        im = new ImFixture(tmp.getRoot());
    }

    @After
    public void tearDown() {
        im.close();
    }

    /**
     * Encodes the text as a 200 by 200 QR matrix and paints each of its 40,000 cells as a black or
     * white pixel, so the app receives an ordinary Bitmap to decode.
     */
    private static Bitmap qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++)
            for (int x = 0; x < 200; x++) b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        return b;
    }

    @Test
    public void confirmsTheScannedWindowsLogin() throws Exception {
        SdkHolder.sdkManager = im.login("zhangsan", "zs123456");

        Activity scan = Robolectric.buildActivity(ScanQRCodeActivity.class).setup().get();
        // The scan screen's setup has already asked for the camera; the test takes that request
        // instead of making a real capture.
        ShadowActivity.IntentForResult camera = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap picture = qr("{\"D\":\"WIN\",\"K\":\"k1\",\"U\":\"qr-7f3a\",\"L\":\"zh\"}");
        // The result answers the same intent with RESULT_OK and carries the bitmap as the "data"
        // extra.
        shadowOf(scan).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));

        Activity confirm = next(2000);
        assertTrue(confirm instanceof ManageDeviceLoginActivity);
        assertEquals(confirm.getString(R.string.windows_device_login),
                ((TextView) confirm.findViewById(R.id.tvDevice)).getText().toString());
        // Without this clearing, the camera intent would still be queued, and the final null check
        // would see it.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();   // the camera's
        tap(confirm, R.id.tvConfirm);
        assertTrue(await(5000, confirm::isFinishing));
        assertNotEquals(View.VISIBLE, confirm.findViewById(R.id.tvTip).getVisibility());
        // A rescan after confirming would show up here as a started activity.
        assertNull("no rescan", shadowOf(confirm).getNextStartedActivity());
    }
}
