/*
 * Unlike the meeting tests that extend ServerTest, it builds its own ImFixture on a temporary
 * folder and closes it after the test. The logged-in SDK is placed in SdkHolder before the web
 * screen starts. The JavaScript interface registered on its WebView is then fetched through the
 * shadow and called directly, as the page would call it.
 */
package com.mobile.cc;

import static com.mobile.cc.UserDriver.next;
import static com.mobile.cc.UserDriver.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calvovex.adapter.ImFixture;
import com.calvovex.adapter.jnipack.JniRoster;
import com.calvovex.adapter.sdkmanager.LogDetail;
import com.calvovex.adapter.sdkmanager.SdkManager;
import com.mobile.cc.activity.WebviewActivity;
import com.mobile.cc.kt.activity.SettingActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.util.DeviceUtil;
import app.message.SdkHolder;
import app.web.bridge.MeetJsInterface;

/**
 * The meeting page's bridge: the app's web screen (reached by its action, as the meeting
 * screens open it) gives the page MeetNativeToJsObject; the page reads the logged-in user and
 * opens the settings screen through it.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetWebBridgeTest {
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

    @Test
    public void pageReadsTheUserAndOpensSettings() throws Exception {
        SdkManager sdk = im.login("zhangsan", "zs123456");
        assertTrue(JniRoster.JniUpdateRoster(sdk.GetSdkObJect(), false));   // as NetService.updateRoster
        SdkHolder.sdkManager = sdk;
        // Starting by the intent action rather than the class also checks that the action resolves
        // to the web screen.
        WebviewActivity web = (WebviewActivity) start(new Intent("com.mobile.cc.webview")
                .putExtra("URL", "http://127.0.0.1:" + im.server.port() + "/meet/"));
        MeetJsInterface page = (MeetJsInterface) shadowOf(web.getWebView()).getJavascriptInterface("MeetNativeToJsObject");

        // The bridge returns the user as a JSON string: uid, cid and sid must match the login, and
        // dev must match the device id for this screen.
        JSONObject user = new JSONObject(page.getLogedUserInfo());
        LogDetail login = sdk.GetLogDetail("");
        assertEquals("1001", user.getString("uid"));
        assertEquals("100", user.getString("cid"));
        assertEquals(login.m_sAuthsid, user.getString("sid"));
        assertEquals(DeviceUtil.getDeviceId(web), user.getString("dev"));

        // openSettings starts the next activity, which next waits up to 2 s to pick up.
        page.openSettings();
        Activity settings = next(2000);
        assertTrue(settings instanceof SettingActivity);
    }
}
