/*
 * Logs zhangsan in twice through ImFixture, without the server test base: once with this phone's
 * device id and once as a Windows PC. It then points SdkHolder at the phone session and feeds that
 * session's device list to OnlineDeviceManager, as the app would. The settings screen is built
 * from that state, the drop-out goes through its device page and dialog, and the server's device
 * list is read again to check that the PC is gone.
 */
package com.mobile.cc;

import static com.mobile.cc.UserDriver.await;
import static com.mobile.cc.UserDriver.next;
import static com.mobile.cc.UserDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.calvovex.adapter.ImFixture;
import com.calvovex.adapter.jnipack.JniAccount;
import com.calvovex.adapter.jnipack.JniRoster;
import com.calvovex.adapter.sdkmanager.LogInfo;
import com.calvovex.adapter.sdkmanager.SdkManager;
import com.mobile.cc.activity.ManageDeviceActivity;
import com.mobile.cc.kt.activity.SettingActivity;
import com.mobile.cc.util.OnlineDeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.core.util.DeviceUtil;
import app.message.SdkHolder;

/**
 * Devices: the user is logged in on this phone and on a Windows PC; the settings screen
 * shows the Windows device, its device page drops it out, and the server no longer lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceKickoutTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Created fresh for each test under the temporary folder and closed after it.
     */
    private ImFixture im;

    @Before
    public void setUp() throws Exception {
        im = new ImFixture(tmp.getRoot());
    }

    @After
    public void tearDown() {
        im.close();
    }

    /** Logs zhangsan in from a device, as NetService sets the device before the login. */
    static SdkManager login(ImFixture im, String device, String devId, String devType) {
        SdkManager m = im.sdk(device);
        // The assertion message is the SDK's last error, so a failed login reports why it failed.
        assertTrue(m.SetDevInfo("zhangsan", "1.0", devId, devType, "os"));
        LogInfo li = new LogInfo();
        li.m_sLogName = "zhangsan";
        li.m_sPwd = "zs123456";
        assertTrue(m.GetLastErrorInfo(), m.Login(li));
        // Opens the user's data on that fixture device once the login has succeeded.
        ImFixture.openUser(m, im.device(device));
        return m;
    }

    @Test
    public void dropsOutTheWindowsDevice() {
        // The phone logs in with the id DeviceUtil gives this app, so the device list holds this
        // device and the PC "PC-1".
        SdkManager phone = login(im, "phone", DeviceUtil.getDeviceId(RuntimeEnvironment.getApplication()), "Android");
        login(im, "pc", "PC-1", "windows");
        assertTrue(JniRoster.JniUpdateRoster(phone.GetSdkObJect(), false));   // as NetService.updateRoster
        // App screens take their session from SdkHolder; setting it to the phone session makes
        // them act as this phone.
        SdkHolder.sdkManager = phone;
        // As MainActivity.fetchOnlineDevices after the login.
        OnlineDeviceManager.INSTANCE.postDeviceList(JniAccount.JniGetDevList(phone.GetSdkObJect()));

        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Lets the posted device list reach the settings screen before its text is read.
        UserDriver.idle();
        assertEquals(settings.getString(R.string.windows_devices_logged),
                ((TextView) settings.findViewById(R.id.tvDevices)).getText().toString());

        tap(settings, R.id.clDevice);
        Activity devices = next(2000);
        assertTrue(devices instanceof ManageDeviceActivity);
        assertEquals(View.VISIBLE, devices.findViewById(R.id.tvDropOutWindows).getVisibility());
        tap(devices, R.id.tvDropOutWindows);
        // The drop-out is confirmed in the dialog that the tap opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_drop_out).performClick();

        assertTrue(await(5000, devices::isFinishing));
        // Read again from the server after the page has finished, the list no longer holds the
        // PC's id.
        assertFalse(JniAccount.JniGetDevList(phone.GetSdkObJect()).contains("PC-1"));
    }
}
